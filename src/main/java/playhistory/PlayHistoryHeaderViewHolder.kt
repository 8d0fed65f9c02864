/*
 * Binds the header row. The history limit is put into a localized text: 500 entries for premium
 * users, 50 for others. The lead button is shown only to users who are not premium, and its tap
 * goes to the given listener, which the header adapter routes to onRetry.
 */
package playhistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import app.binding.PlayHistoryHeaderBinding

internal class PlayHistoryHeaderViewHolder(
    private val binding: PlayHistoryHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun interface ButtonClickListener {
        fun onClick()
    }

    fun bind(
        isPremium: Boolean,
        eventListener: ButtonClickListener
    ) {
        val format = binding.root.context.getString(R.string.play_history_header)
        binding.playHistoryHeaderText.text = String.format(
            format,
            if (isPremium) 500 else 50
        )
        binding.evvoTraLeadButton.setSafeClickListener { eventListener.onClick() }
        // Visibility is set on every bind because the holder can be reused.
        binding.evvoTraLeadButton.isVisible = isPremium.not()
    }

    companion object {
        fun create(parent: ViewGroup): PlayHistoryHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = PlayHistoryHeaderBinding.inflate(inflater, parent, false)
            return PlayHistoryHeaderViewHolder(binding)
        }
    }
}
