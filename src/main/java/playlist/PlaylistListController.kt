/*
 * Shows one PlaylistSummary twice in one RecyclerView: first through MediaListHeaderViewHolder,
 * then through PlaylistItemViewHolder. Two adapters are joined by a ConcatAdapter in that order.
 * Clicks in each row go through mutable callback fields that are read only when a click happens.
 * As a result, submit can swap the callbacks without rebinding, and a null callback makes clicks
 * do nothing.
 */
package playlist

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.diff.PlaylistSummaryDiffCallback

/**
 * 共通部分とそれに続く次点のviewHolderで表示されるタイプのリストに使えるタイプのコントローラー
 */
internal class PlaylistListController(
    recyclerView: RecyclerView
) {
    private val generalAdapter: DataBinderAdapter<PlaylistSummary>
    private val playlistAdapter: EditItemAdapter<PlaylistSummary>
    /**
     * The bound lambdas read these fields at click time instead of capturing them when binding.
     */
    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null

    init {
        val diffCallback = PlaylistSummaryDiffCallback
        generalAdapter = DataBinderAdapter(
            diffCallback,
            object : DataBinderAdapter.Binder<PlaylistSummary> {
                override fun bind(holder: MediaListHeaderViewHolder, item: PlaylistSummary) {
                    holder.bindPlaylistSummary(item) {
                        onPrimaryClick?.invoke()
                    }
                }
            }
        )
        playlistAdapter = EditItemAdapter(
            diffCallback,
            object : EditItemAdapter.DataBinder<PlaylistSummary> {
                override fun bind(holder: PlaylistItemViewHolder, item: PlaylistSummary) {
                    holder.bindItem(item) {
                        onSecondaryClick?.invoke()
                    }
                }
            }
        )
        // Rows from generalAdapter come first, so the header row sits above the summary row.
        recyclerView.adapter = ConcatAdapter(generalAdapter, playlistAdapter)
    }

    fun submit(
        item: PlaylistSummary,
        onPrimaryClick: (() -> Unit)?,
        onSecondaryClick: (() -> Unit)?
    ) {
        // Both adapters get the same item as a one-element list. The callbacks are assigned after
        // submitting and still take effect, because they are read only when a click happens.
        generalAdapter.submitList(listOf(item))
        playlistAdapter.submitList(listOf(item))
        this.onPrimaryClick = onPrimaryClick
        this.onSecondaryClick = onSecondaryClick
    }
}
