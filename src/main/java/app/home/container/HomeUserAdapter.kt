/*
 * Feeds a flat list of HomeUserItem into a single kind of row, HomeUserViewHolder. submitItems
 * replaces the whole list. The two listener properties start as no-op defaults and may be swapped
 * at any time, since each bound row looks them up when the event happens.
 */
package app.home.container

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HomeUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HomeUserItem>()

    var onItemClick: (HomeUserItem) -> Unit = DefaultItemClickListener

    var onItemLongClick: (HomeUserItem) -> Boolean = DefaultItemLongClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeUserViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HomeUserViewHolder) {
            val item = items[position]
            // 呼び出し時点のリスナーを使う
            holder.bind(item, { onItemClick(it) }, { onItemLongClick(it) })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun submitItems(newContents: List<HomeUserItem>) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen; notifyDataSetChanged then rebinds every row.
        items.clear()
        items.addAll(newContents)
        notifyDataSetChanged()
    }

    object DefaultItemClickListener: (HomeUserItem) -> Unit {
        override fun invoke(p1: HomeUserItem) {
            // nothing to do
        }
    }

    object DefaultItemLongClickListener: (HomeUserItem) -> Boolean {
        override fun invoke(p1: HomeUserItem): Boolean {
            // 何もせずにfalseを返す
            return false
        }
    }
}
