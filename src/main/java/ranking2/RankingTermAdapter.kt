/*
 * Shows the ranking header row: the sabi medley and shuffle buttons, plus the aggregation term as
 * a spinner or as plain text. The caller submits TermSettingsItem lists. Each bind reads the terms
 * and the isEnabled flag, and it wraps the button events so that they reach whatever TermListener
 * is set when a tap happens. A pick in the spinner updates selectedTerm before it notifies the
 * listener, so later binds select the same entry. Changing isEnabled rebinds every row.
 */
package ranking2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.RankingHeaderBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer
import ranking3.DefaultTermSetting
import ranking3.RankingTerm

/**
 * ランキングのヘッダー (サビメドレー/シャッフルボタンと集計期間)
 *
 * An item with several terms shows them in a spinner, starting at [selectedTerm]; an item with one
 * term shows its name as text, and an unspecified term shows no term at all.
 */
class RankingTermAdapter(private var selectedTerm: RankingTerm? = null) :
    ListAdapter<RankingTermAdapter.TermSettingsItem, RankingTermAdapter.TermViewHolder>(TermDiffCallback) {

    /**
     * Entries whose term is null are dropped at bind time, so a list holding only such entries
     * shows no term.
     */
    data class TermSettingsItem(val terms: List<DefaultTermSetting>)

    /**
     * onTermSelected has an empty default body, so a listener may implement only the button
     * callbacks.
     */
    interface TermListener : StartWatchButtonContainer.ButtonListener {
        fun onTermSelected(selectedTerm: RankingTerm) {}
    }

    private var listener: TermListener? = null

    /**
     * While false (a load is running) the buttons and the term spinner don't take taps.
     */
    var isEnabled: Boolean = true
        set(value) {
            field = value
            // The setter touches no view; rebinding every row is what applies the new state to the
            // buttons and the spinner.
            notifyItemRangeChanged(0, itemCount)
        }

    fun setListener(listener: TermListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        return TermViewHolder(RankingHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val binding = holder.binding
        val context = binding.root.context
        // The number of terms left picks the layout: two or more use the spinner, one or none use
        // the text.
        val terms = getItem(position).terms.mapNotNull { it.term }

        binding.startWatchButton.applyTheme()
        binding.startWatchButton.setButtonEnabled(isEnabled)
        // The listener is read at tap time, so one set after binding (or cleared) takes effect.
        binding.startWatchButton.eventListener = object : StartWatchButtonContainer.ButtonListener {
            override fun onSabiMedleyClick() {
                listener?.onSabiMedleyClick()
            }

            override fun onShuffleClick() {
                listener?.onShuffleClick()
            }
        }

        // The update text is hidden on every bind; this adapter never shows it.
        binding.termUpdateText.visibility = View.GONE
        if (terms.size > 1) {
            binding.termText.visibility = View.GONE
            binding.termSpinner.visibility = View.VISIBLE
            binding.termSpinner.isEnabled = isEnabled
            // The previous listener is removed before the new adapter and selection are set, so
            // those calls can't report a position through a stale list.
            binding.termSpinner.onItemSelectedListener = null
            binding.termSpinner.adapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                terms.map { context.getString(labelOf(it)) }
            ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            // A selectedTerm that is null or not in the list gives indexOf -1, which is raised to
            // 0. For example, terms [DAY, WEEK] with HOUR selected show DAY, while selectedTerm
            // stays HOUR at this point.
            binding.termSpinner.setSelection(terms.indexOf(selectedTerm).coerceAtLeast(0), false)
            binding.termSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position indexes terms, the same list the spinner labels were built
                    // from, so label and term stay aligned.
                    val term = terms[position]
                    // Rebinding sets the selection again; only a change is passed on.
                    if (term != selectedTerm) {
                        selectedTerm = term
                        listener?.onTermSelected(term)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        } else {
            binding.termSpinner.visibility = View.GONE
            // With one term its label is shown; with none the text is hidden and set to null.
            val term = terms.firstOrNull()
            binding.termText.visibility = if (term == null) View.GONE else View.VISIBLE
            binding.termText.text = term?.let { context.getString(labelOf(it)) }
        }
    }

    /**
     * The when has no else branch, so adding a RankingTerm value stops compilation here until that
     * value gets a label.
     */
    private fun labelOf(term: RankingTerm): Int = when (term) {
        RankingTerm.HOUR -> R.string.ranking_span_hourly
        RankingTerm.DAY -> R.string.ranking_span_daily
        RankingTerm.WEEK -> R.string.ranking_span_weekly
        RankingTerm.MONTH -> R.string.ranking_span_monthly
        RankingTerm.TOTAL -> R.string.ranking_span_total
    }

    class TermViewHolder(val binding: RankingHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private object TermDiffCallback : DiffUtil.ItemCallback<TermSettingsItem>() {
        /**
         * Every pair counts as the same item, so a new item at a position is treated as an update
         * of the old one; areContentsTheSame then compares the term lists with data-class
         * equality.
         */
        override fun areItemsTheSame(oldItem: TermSettingsItem, newItem: TermSettingsItem): Boolean = true

        override fun areContentsTheSame(oldItem: TermSettingsItem, newItem: TermSettingsItem): Boolean = oldItem == newItem
    }
}
