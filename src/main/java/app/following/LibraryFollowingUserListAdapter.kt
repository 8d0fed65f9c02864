/*
 * Shows followed users in a RecyclerView with a single row type. Callers replace the whole list
 * through setContents and assign onClickListener, which each bound row calls with its user id.
 * Until a listener is assigned, taps do nothing.
 */
package app.following

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class LibraryFollowingUserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val contents = mutableListOf<LibraryFollowingUserListItem>()

    var onClickListener: (userId: Long) -> Unit = DefaultOnClickListener

    /**
     * The list is replaced and then the whole list is redrawn, with no per-item change notices.
     */
    fun setContents(newContents: List<LibraryFollowingUserListItem>) {
        contents.clear()
        contents.addAll(newContents)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contents.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LibraryFollowingUserViewHolder ->
                holder.bind(contents[position], onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LibraryFollowingUserViewHolder.create(parent)
    }

    object DefaultOnClickListener : (Long) -> Unit {

        override fun invoke(_userId: Long) = Unit
    }
}
