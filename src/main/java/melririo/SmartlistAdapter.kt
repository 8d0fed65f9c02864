/*
 * Shows SmartlistSource entries through ListAdapter, which diffs each submitted list with
 * SmartlistDiffCallback. Every bound row gets its own forwarding object that calls this adapter's
 * listener at click time, so setting or changing listener after binding still takes effect.
 */
package melririo

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.smartlist.SmartlistSource

class SmartlistAdapter() :
    ListAdapter<SmartlistSource, SmartlistViewHolder>(
        SmartlistDiffCallback
    ) {

    var listener: SmartlistClickListener? = null

    object SmartlistDiffCallback : DiffUtil.ItemCallback<SmartlistSource>() {
        override fun areItemsTheSame(
            oldItem: SmartlistSource,
            newItem: SmartlistSource
        ): Boolean {
            // Identity is the id alone, so an entry that keeps its id is treated as moved or
            // changed rather than removed and added.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: SmartlistSource,
            newItem: SmartlistSource
        ): Boolean {
            // Relies on SmartlistSource's equals; false makes the row rebind.
            return oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: SmartlistViewHolder, position: Int) {
        val smartlist = getItem(position)
        holder.bind(smartlist)
        // Set after bind but read only when clicked; while listener is null, clicks are dropped.
        holder.listener =
            object : SmartlistViewHolder.ViewHolderClickListener {
                override fun onSmartlistClick(smartlistSource: SmartlistSource) {
                    listener?.onSmartlistClick(smartlistSource)
                }
            }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SmartlistViewHolder {
        return SmartlistViewHolder.create(parent)
    }

    interface SmartlistClickListener {
        fun onSmartlistClick(smartlistSource: SmartlistSource)
    }
}
