/*
 * Hosts a classic View hierarchy inside Compose: VelveViaScreen creates one VelveViaScreenView
 * through AndroidView and passes it each new set of arguments through bind. The view inflates the
 * playlist layout and wires a VelveViaSection to its RecyclerView. It routes every header, item,
 * retry and load-more callback through the content field, so each one calls the lambdas of the
 * MediaListContent last given to bind and does nothing before the first bind. bind then refreshes
 * the toolbar, thumbnail, header, items and loading state, skipping work whose input is unchanged.
 */
package mylistscreen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.adapter.EndlessScrollListener
import app.adapter.ListAdapterManager.LoadingState
import app.binding.PlaylistBinding
import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import velvevia.ItemInVelveVia
import velvevia.ItemsOrder
import velvevia.VelveViaErrorMessages
import velvevia.VelveViaHeaderAdapter
import velvevia.VelveViaHeaderInfo
import velvevia.VelveViaHeaderViewHolder
import velvevia.VelveViaItemViewHolder
import velvevia.VelveViaSection

/**
 * 公開マイリスト画面
 *
 * プレイリスト詳細と同じ画面 (ぼかしたサムネイル、ツールバー、ヘッダ付きのリスト) を表示する。
 *
 * @param content リストの表示内容
 * @param thumbnailUrl ぼかして背景に表示するサムネイル (null ならプレースホルダ)
 * @param title ツールバーに表示するタイトル
 * @param loadingState 読込状態
 * @param isCopying プレイリストへのコピー中かどうか (コピー中は進捗を表示する)
 * @param onBackButtonClick 戻るボタンを押した時の振る舞い
 * @param onRefreshClick 引っ張って更新した時の振る舞い
 * @param onShareButtonClick 共有ボタンを押した時の振る舞い
 * @param onCopyButtonClick コピーボタンを押した時の振る舞い
 */
@Composable
fun VelveViaScreen(
    content: MediaListContent,
    thumbnailUrl: String?,
    title: String?,
    loadingState: LoadingState?,
    isCopying: Boolean,
    onBackButtonClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onShareButtonClick: () -> Unit,
    onCopyButtonClick: () -> Unit
) {
    // factory creates the view once, while update runs again when the arguments change, so every
    // argument reaches the view only through bind.
    AndroidView(
        factory = { context -> VelveViaScreenView(context) },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            view.bind(
                content, thumbnailUrl, title, loadingState, isCopying,
                onBackButtonClick, onRefreshClick, onShareButtonClick, onCopyButtonClick
            )
        }
    )
}

/**
 * 公開マイリスト画面のView。押された時の振る舞いは最後に bind された内容を呼ぶ。
 */
internal class VelveViaScreenView(context: Context) : FrameLayout(context) {

    /**
     * Passing true attaches the inflated layout directly inside this FrameLayout.
     */
    private val binding = PlaylistBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until the first bind; the listeners' safe calls make them no-ops until then.
     */
    private var content: MediaListContent? = null

    private var thumbnailUrl: String? = null

    /**
     * Tells "nothing loaded yet" apart from "a null URL was loaded", since thumbnailUrl also
     * starts as null.
     */
    private var isThumbnailLoaded = false

    private val headerListener = object : VelveViaHeaderViewHolder.VelveViaHeaderListener {
        override fun onSortChanged(sortOrder: ItemsOrder) {
            // Passes the ItemsOrder's ordinal, so reordering the ItemsOrder constants changes the
            // index onSelect receives.
            content?.header?.sortMenuState?.onSelect?.invoke(sortOrder.ordinal)
        }

        // フォローボタン
        override fun onRetryClick() {
            // false means the user does not follow yet, matching onFollowClick's parameter.
            content?.header?.onFollowClick?.invoke(false)
        }

        // フォロー中ボタン
        override fun onSubscribeClick() {
            // true means the user already follows.
            content?.header?.onFollowClick?.invoke(true)
        }

        // コーチングバルーン
        override fun onDetailClick() {
            content?.header?.followCoaching?.onClick?.invoke()
        }

        override fun onHeaderClick() {
            content?.header?.onOwnerNameClick?.invoke()
        }

        override fun onSabiMedleyClick() {
            content?.header?.onSabiMedleyPlayback?.invoke()
        }

        override fun onShuffleClick() {
            content?.header?.onShufflePlayback?.invoke()
        }
    }

    private val section: VelveViaSection

    private val endlessScrollListener: EndlessScrollListener

    init {
        val list = binding.playlistList
        val rowHeight = resources.getDimension(R.dimen.common_list_item_height)
        // rowCount from ScreenMetrics for the row height serves as both the skeleton count and the
        // EndlessScrollListener's second argument.
        val rowCount = ScreenMetrics.getRowCount(context, rowHeight)
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
        list.layoutManager = layoutManager
        section = VelveViaSection(
            recyclerView = list,
            linearLayoutManager = layoutManager,
            skeletonCount = rowCount,
            headerAdapter = VelveViaHeaderAdapter(headerListener),
            blankMessage = context.getString(R.string.playlist_blank_message),
            blankOrErrorStateMarginVertical = resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical),
            listener = object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    content?.onRetryClick?.invoke()
                }
            },
            eventListener = object : VelveViaItemViewHolder.VelveViaItemListener {
                override fun onItemClick(itemInVelveVia: ItemInVelveVia) {
                    content?.onItemClick?.invoke(itemInVelveVia)
                }

                override fun onItemLongClick(itemInVelveVia: ItemInVelveVia) {
                    content?.onItemMenuClick?.invoke(itemInVelveVia)
                }
            },
            loadMoreButtonText = context.getString(R.string.playlist_items_read_more),
            loadMoreButtonListener = { content?.onLoadClick?.invoke() }
        )
        // 読み込んだアイテムの終わりが近づいたら続きを読み込む
        endlessScrollListener = object : EndlessScrollListener(layoutManager, rowCount) {
            // Counts only loaded items: 0 while nothing has loaded or when the last result was a
            // failure.
            override fun getTotalItemCount(): Int =
                content?.items?.result?.getOrNull()?.size ?: 0

            override fun onLoadMore() {
                // Uses the same onLoadClick as the load-more button, so both paths end in one
                // handler.
                content?.onLoadClick?.invoke()
            }
        }
        list.addOnScrollListener(endlessScrollListener)
        binding.toolbar.setNavigationIcon(R.drawable.ic_android_arrow_back)
        // The edit menu item is hidden, and bind sets no listener for it.
        binding.toolbarMenuEdit.visibility = View.GONE
    }

    fun bind(
        content: MediaListContent,
        thumbnailUrl: String?,
        title: String?,
        loadingState: LoadingState?,
        isCopying: Boolean,
        onBackButtonClick: () -> Unit,
        onRefreshClick: () -> Unit,
        onShareButtonClick: () -> Unit,
        onCopyButtonClick: () -> Unit
    ) {
        // Kept so the items of the previous bind can be compared before content is replaced.
        val previous = this.content
        this.content = content
        // Listeners are reset on every bind so they call the newest lambdas.
        binding.toolbar.setNavigationOnClickListener { onBackButtonClick() }
        binding.toolbarMenuShare.setOnClickListener { onShareButtonClick() }
        binding.toolbarMenuCopy.setOnClickListener { onCopyButtonClick() }
        binding.refreshView.setOnRefreshListener { onRefreshClick() }
        binding.toolbarTitle.text = title
        binding.playlistProgress.visibility = if (isCopying) View.VISIBLE else View.GONE
        bindThumbnail(thumbnailUrl)

        // ヘッダ (概要、フォロー、並べ替え、再生ボタン)
        content.header.mylist?.let { mylist ->
            section.bindHeader(VelveViaHeaderInfo(mylist, content.header.followCoaching.isVisible, content.header.hasPlayableItems))
        }

        // アイテム。同じ結果を二度表示しない
        if (previous?.items != content.items) {
            // On success the list is submitted and the scroll listener hears that the load
            // finished. On failure an error message is shown and the load is reported as failed.
            // Null items or a null result leave the list as it was.
            content.items?.result?.let { result ->
                result.getOrNull()?.let { items ->
                    section.submitContent(items)
                    endlessScrollListener.notifyLoadSucceeded()
                } ?: result.exceptionOrNull()?.let {
                    section.showError(VelveViaErrorMessages().getErrorMessage(context, it))
                    endlessScrollListener.notifyLoadFailed()
                }
            }
        }

        loadingState?.let { state ->
            section.updateLoadingState(state)
            // IDLE_WITH_FAILED reports a failure to the scroll listener even when items did not
            // change.
            if (state == LoadingState.IDLE_WITH_FAILED) {
                endlessScrollListener.notifyLoadFailed()
            }
            // 引っ張って更新のくるくるは読み込みが終わったら消す
            if (!state.isLoading) {
                binding.refreshView.isRefreshing = false
            }
        }
    }

    /**
     * サムネイルはURLが変わった時だけ読み込み直す
     */
    private fun bindThumbnail(url: String?) {
        // A first bind with a null URL shows the placeholder, and later binds with null return
        // here; only a different URL loads again.
        if (isThumbnailLoaded && url == thumbnailUrl) {
            return
        }
        thumbnailUrl = url
        isThumbnailLoaded = true
        if (url != null) {
            ImageLoader.loadUrlWithPlaceholderId(
                context, url, binding.thumbnail,
                listOf(ImageLoader.ImageTransform.BLUR_TRANSFORMATION),
                R.drawable.playlist_detail_placeholder,
            )
        } else {
            ImageLoader.loadResource(context, R.drawable.playlist_detail_placeholder, binding.thumbnail, emptyList())
        }
    }
}
