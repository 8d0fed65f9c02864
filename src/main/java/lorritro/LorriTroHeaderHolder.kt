/*
 * Binds a header row that shows a formatted count, plus a lead button that is visible only for
 * non-premium users and reports taps through HeaderListener.
 */
package lorritro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LorriTroHeaderBinding
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class LorriTroHeaderHolder(
    private val binding: LorriTroHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    interface HeaderListener {
        fun onPremiumClick()
    }

    fun bind(isPremium: Boolean, eventListener: HeaderListener) {
        val headerTextFormat = binding.root.context.getString(R.string.like_history_header)
        // The string's format placeholder gets 1600 when premium and 50 otherwise.
        val headerText = String.format(headerTextFormat, if (isPremium) 1600 else 50)
        binding.headerText.text = headerText
        // The click handler is replaced on every bind, so a recycled holder calls the listener
        // passed to it most recently.
        binding.leadButton.setSafeClickListener {
            eventListener.onPremiumClick()
        }
        binding.leadButton.visibility =
            if (!isPremium) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup): LorriTroHeaderHolder {
            // Passing false for attach lets RecyclerView add the view to the parent itself.
            val binding = LorriTroHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LorriTroHeaderHolder(binding)
        }
    }
}
