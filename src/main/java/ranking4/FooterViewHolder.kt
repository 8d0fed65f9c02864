/*
 * Inflates the footer layout and forwards lead button clicks through a ClickListener that the
 * adapter replaces on each bind.
 */
package ranking4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TrendRankingFooterBinding
import app.ui.util.setSafeClickListener

class FooterViewHolder(binding: TrendRankingFooterBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stays null until the adapter binds; a click before then is dropped by the safe call.
     */
    var listener: ClickListener? = null

    init {
        binding.leadButton.setSafeClickListener {
            listener?.onClick()
        }
    }

    interface ClickListener {
        fun onClick()
    }

    companion object FooterViewHolderFactory {
        /**
         * attachToRoot is false because the RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): FooterViewHolder = FooterViewHolder(
            TrendRankingFooterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
