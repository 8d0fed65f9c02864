/*
 * Screen listing the user's liked videos below a premium-promotion header. onCreate registers the
 * item-menu and playlist-picker callbacks once per fragment instance. onCreateView builds the
 * binding and a ContentListAdapter that wraps LorriTroAdapter as its header and routes row taps,
 * menu requests, paging and retry to the player or the view model. onViewCreated observes the view
 * model's list, loading state and two result streams to fill the adapter, stop the refresh spinner
 * and show messages or errors. onDestroyView releases and nulls the adapter, so later updates
 * reach nothing until a new view is built.
 */
package lorritro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.analytics.Screen
import app.binding.FragmentLorriTroBinding
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import app.launcher.CampaignViewParam
import app.premiumuser.LoginUserPreferences
import app.adapter.ActivityActionBarHelper
import app.imageloader.ScreenMetrics
import app.highlight2.PlaySource
import app.dorveto.ViewingSource
import app.playhistory.PlaySource as PlayOrigin
import app.uservideos.Video
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.adapter.Notifier
import app.adapter.ViewProvider
import app.download.MediaSource
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import evvotra.EvvoTraLeadTrackService
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import premium.ui.LorviTixNavigator

/**
 * 「いいね履歴」画面。
 */
class LorriTroFragment : Fragment() {

    // ---- 外部画面・ダイアログ ----

    private val mediaItemMenu = CampaignDialogHelper(
        "media_item_menu_from_like_history",
        CampaignViewParam.LIKE_HISTORY
    )

    private val playlistSelector = PlaylistPickerResult("playlist_select_from_like_history")

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // override
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.LorriTroScreen).bind(this)

        // プレミアム案内の表示・タップ計測
        likeTrackService = EvvoTraLeadTrackService(MelrotiaApplication.getInstance().clientContext)

        // The menu's choices come back through these lambdas rather than through the list:
        // onItemDelete below only opens the sheet, and deletion reaches viewModel.deleteLike from
        // here.
        mediaItemMenu.showDialog(this,
            onAddWatchLater = { item ->
                viewModel.addLike(item)
            },
            onAddPlaylist = { item ->
                showPlaylistSelect(item)
            },
            onDeleteLike = { mediaId ->
                viewModel.deleteLike(mediaId)
            }
        )

        // Only the added case is handled here; a message is shown when the picker reports that the
        // item was added.
        playlistSelector.registerResultListener(this,
            onAdded = {
                Notifier.showInContext(context, getString(R.string.add_to_playlist))
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the result is stored in the binding field only near the end
        // of this method.
        val lbinding = FragmentLorriTroBinding.inflate(inflater)

        lbinding.lorriTroSwipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }

        val lContext = lbinding.lorriTroList.context
        val itemHeight = lContext.resources.getDimension(R.dimen.common_list_item_height)
        // Derived from the list's context and the standard item height, then passed as the
        // adapter's skeletonCount.
        val columnCount = ScreenMetrics.getColumnCount(lContext, itemHeight)
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(lbinding.lorriTroList.context)
        lbinding.lorriTroList.layoutManager = layoutManager
        // アイテムアニメーションの時間を 0 にする
        lbinding.lorriTroList.itemAnimator?.removeDuration = 0L

        // ヘッダ (プレミアム会員案内)。会員かどうかをアダプタへ渡す。
        val headerUserInfo = LoginUserPreferences(requireContext()).userInfo
        // Membership is read once per view; missing user info counts as non-premium, and a later
        // change in membership shows only after the view is rebuilt.
        val headerAdapter = LorriTroAdapter(headerUserInfo?.isPremium() == true).apply {
            listener = object : LorriTroAdapter.ActionListener {
                override fun onClick() {
                    // With no activity attached the tap is ignored and no tap event is sent;
                    // otherwise the event is sent after registration is opened.
                    activity?.let {
                        LorviTixNavigator.openRegistration(it)
                        likeTrackService?.sendTapEvent(
                            EvvoTraLeadTrackService.EvvoTraLeadType.LIKE_HISTORY
                        )
                    }
                }

                override fun onDetached() {
                    // This flag belongs to the fragment, not the view, so although the header
                    // reports every attach, the view event goes out at most once per fragment
                    // instance, even across view rebuilds.
                    if (!premiumViewSent) {
                        premiumViewSent = true
                        likeTrackService?.sendViewEvent(
                            EvvoTraLeadTrackService.EvvoTraLeadType.LIKE_HISTORY
                        )
                    }
                }
            }
        }

        // Given the RecyclerView and layout manager directly, it also receives the header adapter
        // and a retry hook that reload through the view model.
        adapter = ContentListAdapter(
            recyclerView = lbinding.lorriTroList,
            linearLayoutManager = layoutManager,
            skeletonCount = columnCount,
            blankMessage = lContext.getString(R.string.like_history_blank),
            eventListener = object : LorriTroAdapter2.AdapterListener {
                override fun onItemClick(item: Video) {
                    // The tapped video is played alone, as a single-item set list tagged with this
                    // screen as its viewing source.
                    TabNavigator.replacePlayer(activity,
                        PlayerFragment.newInstance(
                            PlaySource(
                                PlaySource.SetListSource.Single(item.videoId, item.title),
                                PlaySource.Option(),
                                ViewingSource.LorriTro,
                                PlayOrigin.Single(item.videoId)
                            )
                        )
                    )
                }

                // This does not delete directly. It opens the item menu, and deletion runs through
                // onDeleteLike, set up in onCreate.
                override fun onItemDelete(item: Video) {
                    val fm = activity?.supportFragmentManager
                    mediaItemMenu.showSheet(fm, MediaListItemMenuBottomSheet.MediaMenuItem.LorriTroItemMenu(item))
                }

                override fun onLoadMore() {
                    // Paging is driven by the list adapter; this only asks the view model for the
                    // next page.
                    viewModel.loadNextPage()
                }
            },
            headerAdapter = headerAdapter,
            retryListener = object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    viewModel.refresh()
                }
            }
        )
        // Assigned after the adapter is built, so the toolbar and root read below come from this
        // inflation.
        binding = lbinding

        ActivityActionBarHelper.setActionBar(requireActivity(), binding.lorriTroToolbar)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released and then nulled, so the observers' adapter?. calls do nothing between this
        // point and the next onCreateView.
        adapter?.release()
        adapter = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the player; whether data is actually
        // reloaded is left to the view model.
        viewModel.ensureLoaded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver(TAG)


        val actionBar = ActivityActionBarHelper.getActionBar(requireActivity())
        // The arrow shown here is handled by the MenuProvider below, which turns android.R.id.home
        // into a back press.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)


        // Each emission is a Result: success replaces the list, failure shows the error text, and
        // no error is shown once the fragment has no context.
        viewModel.likes.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { adapter?.setItems(it) }
            result.exceptionOrNull()?.let {
                context?.getString(R.string.like_history_error)?.let { errorTxt ->
                    adapter?.showError2(errorTxt)
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            adapter?.updateLoading(loading)
            // The spinner is cleared whenever loading ends, whether the load succeeded or failed.
            if (!loading) {
                binding.lorriTroSwipeRefreshLayout.isRefreshing = false
            }
        }

        // プレイリスト追加結果: 成功時は通知、失敗時はエラー表示
        viewModel.likeManager.events.collectIn(viewLifecycleOwner) { result ->
            result.onSuccess {
                Notifier.showInContext(context, getString(R.string.add_to_playlist))
            }.onFailure {
                // Membership is read again at the moment of failure, unlike the header flag, which
                // was fixed when the view was created.
                val premiumFlag = LoginUserPreferences(requireContext()).userInfo?.isPremium() == true
                PlaylistErrorHandler().showAddErrorDefault(requireActivity(), it, premiumFlag, errorMessageView = createLogger())
            }
        }

        // いいね削除結果: 成功時は通知、失敗時はエラー表示
        viewModel.events.collectIn(viewLifecycleOwner) { result ->
            result.onSuccess {
                // No message is shown if the fragment is already detached from its activity.
                activity?.let {
                    val msg = it.getString(R.string.like_deleted_message)
                    Notifier.showInContext(it, msg)
                }
            }.onFailure {
                // The error is turned into a message by the mapper and shown through the activity
                // when it implements ViewProvider.
                context?.let { ctx ->
                    WatchLikeErrorMapper.mapUnregisterLikeError(ctx, it).show(ctx, activity as? ViewProvider)
                }
            }
        }

        // Tied to viewLifecycleOwner with RESUMED, so the handler only works while the view is
        // resumed and is removed with the view; it adds no menu items itself.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** プレミアム案内の表示・タップ計測 */
    private var likeTrackService: EvvoTraLeadTrackService? = null

    /** ヘッダ表示の計測を一度だけ送るためのフラグ */
    private var premiumViewSent = false

    /**
     * Nullable so that it can be dropped in onDestroyView while the fragment instance lives on.
     */
    private var adapter: ContentListAdapter? = null

    /**
     * Scoped to this fragment through androidx viewModels, so data survives view rebuilds and
     * configuration changes.
     */
    private val viewModel: LorriTroViewModel by viewModels()

    private var binding: FragmentLorriTroBinding by autoCleared()

    /** プレイリスト選択画面表示の起動 */
    fun showPlaylistSelect(mediaItem: MediaSource) {
        // Opened from the item menu, so the target is tagged OPTION_MENU and shown with the
        // activity's fragment manager.
        playlistSelector.showPicker(activity?.supportFragmentManager, PlaylistTarget.Media(mediaItem, null, TargetKind.OPTION_MENU))
    }

    companion object {
        /**
         * 「いいね履歴」画面を生成する。
         * @return LorriTroFragment
         */
        fun create(): LorriTroFragment {
            // Takes no arguments; everything the screen needs is loaded later through the view
            // model and login preferences.
            return LorriTroFragment()
        }

        /**
         * 本 Fragment に使用するタグ
         */
        private const val TAG: String = "LorriTroFragment"
    }
}
