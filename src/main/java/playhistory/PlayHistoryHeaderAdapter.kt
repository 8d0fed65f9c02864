/*
 * Adapter for an optional header row placed before the history list. Its state is 0 or 1 and
 * doubles as the item count. showPlaceholder and hidePlaceholder switch the header on and off.
 * Button taps in the header go to onRetry. Each attach of the header view calls onAttached, but
 * only for users who are not premium.
 */
package playhistory

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class PlayHistoryHeaderAdapter(
    private val isPremium: Boolean
) : RecyclerView.Adapter<PlayHistoryHeaderViewHolder>() {

    interface HeaderEventListener {
        fun onRetry()
        fun onAttached()
    }

    private var state = STATE_NONE

    var listener: HeaderEventListener? = null

    fun hidePlaceholder() {
        if (state == STATE_NONE) return
        state = STATE_NONE
        // The header is always position 0, and the count drops from 1 to 0.
        notifyItemRemoved(0)
    }

    fun showPlaceholder() {
        // An already shown header is left as is, so repeated calls never add a second row.
        if (state > STATE_NONE) return
        state = STATE_READY
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = state

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayHistoryHeaderViewHolder {
        return PlayHistoryHeaderViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PlayHistoryHeaderViewHolder, position: Int) {
        holder.bind(
            isPremium = isPremium,
            eventListener = object : PlayHistoryHeaderViewHolder.ButtonClickListener {
                override fun onClick() {
                    listener?.onRetry()
                }
            }
        )
    }

    override fun onViewAttachedToWindow(holder: PlayHistoryHeaderViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!isPremium) {
            // Runs on every attach, so it fires again each time the header scrolls back into view.
            listener?.onAttached()
        }
    }

    companion object {
        private const val STATE_NONE = 0
        private const val STATE_READY = 1
    }
}
