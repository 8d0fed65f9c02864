/*
 * Drives the horizontal summary list inside the header, which holds one VelveViaHeaderInfo row
 * followed by one row for its MylistEntry, joined with a ConcatAdapter. bind submits both rows and
 * stores four callbacks. The row binders read those callbacks only when a button is clicked, so a
 * click always reaches the callbacks from the latest bind.
 */
package velvevia

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.diff.ContentDiffCallback
import app.diff.SectionItemDiffCallback
import playlist.DataBinderAdapter
import playlist.EditItemAdapter
import playlist.MediaListHeaderViewHolder
import playlist.PlaylistItemViewHolder

/**
 * コントローラ
 *
 * @param recyclerView ヘッダ情報と概要を表示する[RecyclerView]
 */
class VelveViaListController(recyclerView: RecyclerView) {

    private val headerAdapter = DataBinderAdapter(
        diffCallback = SectionItemDiffCallback,
        dataBinder = object : DataBinderAdapter.Binder<VelveViaHeaderInfo> {

            // The follow button, the following button and the coaching balloon map to onLoadNext,
            // onLoadPrevious and onRetry. Each lambda reads its field at click time, so a null
            // field makes the click do nothing.
            override fun bind(holder: MediaListHeaderViewHolder, item: VelveViaHeaderInfo) {
                holder.bindFollowable(
                    item = item,
                    onFollowButtonClicked = { onLoadNext?.invoke() },
                    onFollowingButtonClicked = { onLoadPrevious?.invoke() },
                    onCoachingBalloonClicked = { onRetry?.invoke() }
                )
            }
        }
    )

    private val listAdapter = EditItemAdapter(
        diffCallback = ContentDiffCallback,
        dataBinder = object : EditItemAdapter.DataBinder<MylistEntry> {

            override fun bind(holder: PlaylistItemViewHolder, item: MylistEntry) {
                // A click on the owner name is routed to onHeaderClick, whatever entry the row
                // shows.
                holder.bindMylistItem(
                    item = item,
                    onClickOwnerNameListener = { onHeaderClick?.invoke() }
                )
            }
        }
    )

    /**
     * These four callbacks stay null until the first bind, so clicks before then are ignored.
     */
    private var onLoadNext: (() -> Unit)? = null

    private var onLoadPrevious: (() -> Unit)? = null

    private var onRetry: (() -> Unit)? = null

    private var onHeaderClick: (() -> Unit)? = null

    init {
        recyclerView.adapter = ConcatAdapter(
            headerAdapter,
            listAdapter
        )
    }

    /**
     * 表示を更新する
     *
     * @param item 表示するヘッダ情報
     * @param onLoadNext ヘッダの1つ目の操作時の振る舞いを表すラムダ
     * @param onLoadPrevious ヘッダの2つ目の操作時の振る舞いを表すラムダ
     * @param onRetry ヘッダの3つ目の操作時の振る舞いを表すラムダ
     * @param onHeaderClick 概要のアイテムを押した時の振る舞いを表すラムダ
     */
    fun bind(
        item: VelveViaHeaderInfo,
        onLoadNext: (() -> Unit)?,
        onLoadPrevious: (() -> Unit)?,
        onRetry: (() -> Unit)?,
        onHeaderClick: (() -> Unit)?
    ) {
        // Each list has exactly one element, so the summary list always has two pages, matching
        // the two dots the header sets up.
        headerAdapter.submitList(listOf(item))
        listAdapter.submitList(listOf(item.velveViaSummary))
        // Assigning the callbacks after submitList still works, because the binders look them up
        // only when a click happens.
        this.onLoadNext = onLoadNext
        this.onLoadPrevious = onLoadPrevious
        this.onRetry = onRetry
        this.onHeaderClick = onHeaderClick
    }
}
