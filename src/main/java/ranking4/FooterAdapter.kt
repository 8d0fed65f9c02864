/*
 * Shows a single footer row whose button reports retries and recycling to an outer listener.
 * Whether the row exists depends on the premium flag.
 */
package ranking4

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class FooterAdapter(isPremium: Boolean) : RecyclerView.Adapter<FooterViewHolder>() {

    private var premium = isPremium
    var listener: FooterListener? = null

    /**
     * Only stores the flag; no change notification is sent here.
     */
    fun setPremium(value: Boolean) {
        premium = value
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        // A new click listener is set on each bind, and it reads listener at click time, so a
        // listener replaced later still gets the retry.
        holder.listener = object : FooterViewHolder.ClickListener {
            override fun onClick() {
                listener?.onRetry()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder = FooterViewHolder.create(parent)

    override fun onViewRecycled(holder: FooterViewHolder) {
        super.onViewRecycled(holder)
        listener?.onRecycled()
    }

    // The footer is only shown to non-premium users
    override fun getItemCount(): Int = if (!premium) 1 else 0

    interface FooterListener {
        fun onRetry()
        fun onRecycled()
    }
}
