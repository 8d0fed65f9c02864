/*
 * Shows one user's uploaded videos as a paged list under a summary header, fed by
 * UserMediaListViewModel, and opens the player from it. onCreate reads FragmentParams from the
 * arguments, seeds the view model with a summary item and registers the item-menu and
 * playlist-picker handlers. onCreateView builds the RecyclerView, the header and the adapter.
 * onViewCreated connects the view model's LiveData and flows to the adapter, the header and the
 * toolbar. Paging runs through ItemsEndlessScrollListener, which reads the item count from the
 * view model and asks it for the next page; the items and errors observers report each outcome
 * back to that listener.
 */
package app.usermedia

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
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premiumuser.LoginUserPreferences
import app.adapter.ActivityActionBarHelper
import app.adapter.EndlessScrollListener
import app.adapter.HeaderAdapter
import app.analytics.Screen
import app.binding.PlaylistBinding
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet.MediaMenuItem
import app.adapter.ContentAdapter
import app.download.MediaSource
import app.highlight2.PlaySource
import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics
import app.launcher.CampaignViewParam
import app.mediadetail.PlaybackMode
import app.playhistory.PlaySource as PlaylistSource
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import app.dorveto.ViewingSource
import app.uservideos.Video
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import kotlinx.parcelize.Parcelize

class UserMediaListFragment : Fragment() {
    /**
     * Like the other autoCleared fields below, this is assigned in onCreateView and read only by
     * onViewCreated and by callbacks that run while the view exists.
     */
    private var binding: PlaylistBinding by autoCleared()
    /**
     * Set in onCreate only when the arguments carry FragmentParams; without them, the first access
     * in a lambda or lifecycle method throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserMediaListViewModel
    private var adapterDelegate: UserMediaListAdapter by autoCleared()
    private var headerView: UserMediaSummaryView by autoCleared()
    private var endlessScrollListener: EndlessScrollListener by autoCleared()

    /**
     * Handles the long-press item menu: showDialog in onCreate attaches the handlers, and
     * showMediaItemMenu opens the sheet through showSheet.
     */
    private val mediaItemMenuDelegate = CampaignDialogHelper(
        requestCode = "media_item_menu_from_user_media_list",
        campaignViewParam = CampaignViewParam.USER_MEDIA_LIST
    )
    /**
     * Handles the playlist picker: onCreate registers its result listener and showPlaylistSelect
     * opens it.
     */
    private val playlistSelectDelegate = PlaylistPickerResult("playlist_select_from_user_media_list")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.UserAllArtworksScreen).bind(this)

        arguments?.let {
            // From API 33 on, the typed getParcelable is used; older versions use the deprecated
            // untyped call with a safe cast, so a value of the wrong type yields null instead of
            // throwing.
            val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("fragment_params", FragmentParams::class.java)
            } else {
                @Suppress("DEPRECATION") it.getParcelable("fragment_params") as? FragmentParams
            }

            params?.let {
                // The seed summary has no thumbnail; the thumbnail is only shown once
                // summaryLiveData delivers one.
                val userMediaListItem = UserMediaListItem.createSummary(
                    userId = it.userId,
                    userName = it.userName,
                    userIconUrl = it.userIconUrl,
                    thumbnailUrl = null,
                    isFollowingUser = it.isFollowingUser
                )
                // ViewModelProvider keeps the same instance for this fragment across configuration
                // changes, so this factory's summary only matters when the instance is first
                // created.
                viewModel = ViewModelProvider(
                    this,
                    UserMediaListViewModel.Factory(userMediaListItem)
                )[UserMediaListViewModel::class.java]
            }
        }

        // These lambdas read viewModel only when a menu choice arrives, which is after the
        // assignment above.
        mediaItemMenuDelegate.showDialog(
            fragment = this,
            onAddWatchLater = { viewModel.onMediaWrapper(it) },
            onAddPlaylist = { showPlaylistSelect(it) }
        )

        // Each picker result shows the add_to_playlist message.
        playlistSelectDelegate.registerResultListener(this, { showMessage(getString(R.string.add_to_playlist)) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dataBinding = PlaylistBinding.inflate(inflater, container, false)

        val recyclerView = dataBinding.playlistList

        // Item height and header height both read common_list_item_height. The resulting rowCount
        // sets both the skeleton row count and the paging threshold.
        val itemHeight = recyclerView.context.resources.getDimension(R.dimen.common_list_item_height)
        val headerHeight = recyclerView.context.resources
            .getDimension(R.dimen.common_list_item_height)
        val rowCount = ScreenMetrics.getRowCount(
            recyclerView.context,
            itemHeight,
            headerHeight
        )
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        // A zero add duration makes new rows appear at once instead of fading in.
        recyclerView.itemAnimator?.apply {
            addDuration = 0
        }
        (dataBinding.playlistList.itemAnimator as? DefaultItemAnimator)?.apply {
            // Change animations are turned off so that rebinding an item does not crossfade it.
            supportsChangeAnimations = false
        }

        headerView = UserMediaSummaryView(requireActivity())
        headerView.eventListener = object : UserMediaSummaryView.SummaryEventListener {
            override fun onSabiMedleyClick() {
                startPlayback(playbackMode = PlaybackMode.SABI_MEDLEY)
            }

            override fun onShuffleClick() {
                startPlayback(playbackMode = PlaybackMode.SHUFFLE)
            }

            override fun onItemsOrderChanged(itemsOrder: ItemsOrder) {
                viewModel.changeItemsOrder(itemsOrder)
            }
        }
        // The start-watch button stays disabled until the items observer sees a non-empty list.
        headerView.setStartWatchButtonEnabled(false)
        val headerAdapter = HeaderAdapter()
        headerAdapter.setHeaderView(headerView)
        val noItemsMessage = getString(R.string.user_media_blank_message)
        val blankOrErrorMarginVertical = recyclerView.resources.getDimension(
            R.dimen.playlist_detail_blank_or_error_margin_vertical
        )
        // Retry from the blank or error state reloads the whole list from the start.
        val retryListener = object : BlankOrErrorAdapter.RetryListener {
            override fun onRetry() {
                viewModel.reload()
            }
        }
        // Despite its name, this is the row event listener: a tap plays starting from that video,
        // and a long press opens the item menu.
        val userMediaListAdapter = object : ContentAdapter.EventListener {
            override fun onItemClick(item: Video) {
                startPlayback(item.videoId)
            }

            override fun onItemLongClick(item: Video) {
                showMediaItemMenu(item)
            }
        }
        // The load-more button asks for the next page, the same call the scroll listener makes.
        val loadFailedMessage = getString(R.string.playlist_items_read_more)
        adapterDelegate = UserMediaListAdapter(
            recyclerView = recyclerView,
            linearLayoutManager = layoutManager,
            skeletonCount = rowCount,
            headerAdapter = headerAdapter,
            blankMessage = noItemsMessage,
            blankOrErrorStateMarginVertical = blankOrErrorMarginVertical,
            listener = retryListener,
            eventListener = userMediaListAdapter,
            loadMoreButtonText = loadFailedMessage,
            loadMoreButtonListener = { viewModel.loadNextPage() }
        )

        // This local shadows the field. The field assignment below lets the observers set up in
        // onViewCreated report load results to the same listener.
        val endlessScrollListener = ItemsEndlessScrollListener(
            layoutManager = layoutManager,
            visibleThreshold = rowCount
        )
        recyclerView.addOnScrollListener(endlessScrollListener)
        // setup pagination
        this.endlessScrollListener = endlessScrollListener

        binding = dataBinding
        // The toolbar becomes the activity's action bar here, so onViewCreated can then set the
        // home indicator on it.
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The tint applies only while the fragment is started; onStop removes it again by setting
        // the tint list to null.
        binding.toolbar.navigationIcon?.setTint(
            ContextCompat.getColor(
                requireContext(),
                R.color.playlist_navigation_icon
            )
        )
        // The flag is stored in the view model, so the reload happens once per view model instance
        // and not on every return to the started state.
        if (!viewModel.isVisible) {
            viewModel.reload()
            viewModel.setVisibleFlag(true)
        }
    }

    override fun onStop() {
        super.onStop()
        binding.toolbar.navigationIcon?.setTintList(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("UserMediaListFragment")
        // The activity title is blanked because the user's name goes into toolbarTitle from the
        // summary.
        ActivityActionBarHelper.setActivityTitle(requireActivity(), "")
        ActivityActionBarHelper.getActionBar(requireActivity())?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        binding.toolbarMenuShare.isVisible = false
        binding.toolbarMenuCopy.isVisible = false
        // This listener drives the header and toolbar motion progress from the scroll position.
        binding.playlistList.addOnScrollListener(HeaderScrollListener(binding.playlistList))
        binding.refreshView.setOnRefreshListener {
            viewModel.reload()
        }

        // When the summary has a thumbnail, it loads blurred with a placeholder. With no
        // thumbnail, only the unblurred placeholder resource is shown.
        viewModel.summaryLiveData.observe(viewLifecycleOwner) { summary ->
            binding.let { binding ->
                summary.thumbnailUrl?.let { thumbnail ->
                    ImageLoader.loadUrlWithPlaceholderId(
                        context = requireContext(),
                        url = thumbnail,
                        imageView = binding.thumbnail,
                        options = listOf(ImageLoader.ImageTransform.BLUR_TRANSFORMATION),
                        placeholderResourceId = R.drawable.playlist_detail_placeholder
                    )
                } ?: ImageLoader.loadResource(
                    context = requireContext(),
                    resourceId = R.drawable.playlist_detail_placeholder,
                    imageView = binding.thumbnail,
                    options = emptyList()
                )

                with(binding.toolbarTitle) {
                    text = summary.userName
                }

                // Share, copy and edit are hidden again on every summary emission.
                binding.toolbarMenuShare.isVisible = false
                binding.toolbarMenuCopy.isVisible = false
                binding.toolbarMenuEdit.isVisible = false
                headerView.bindItem(summary)
            }
        }

        // On success the list content is replaced, the scroll listener is told the load finished,
        // and the start button is enabled only for a non-empty list. On failure the error text is
        // shown inside the list and the scroll listener is told the load failed.
        viewModel.items.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { items ->
                adapterDelegate.setContent(items)
                endlessScrollListener.notifyLoadSucceeded()
                headerView.setStartWatchButtonEnabled(items.isNotEmpty())
            } ?: result.exceptionOrNull()?.let {
                val errorMessage = ErrorMessageProvider().getErrorMessage(
                    context = context,
                    throwable = it
                )
                adapterDelegate.showError(errorMessage)
                endlessScrollListener.notifyLoadFailed()
            }
        }

        // Errors on this flow are shown through ErrorMessagePresenter and also count as a failed
        // page load. Both steps are skipped when the fragment has no context.
        viewModel.errors.collectIn(viewLifecycleOwner) {
            context?.let { context ->
                ErrorMessagePresenter().showError(
                    context = context,
                    throwable = it,
                    errorMessageView = createLogger()
                )
                endlessScrollListener.notifyLoadFailed()
            }
        }

        // These are results of watch-later adds: success shows a message, and failure goes to
        // PlaylistErrorHandler with the premium flag from isLoggedIn.
        viewModel.mediaActions.events.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showMessage(getString(R.string.add_to_playlist))
            }
            result.exceptionOrNull()?.let {
                PlaylistErrorHandler().showAddErrorDefault(
                    context = requireActivity(),
                    throwable = it,
                    isPremium = isLoggedIn(),
                    errorMessageView = createLogger(),
                )
            }
        }

        viewModel.loadState.observe(viewLifecycleOwner) { loadState ->
            adapterDelegate.setLoadingState(loadState)
            // The swipe-refresh spinner stops as soon as no load is running, whichever action
            // started the load.
            if (!loadState.isLoading) {
                binding.refreshView.isRefreshing = false
            }
        }

        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            binding.playlistProgress.isVisible = when (progress) {
                UserMediaListViewModel.LoadState.DONE -> false
                UserMediaListViewModel.LoadState.IN_PROGRESS -> true
            }
        }

        // Registered with viewLifecycleOwner and RESUMED, this provider is active only while the
        // view is resumed and goes away with the view. Home is handled as a back press.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // do nothing
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        return true
                    }
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Returns the stored user's isPremium value, or false when there is no user info or the value
     * is null.
     */
    private fun isLoggedIn() =
        LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false

    private inner class ItemsEndlessScrollListener(
        layoutManager: ScrollEnabledSwitchableLinearLayoutManager,
        visibleThreshold: Int
    ) : EndlessScrollListener(
        layoutManager = layoutManager,
        visibleItemCount = visibleThreshold
    ) {
        /**
         * Counts only items from a successful result, so before the first load or after a failure
         * the total is 0.
         */
        override fun getTotalItemCount(): Int {
            return viewModel.items.value?.getOrNull()?.size ?: 0
        }

        override fun onLoadMore() {
            viewModel.loadNextPage()
        }
    }

    /**
     * The media is wrapped as an OPTION_MENU playlist target. When the fragment is detached, the
     * fragment manager passed on is null.
     */
    private fun showPlaylistSelect(media: MediaSource) {
        val option = PlaylistTarget.Media(media, null, TargetKind.OPTION_MENU)
        playlistSelectDelegate.showPicker(activity?.supportFragmentManager, option)
    }

    private inner class HeaderScrollListener(
        private val recyclerView: RecyclerView
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // change toolbar alpha
            val headerHeight = this.recyclerView.context.resources
                .getDimension(R.dimen.playlist_header_height)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            // Despite the name, this dy is the list's total vertical scroll offset, not the
            // per-event delta it shadows. Example: with a header height of 300px, first visible
            // item 0 and an offset of 150, progress is 150 / 300 = 0.5. An offset of 400, or any
            // later row being first, gives 1.
            val dy = recyclerView.computeVerticalScrollOffset()
            val toolbarAlpha =
                if (firstVisible > 0 || dy.toFloat() > headerHeight) 1F
                else (dy / headerHeight.toFloat())
            binding.thumbnailMotionLayout.progress = toolbarAlpha
            binding.toolbarMotionLayout.progress = toolbarAlpha
            val listOf = listOf<View>(
                binding.toolbarMenuShare,
                binding.toolbarMenuCopy,
                binding.toolbarMenuEdit
            )
            // The toolbar buttons can be clicked only while progress is below 0.5, that is, while
            // less than half the header has scrolled away.
            listOf.forEach { item ->
                item.isClickable = toolbarAlpha < 0.5f
            }
        }
    }

    private fun showMediaItemMenu(item: Video) {
        mediaItemMenuDelegate.showSheet(
            manager = activity?.supportFragmentManager,
            requestData = MediaMenuItem.UserMediaListItemMenu(item)
        )
    }

    /**
     * Playback starts only when the summary and its userName, userIconUrl and isFollowingUser are
     * all non-null; otherwise the call returns silently. newInstance sets neither an icon URL nor
     * a following flag, so in that case playback depends on the summary the view model publishes.
     * Header buttons pass no videoId; a row tap passes that row's id.
     */
    private fun startPlayback(
        videoId: String? = null,
        playbackMode: PlaybackMode = PlaybackMode.NORMAL
    ) {
        val summary = viewModel.summaryLiveData.value ?: return

        val userName = summary.userName ?: return
        val userIconUrl = summary.userIconUrl ?: return
        val isFollowingUser = summary.isFollowingUser ?: return
        // The sort is the summary's current items order. The SHUFFLE and SABI_MEDLEY modes each
        // set their own start flag, so NORMAL leaves both false.
        val playSource = PlaySource(
            setListSource = PlaySource.SetListSource.UserUploaded(
                userId = summary.userId,
                userName = userName,
                sort = summary.itemsOrder,
                startMediaId = videoId
            ),
            option = PlaySource.Option(
                isShuffleOnStartEnabled = playbackMode == PlaybackMode.SHUFFLE,
                isShuffleOffStartEnabled = false,
                isSabiMedleyStartEnabled = playbackMode == PlaybackMode.SABI_MEDLEY
            ),
            viewingSource = if (isFollowingUser) {
                ViewingSource.FollowingUserAllArtworks
            } else {
                ViewingSource.UserAllArtworks
            },
            playHistoryParams = PlaylistSource.User.create(
                userId = summary.userId,
                userName = userName,
                userIconUrl = userIconUrl
            )
        )

        // The player replaces the current screen through TabNavigator only while the fragment is
        // attached to an activity.
        activity?.let {
            TabNavigator.replacePlayer(it, PlayerFragment.newInstance(playSource))
        }
    }

    /**
     * Both factories store FragmentParams under "fragment_params", the key onCreate reads.
     */
    companion object Factory {
        /**
         * This variant leaves userIconUrl and isFollowingUser null in the params.
         */
        fun newInstance(userId: Long, userName: String): UserMediaListFragment {
            val fragment = UserMediaListFragment()
            val bundle = Bundle()
            bundle.putParcelable("fragment_params", FragmentParams(userId, userName))
            fragment.arguments = bundle
            return fragment
        }

        fun newInstanceWithIcon(
            userId: Long,
            userName: String,
            userIconUrl: String,
            isFollowingUser: Boolean
        ): UserMediaListFragment {
            val fragment = UserMediaListFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "fragment_params",
                FragmentParams(userId, userName, userIconUrl, isFollowingUser)
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /** 起動時に必要となるパラメータ群。 */
    @Parcelize
    data class FragmentParams(
        val userId: Long,
        val userName: String? = null,
        val userIconUrl: String? = null,
        val isFollowingUser: Boolean? = null,
    ) : Parcelable
}
