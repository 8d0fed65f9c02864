/*
 * Shows one smart list: onCreate reads SmartlistParams from the fragment arguments and hands them
 * to SmartlistViewModel, and onStart starts the first load if nothing is loaded yet. View model
 * state flows through LiveData observers and collected flows in onViewCreated into
 * SmartlistListAdapter, the sort header, the toolbar, the thumbnail and an optional external app
 * link button. User actions go back to the view model (sort, retry, refresh, paging, copy, add to
 * playlist) or start the player through TabNavigator. onCreateView must assign the view fields
 * before onViewCreated and the scroll listeners read them, and the fragment should be built with
 * Factory.newInstance so the arguments carry the params.
 */
package app.smartlist

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.premiumuser.LoginUserPreferences

import app.log.ria.MelririoLeadTrackService.ActionType

import app.launcher.CampaignViewParam

import app.binding.PlaylistBinding
import app.binding.SmartlistBinding

import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder

import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger as defaultErrorHandler
import app.styles.showMessage

import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.MediaListTitleGenerator as PlaylistTitle
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.player.PlayerMode as PlayerViewType

import app.download.MediaSource

import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet

import app.uservideos.Video

import app.mediadetail.PlaybackMode
import app.mediadetail.PlayerViewTypeStore

import app.playhistory.PlaySource as PlayContext

import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind

import app.analytics.Screen

import search.SearchConfig

import app.highlight2.PlaySource

import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics

import app.adapter.ContentAdapter

import app.ui.util.setSafeClickListener

import app.dorveto.ViewingSource

import app.adapter.ActivityActionBarHelper
import app.adapter.EndlessScrollListener
import app.adapter.HeaderAdapter

class SmartlistFragment : Fragment() {
    /**
     * Set only at the end of onCreateView, after all list setup. HeaderScrollListener and every
     * observer in onViewCreated read it, so they may only run while this view exists.
     */
    private var binding: PlaylistBinding by autoCleared()
    /**
     * This is the root layout. binding is bound to the same root, so both fields point into one
     * view hierarchy.
     */
    private var smartlistBinding: SmartlistBinding by autoCleared()
    private var headerView: SortHeaderView by autoCleared()
    private var adapterDelegate: SmartlistListAdapter by autoCleared()
    private var endlessScrollListener: EndlessScrollListener by autoCleared()

    /**
     * The view model is fragment scoped, so loaded content outlives the view. The hasContent check
     * in onStart relies on that.
     */
    private val viewModel: SmartlistViewModel by viewModels()

    /**
     * Its callbacks are wired once in onCreate. showMediaItemMenu opens it when an item is long
     * pressed.
     */
    private val mediaItemMenu =
        CampaignDialogHelper("media_item_menu_from_smart_list", CampaignViewParam.SMARTLIST_DETAILS)
    /**
     * The result listener is registered in onCreate, and showPlaylistSelectDialog opens the picker
     * from the media menu.
     */
    private val playlistSelect =
        PlaylistPickerResult("playlist_select_from_smart_list")

    /**
     * The logger, the menu callbacks and the result listener are set here rather than in
     * onViewCreated, so they are set once per fragment instance instead of once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.SmartlistDetailsScreen).bind(this)
        arguments?.let { arguments ->
            val params = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable(ARG_PARAM_KEY, SmartlistParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable<Parcelable>(ARG_PARAM_KEY) as? SmartlistParams
            }
            params?.let {
                // This must run before onStart calls reload, so the first fetch uses these params.
                viewModel.setLaunchParams(it)
            }
        }

        // メニュー系処理
        mediaItemMenu.showDialog(this, viewModel::addMedia, ::showPlaylistSelectDialog)
        // プレイリスト追加結果を見る
        playlistSelect.registerResultListener(this, {
            // Shown when the picker reports that media was added to a playlist.
            showMessage(getString(R.string.add_to_playlist))
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // SmartlistDetails独自のViewをインフレート
        smartlistBinding = SmartlistBinding.inflate(layoutInflater)
        // インフレートしたViewからPlaylistBindingをバインド
        val binding = PlaylistBinding.bind(smartlistBinding.root)

        // Both dimension arguments are the list item height. The result is used by the adapter and
        // as the endless scroll threshold.
        val columnCount = ScreenMetrics.getRowCount(
            binding.playlistList.context,
            binding.playlistList.context.resources.getDimension(R.dimen.common_list_item_height),
            binding.playlistList.context.resources.getDimension(R.dimen.common_list_item_height)
        )
        // HeaderScrollListener casts the list's layout manager to LinearLayoutManager, so another
        // kind of manager here would throw on the first scroll.
        val playlistsLayoutManager = ScrollEnabledSwitchableLinearLayoutManager(binding.playlistList.context)
        binding.playlistList.layoutManager = playlistsLayoutManager
        // アニメーションを無効にしておく
        binding.playlistList.itemAnimator?.changeDuration = 0L
        (binding.playlistList.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        // ヘッダー(ソート指定やシャッフル再生ボタン）
        headerView = SortHeaderView(requireActivity()).apply {
            eventListener = (object : SortHeaderView.SortSelectionListener {
                override fun onSortTypeSelected(itemsOrder: SearchConfig.SortType) {
                    // A new sort order triggers a reload rather than reordering the loaded items
                    // locally.
                    viewModel.setItemsOrderAndReload(itemsOrder)
                }

                override fun onShuffleClick() {
                    // No media id is passed, so the player starts from the set list itself and not
                    // from a tapped row.
                    startPlayback(playbackMode = PlaybackMode.SHUFFLE)
                }

                override fun onSabiMedleyClick() {
                    startPlayback(playbackMode = PlaybackMode.SABI_MEDLEY)
                }
            })
        }
        // The header view goes into its own adapter, which the list adapter receives, so sort and
        // shuffle controls appear as the first list row.
        val headerAdapter = HeaderAdapter().apply { setHeaderView(this@SmartlistFragment.headerView) }
        // 動画リストのAdapter
        adapterDelegate = SmartlistListAdapter(
            binding.playlistList,
            playlistsLayoutManager,
            columnCount,
            headerAdapter,
            getString(R.string.error_smartlist_detail_fetch_first_page_general),
            binding.playlistList.resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical),
            object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    // Retrying from the first-page error view repeats a full reload, not a
                    // next-page load.
                    viewModel.reload()
                }
            },
            object : ContentAdapter.EventListener {
                // アイテムタップ→再生
                override fun onItemClick(item: Video) {
                    startPlayback(item.videoId)
                }

                // アイテムのメニュータップ→メニュー表示
                override fun onItemLongClick(item: Video) {
                    showMediaItemMenu(item)
                }
            },
            getString(R.string.playlist_items_read_more),
            { viewModel.loadNextPage() },
        )
        // スクロールリスナーをバインド
        endlessScrollListener = SmartlistEndlessScrollListener(
            playlistsLayoutManager,
            columnCount
        )
        // Paging is driven by this listener. The second listener only animates the toolbar.
        binding.playlistList.addOnScrollListener(endlessScrollListener)
        // 上部のツールバーとコンテンツが一体に見えるような処理を付与
        binding.playlistList.addOnScrollListener(HeaderScrollListener(binding.playlistList, this))

        // Assigned last so the local binding used above is fully configured before anything reads
        // the field.
        this.binding = binding

        // Installs the toolbar as the action bar, so getActionBar in onViewCreated returns a bar
        // for this toolbar.
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)
        return smartlistBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The tint is applied while started. onStop clears the tint list again.
        binding.toolbar.navigationIcon?.setTint(
            ContextCompat.getColor(
                requireContext(),
                R.color.playlist_navigation_icon
            )
        )
        // Only loads when the view model has no content, so a recreated view or a return to this
        // screen keeps the existing list instead of fetching it again.
        if (!viewModel.hasContent) {
            viewModel.reload()
            viewModel.reloadRequested = true
        }
    }

    override fun onStop() {
        super.onStop()
        binding.toolbar.navigationIcon?.setTintList(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("SmartlistFragment")
        with(binding) {
            // タイトル、アクションバーの設定
            ActivityActionBarHelper.setActivityTitle(requireActivity(), "")
            // タイトルを取りだす。nullになる可能性があるのは、getするレイヤーでnullセーフをとるか？！！
            val supportActionBar = ActivityActionBarHelper.getActionBar(requireActivity())
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
            }

            // 戻るボタンの処理
            requireActivity().addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }

                    else -> false
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)

            // The refresh spinner is stopped by the loadStatusLive observer once loading ends, not
            // here.
            refreshView.setOnRefreshListener {
                viewModel.reload()
            }

            // Null when launch params or the source are missing, which leaves the title empty.
            toolbarTitle.text = viewModel.launchParams?.smartlistSource?.title
            // All three menu buttons start hidden. Only copy is shown again, on a non-empty
            // result, and share and edit stay hidden throughout this code.
            toolbarMenuCopy.visibility = View.GONE
            toolbarMenuEdit.visibility = View.GONE
            toolbarMenuShare.visibility = View.GONE
            // Asks for confirmation before copying. The positive button calls reloadList, which
            // copies the items to a local list.
            toolbarMenuCopy.setSafeClickListener {
                val dialog = MelrotiaAlertDialogBuilder(requireActivity())
                    .create()
                    .apply {
                        setTitle(R.string.playlist_copy_mylist_dialog_title)
                        setMessage(getString(R.string.playlist_copy_mylist_dialog_message))
                        setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.cancel)
                        ) { dialog, _ -> dialog.dismiss() }
                        setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.copy)
                        ) { dialog, _ -> dialog.dismiss(); reloadList() }
                    }
                DialogManager.getInstance().show2(dialog)
            }

            // Each emission is a Result. On success the videos replace the adapter content, and on
            // failure the page switches to the first-page error state.
            viewModel.itemsResultLive.observe(viewLifecycleOwner, { result ->
                val data = result.getOrNull()
                if (data != null) {
                    // Called even for an empty list. The header, copy button and link button are
                    // only touched when there is at least one video.
                    adapterDelegate.setContent(data.videos)
                    if (data.videos.isNotEmpty()) {
                        toolbarMenuCopy.visibility = View.VISIBLE
                        headerView.setStartWatchButtonEnabled(true)
                        // The header is rebound only when both the sort type and the title are
                        // known. Otherwise it keeps its earlier content.
                        val smartlistItemsOrder = viewModel.listStateLive.value?.sortType
                        val smartlistTitle = viewModel.launchParams?.smartlistSource?.title
                        if (smartlistTitle != null && smartlistItemsOrder != null) {
                            headerView.bind(
                                SmartlistHeaderMetaData(smartlistTitle, data.totalCount),
                                smartlistItemsOrder
                            )
                        }

                        // 動画が存在するかつ条件をクリアしている場合はprosekaリンクボタンを表示する
                        val smartlistParams = viewModel.launchParams
                        val additionalParams = smartlistParams?.additionalParams

                        // The isGone check means the melririo button is set up once per view; later
                        // results, such as next pages, skip it while it is visible. The error
                        // branch hides it, so it can be set up again after a failure.
                        if (
                            additionalParams is SmartlistParams.AdditionalParams.MelririoAdditionalParams &&
                            smartlistBinding.melririoAppContainer.isGone
                        ) {
                            // Shown only when the melririo params pass isComplete(); otherwise the
                            // container stays gone.
                            if (additionalParams.isComplete) {
                                smartlistBinding.melririoAppContainer.visibility = View.VISIBLE
                                viewModel.trackAction(ActionType.VIEW)
                                // prosekaアイコンの設定
                                additionalParams.melririoAppIconUrl?.let {
                                    ImageLoader.loadUrlWithPlaceholder(
                                        requireContext(),
                                        it,
                                        smartlistBinding.melririoAppIcon,
                                    )
                                }
                                // prosekaメッセージの設定
                                additionalParams.smartlistMelririoAppMessage?.let {
                                    smartlistBinding.melririoAppMessage.text = it
                                }
                                // ボタンに処理を付与
                                smartlistBinding.melririoAppContainer.setSafeClickListener {
                                    viewModel.trackAction(ActionType.TAP)
                                    additionalParams.melririoAppLinkUrl?.let {
                                        runCatching {
                                            activity?.startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(it)
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Only reached for a non-empty success, so an empty success result sends
                        // no load notification to the scroll listener.
                        endlessScrollListener.notifyLoadSucceeded()
                    }
                } else {
                    // Failure hides the copy and link buttons and disables the start button, so a
                    // later success can set the link button up again.
                    result.exceptionOrNull()?.let { error ->
                        toolbarMenuCopy.visibility = View.GONE
                        smartlistBinding.melririoAppContainer.visibility = View.GONE
                        headerView.setStartWatchButtonEnabled(false)
                        adapterDelegate.showError(FirstPageErrorMessageResolver().getErrorMessage(context, error))
                        endlessScrollListener.notifyLoadFailed()
                    }
                }
                (result.getOrNull()?.videos?.firstOrNull())?.let {
                    it.thumbnailUrl ?: it.middleThumbnailUrl
                    ?: it.listingThumbnailUrl
                }?.let { smartlistThumbnailUrl ->
                    ImageLoader.loadUrlWithPlaceholderId(
                        requireContext(),
                        smartlistThumbnailUrl,
                        thumbnail,
                        listOf(
                            ImageLoader.ImageTransform.CROP_LETTER_BOX_TRANSFORMATION,
                            ImageLoader.ImageTransform.BLUR_TRANSFORMATION,
                        ),
                        placeholderResourceId = R.drawable.playlist_detail_placeholder,
                    )
                } ?: run {
                    ImageLoader.loadResource(
                        requireContext(),
                        R.drawable.playlist_detail_placeholder,
                        thumbnail,
                        listOf()
                    )
                }
            })

            // These are next-page errors, shown as a message while the loaded list stays in place.
            // Nothing happens when the fragment has no context.
            viewModel.errors.collectIn(viewLifecycleOwner) {
                context?.let { context ->
                    NextPageErrorPresenter().showErrorMessage(context, it, defaultErrorHandler())
                    endlessScrollListener.notifyLoadFailed()
                }
            }

            // ListAdapterDelegate PagedListAdapterにリストの読み込み状態を更新
            viewModel.loadStatusLive.observe(viewLifecycleOwner, { state ->
                adapterDelegate.updateLoadingState(state)
                // ページ送りのローディング中でないときにリロード動作完了を通知
                if (!state.isLoading) {
                    // Clears the pull-to-refresh spinner whenever no load is running, whichever
                    // load it was.
                    binding.refreshView.isRefreshing = false
                }
            })

            // Success and failure each show their own message. The progress indicator that
            // reloadList showed is hidden in both cases.
            viewModel.copyResults.collectIn(viewLifecycleOwner) { result ->
                if (result.isSuccess) {
                    showMessage(getString(R.string.playlist_copy_result_message_success))
                }
                if (result.exceptionOrNull() != null) {
                    showMessage(getString(R.string.error_playlist_detail_create_locallist_general))
                }
                playlistProgress.visibility = View.GONE
            }

            // プレイリスト追加結果を通知
            viewModel.mediaAdder.events.collectIn(viewLifecycleOwner) { result: Result<Unit> ->
                if (result.isSuccess) {
                    showMessage(getString(R.string.add_to_playlist))
                }
                result.exceptionOrNull()?.let {
                    // The premium flag comes from stored user info and defaults to false when
                    // there is none. The error handler receives it.
                    val isPremium = LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false
                    PlaylistErrorHandler().showAddErrorDefault(requireActivity(), it, isPremium, defaultErrorHandler())
                }
            }

            // NONE hides the margin and MINI_PLAYER shows it. Any other mode keeps the current
            // margin visibility and bottom padding.
            PlayerViewTypeStore.viewType.observe(viewLifecycleOwner, { mode ->
                smartlistBinding.miniPlayerMargin.visibility = when (mode) {
                    PlayerViewType.NONE -> View.GONE
                    PlayerViewType.MINI_PLAYER -> View.VISIBLE
                    else -> smartlistBinding.miniPlayerMargin.visibility
                }
                playlistList.setPadding(
                    playlistList.paddingLeft,
                    playlistList.paddingTop,
                    playlistList.paddingRight,
                    when (mode) {
                        // The bottom padding leaves room for the melririo button, plus the mini
                        // player when it is visible.
                        PlayerViewType.NONE -> playlistList.resources
                            .getDimension(R.dimen.scrolling_view_padding_bottom_with_melririo_app_button)
                            .toInt()

                        // With the mini player the list needs more bottom padding than in the NONE
                        // case.
                        PlayerViewType.MINI_PLAYER -> playlistList.resources
                            .getDimension(R.dimen.scrolling_view_padding_bottom_with_melririo_app_button_and_mini_player)
                            .toInt()

                        else -> playlistList.paddingBottom
                    }
                )
            })
        }
    }

    /**
     * Needs both the launch params and the current list state, and returns silently if either is
     * missing. A row tap passes its videoId with NORMAL. Shuffle and sabi medley pass no id and
     * set the matching start option.
     */
    private fun startPlayback(selectedMediaId: String? = null, playbackMode: PlaybackMode = PlaybackMode.NORMAL) {
        val smartlistParams = viewModel.launchParams ?: return
        val searchConfig = viewModel.listStateLive.value ?: return
        val title = smartlistParams.smartlistSource.title
        val setListMediaIds =
            viewModel.itemsResultLive.value?.getOrNull()?.videos?.map { it.videoId } ?: listOf()
        // The search word serves as the search query and also as the viewing source id below.
        val trackingContentId = smartlistParams.smartlistSource.searchWord
        val isShuffle = playbackMode == PlaybackMode.SHUFFLE
        val isSabiMedley = playbackMode == PlaybackMode.SABI_MEDLEY
        val playerParam = PlaySource(
            PlaySource.SetListSource.Search(
                searchWord = trackingContentId,
                config = searchConfig,
                searchResultMediaListTitleGenerator = PlaylistTitle.SmartlistMediaListTitleGenerator(title),
                startMediaId = selectedMediaId,
                currentMediaIds = setListMediaIds,
            ),
            PlaySource.Option(
                isShuffleOnStartEnabled = isShuffle,
                isSabiMedleyStartEnabled = isSabiMedley,
            ),
            ViewingSource.SmartList(smartlistParams.smartlistSource.searchWord),
            PlayContext.Smartlist.create(
                smartlistParams.copy(
                    smartlistSource =
                        smartlistParams.smartlistSource.copy(
                            searchConfig = searchConfig,
                        )
                )
            )
        )

        // Does nothing while detached from an activity.
        activity?.let {
            TabNavigator.replacePlayer(it, PlayerFragment.newInstance(playerParam))
        }
    }

    /**
     * The media menu calls this for the item it was opened for, and the picker result comes back
     * through the listener registered in onCreate.
     */
    private fun showPlaylistSelectDialog(m: MediaSource) {
        playlistSelect.showPicker(
            activity?.supportFragmentManager,
            PlaylistTarget.Media(m, null, TargetKind.OPTION_MENU)
        )
    }

    private fun showMediaItemMenu(video: Video) {
        mediaItemMenu.showSheet(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheet.MediaMenuItem.SmartListItemMenu(video)
        )
    }

    // ライブラリのプレイリストへコピーする
    private fun reloadList() {
        // Starts the copy through the view model and shows progress. The copyResults collector
        // hides it when a result arrives.
        viewModel.copyItemsToLocallist(MelrotiaApplication.instance!!.playlistInLibraryRepository)
        binding.playlistProgress.visibility = View.VISIBLE
    }

    /**
     * Maps scroll to toolbar and thumbnail progress. While the first visible position is 0 or less
     * and the offset is at most the header height, progress is offset divided by height, otherwise
     * 1. For a 200 px header, an offset of 50 gives 0.25 and an offset of 250 gives 1.
     */
    private inner class HeaderScrollListener(private val view: RecyclerView, val fragment: SmartlistFragment) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // ヘッダ（サムネイルとタイトル）がにしっかり見えている時には影が見えること、
            // リストを上にスクロールした時に影をつけるようなmotionLayoutの制御
            val target = view.context.resources.getDimension(R.dimen.playlist_header_height)
            val firstItem = (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()
            val headerTop = recyclerView.computeVerticalScrollOffset()
            val alpha = if (firstItem <= 0 && headerTop <= target) {
                headerTop.toFloat() / target
            } else {
                1f
            }
            fragment.binding.toolbarMotionLayout.setProgress(alpha)
            fragment.binding.thumbnailMotionLayout.setProgress(alpha)
            val shareAndCopyComponentList = listOf(
                fragment.binding.toolbarMenuShare,
                fragment.binding.toolbarMenuCopy,
                fragment.binding.toolbarMenuEdit,
            )
            // The share, copy and edit buttons accept taps only while progress is below 0.5, that
            // is, while the header is mostly in view.
            shareAndCopyComponentList.forEach { it.isClickable = alpha < 0.5f }
        }
    }

    /**
     * The threshold is the column count computed in onCreateView, and reaching the end asks the
     * view model for the next page.
     */
    private inner class SmartlistEndlessScrollListener(
        layoutManager: ScrollEnabledSwitchableLinearLayoutManager,
        visibleThreshold: Int,
    ) : EndlessScrollListener(layoutManager, visibleThreshold) {
        override fun getTotalItemCount(): Int {
            // Counts only the loaded videos from the last success result, and 0 when there is
            // none, rather than the adapter's rows.
            return viewModel.itemsResultLive.value?.getOrNull()?.videos?.count() ?: 0
        }

        override fun onLoadMore() {
            viewModel.loadNextPage()
        }
    }

    companion object Factory {
        /**
         * Stores the params under ARG_PARAM_KEY, the key onCreate reads them back from.
         */
        fun newInstance(smartListParams: SmartlistParams): SmartlistFragment {
            return SmartlistFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM_KEY, smartListParams)
                }
            }
        }

        private const val ARG_PARAM_KEY = "param_key"
    }
}
