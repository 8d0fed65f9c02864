/*
 * Shows a video's details in a full-height bottom sheet: title, link-aware description, tag chips,
 * a blurred thumbnail, a paged metadata strip and a horizontal row of related mylists.
 * onViewCreated builds every adapter and layout manager, then fills them from two
 * MediaDetailViewModel streams: channel for the video and relatedItems for the mylists. onStart
 * starts the related-items load, guarded by a refresh-pending flag kept in the view model, and
 * shows skeleton placeholders until the relatedItems observer swaps in real content. Opening a
 * mylist stores a DismissAction in the view model's filterState, and onDismiss forwards it to the
 * parent fragment manager as a fragment result.
 */
package jp.solveren.melrotia.ui.player

import app.analytics.Screen
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.browser.UrlOpener
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.BottomSheetMediaDetailBinding
import deeplink.DeepLinkTarget
import app.dialog.DialogManager
import app.dialog.MuteUserDialogFactory
import app.mute2.AddMutedOwnerErrorMapper
import app.ui.util.notPressTwice
import home2.HomeTrendMylistItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.OwnerRouter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import app.launcher.CampaignViewParam
import app.launcher.NicocasLauncher
import app.styles.attachCrashlyticsObserver
import app.mediadetail.MediaDetailAdapter
import app.mediadetail.AdapterSwitcher
import app.mediadetail.ContentAdapter
import app.mediadetail.ListItemMarginDecoration
import app.mediadetail.SkeletonAdapter
import callback.TextListener
import app.mute.MuteService
import player.PlaybackOwner
import app.highlight2.PlaySource
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import recommend.RecommendResponseLogTracker
import search.result.ui.SearchResultFragment
import search.SearchConfig
import app.dorveto.ViewingSource
import app.imageloader.FollowingUserParser
import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics
import app.video.owner.Video
import app.adapter.InterceptingLinkMovementMethod
import app.adapter.MelrotiaUrlInterceptor
import app.adapter.Notifier
import java.io.Serializable

class MediaDetailBottomSheet : BottomSheetDialogFragment() {
    private val viewModel: MediaDetailViewModel by viewModels()

    private val messageListener = MessageListener()
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws if it is read
     * outside that window, so callbacks that can run after the view is gone must use the nullable
     * field or bail out first.
     */
    private var binding: BottomSheetMediaDetailBinding? = null
    private val requireBinding get() = binding!!

    private var tagAdapter: TagListAdapter? = null
    private var detailAdapter: MediaDetailAdapter? = null
    /**
     * Assigned in onViewCreated; onStart reads it, which works because onStart runs after the view
     * has been created.
     */
    private var relatedMylistAdapterDelegate: AdapterSwitcher by autoCleared()

    /**
     * Returns the custom dialog so the sheet opens already expanded and fills the screen height
     * instead of peeking.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        FullHeightBottomSheetDialog(requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.VideoDetailsScreen)
            .bind(this)
    }

    /**
     * Inflated without a parent, so the root is not attached here; the dialog adds it through
     * setContentView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = BottomSheetMediaDetailBinding
        .inflate(LayoutInflater.from(context))
        .also { binding = it }
        .root

    /**
     * The adapters are detached from their RecyclerViews and the fields dropped because the
     * fragment and its view model outlive the view; onViewCreated builds fresh ones for the next
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.tags?.adapter = null
        binding?.metaDataContainer?.adapter = null
        tagAdapter = null
        detailAdapter = null
        binding = null
    }

    /**
     * A null filterState sends nothing, so the parent only gets a result when an action was
     * recorded. For example, after playInMiniPlayer the result is SHOW_MINI_PLAYER_AFTER_DISMISS.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val dismissAction = viewModel.filterState.value
        dismissAction?.also { sendDismissResult(it) }
    }

    override fun onStart() {
        super.onStart()

        // The pending flag lives in the view model, so later onStart calls skip the load while it
        // stays true, including after the view is recreated.
        if (viewModel.isRefreshPending()) return
        viewModel.loadRelatedItems()

        viewModel.setRefreshPending(true)
        // Placeholders are shown and horizontal scrolling is locked while loading; the
        // relatedItems observer undoes both once data arrives.
        relatedMylistAdapterDelegate.showSkeleton()

        val lm = requireBinding.relatedMylistList.layoutManager
        (lm as? ScrollEnabledSwitchableLinearLayoutManager)?.setHorizontalScrollEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver("MediaDetailBottomSheetDialog")
        // The owner action does nothing unless an activity is attached, a video is loaded and
        // PlaybackOwner can derive an owner from it.
        detailAdapter = MediaDetailAdapter().also { adapter ->
            adapter.onAction = onAction@{
                val activity = activity ?: return@onAction
                val videoWatch = viewModel.channel.value ?: return@onAction
                PlaybackOwner.fromVideoWatch(videoWatch)
                    ?.let { OwnerRouter.navigateToOwner(activity, it) }
            }
        }
        tagAdapter = TagListAdapter().also { adapter ->
            adapter.tagSelectListener =
                object : TagListAdapter.TagSelectListener {
                    override fun onTagSelected(tag: String) =
                        searchByTag(tag)
                }
        }

        val binding = requireBinding
        val tags = binding.tags

        // Tag chips flow left to right and wrap onto new rows, each stretched to its row's height.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        tags.layoutManager = flexboxLayoutManager

        tags.adapter = tagAdapter
        tags.addItemDecoration(ListItemMarginDecoration())
        binding.containerScroll.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldX, oldY ->
                onHeaderScrolled(binding, v, scrollX, scrollY, oldX, oldY)
            },
        )

        binding.metaDataContainer.run {
            val linearLayoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }

            layoutManager = linearLayoutManager
            adapter = detailAdapter

            // Snapping makes the horizontal strip settle one page at a time, and the scroll
            // listener mirrors the first visible page into the dot indicator.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast holds because the LinearLayoutManager was assigned a few lines
                    // above.
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val position = lm.findFirstVisibleItemPosition()
                    binding.headerDotNavigation.setActivePosition(position)
                }
            })
        }

        binding.close.setOnClickListener(::onDismissClick)
        // The dot count is a fixed two and is not read from the detail adapter.
        binding.headerDotNavigation.setItemCount(2)

        binding.relatedMylistList.layoutManager =
            ScrollEnabledSwitchableLinearLayoutManager(view.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }

        // Tapping a related mylist logs its recommendation id when present, then opens it through
        // playInMiniPlayer, which also dismisses the sheet.
        val animeAdapterDelegate =
            ContentAdapter().also { adapter ->
                adapter.onItemClick = { item ->
                    item.recommendId?.also { RecommendResponseLogTracker.trackContent(it) }
                    playInMiniPlayer(item.mylistId)
                }
            }

        // One placeholder per column that fits on screen, counted by ScreenMetrics from the item
        // width; a count of 3 gives a list of three Unit entries.
        val skeletonAdapterDelegate =
            SkeletonAdapter().also { adapter ->
                val columnNum = ScreenMetrics.getColumnCount(
                    binding.relatedMylistList.context,
                    binding.relatedMylistList.context.resources.getDimension(R.dimen.mylist_horizontal_list_item_width),
                )
                val list =
                    List(columnNum) {
                        Unit
                    }
                adapter.submitList(list)
            }

        // The list is bound once to the switcher's ConcatAdapter; later loading and content states
        // go through showSkeleton and showContent instead of replacing the RecyclerView's adapter.
        relatedMylistAdapterDelegate = AdapterSwitcher(
            ConcatAdapter(),
            animeAdapterDelegate,
            skeletonAdapterDelegate,
        )

        relatedMylistAdapterDelegate.concatAdapter
        binding.relatedMylistList.adapter = relatedMylistAdapterDelegate.concatAdapter

        binding.report.setOnClickListener(::onMoreClick)
        binding.muteUser.setOnClickListener(::onMuteUserClick)

        // Observers follow the view lifecycle, so they stop with the binding and are re-registered
        // on each new view.
        val lifecycleOwner = viewLifecycleOwner
        viewModel.channel.observe(
            lifecycleOwner,
            Observer { videoWatch ->
                val context = context ?: return@Observer
                videoWatch ?: return@Observer
                val binding = requireBinding

                val title = videoWatch.video.title
                binding.title.text = title
                binding.toolbarTitle.text = title

                // The description is only replaced when the parser returns a result; otherwise the
                // earlier text stays.
                FollowingUserParser.instance.parseHtml(videoWatch.video.description)
                    ?.also { spanned -> binding.description.text = spanned }

                // A new listener is added on every emission; each one removes itself on its first
                // layout pass.
                binding.description.viewTreeObserver.addOnGlobalLayoutListener(
                    DescriptionLayoutListener(binding),
                )

                tagAdapter?.tags = videoWatch.videoTagInfo.getTags()
                Video.fromVideoWatch(videoWatch).thumbnailUrl
                    ?.also {
                        ImageLoader.loadUrlWithPlaceholder(
                            context,
                            it,
                            binding.thumbnail,
                            listOf(ImageLoader.ImageTransform.BLUR_TRANSFORMATION),
                        )
                    }
                // The detail strip gets the whole video object and builds its pages from it.
                detailAdapter?.videoWatch = videoWatch
            },
        )

        // Each related mylist is mapped to a HomeTrendMylistItem; sample entries without a video
        // or thumbnail are dropped by mapNotNull, so the thumbnail list can be shorter than
        // sampleItems.
        viewModel.relatedItems.observe(
            lifecycleOwner,
            Observer { relatedMylist ->

                val list =
                    relatedMylist.map { item ->
                        HomeTrendMylistItem(
                            item.content.id,
                            null,
                            item.content.name,
                            item.content.owner?.name,
                            item.content.sampleItems
                                .mapNotNull { mylistItem -> mylistItem.video?.thumbnailUrl },
                            item.recommendId,
                        )
                    }
                // Switches out of the skeleton state before submitting, then re-enables the
                // scrolling that onStart disabled.
                relatedMylistAdapterDelegate.showContent()
                relatedMylistAdapterDelegate.contentAdapter.submitList(list)

                val lm = requireBinding.relatedMylistList.layoutManager
                (lm as? ScrollEnabledSwitchableLinearLayoutManager)?.setHorizontalScrollEnabled(true)
            },
        )
    }

    private fun onHeaderScrolled(
        binding: BottomSheetMediaDetailBinding,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldX: Int,
        oldY: Int,
    ) {
        // The header height in pixels is the scroll distance over which the header animates; if
        // the fragment is detached, nothing is updated.
        val duration = context?.resources?.getDimension(R.dimen.video_detail_header_height) ?: return

        // Progress grows linearly and is clamped at 1. With a 300px header, scrollY 150 gives 0.5
        // and scrollY 450 gives 1.
        val dur = if (scrollY > duration) {
            1f
        } else {
            scrollY / duration
        }

        // All three motion layouts get the same progress so they move in step.
        binding.let {
            it.thumbnailMotionLayout.progress = dur
            it.toolbarMotionLayout.progress = dur
            it.metaDataMotionLayout.progress = dur
        }
    }

    private fun onDismissClick(v: View) {
        dismiss()
    }

    private fun onMoreClick(v: View) {
        v.notPressTwice()
        context?.let { viewModel.openReportPage(it) }
    }

    private fun onMuteUserClick(v: View) {
        v.notPressTwice()
        showItemMenu()
    }

    internal fun showSnackbar(text: String) =
        Notifier.showSnackbar(requireBinding.root, text)

    internal fun showToast(text: String) =
        Notifier.showAlert(requireActivity(), text)

    /**
     * filterState must be set before dismiss() because onDismiss reads it to build the fragment
     * result.
     */
    internal fun playInMiniPlayer(mylistId: Long) {
        val activity = activity ?: return
        TabNavigator.pushFragment(activity, VelveViaFragment.createById(mylistId))
        viewModel.filterState.value = DismissAction.SHOW_MINI_PLAYER_AFTER_DISMISS
        dismiss()
    }

    /**
     * Navigation runs inside the callback passed to addSearchHistory, so the tag search opens from
     * there, sorted by view count descending.
     */
    private fun searchByTag(tag: String) {
        viewModel.addSearchHistory(tag) {
            TabNavigator.pushFragment(
                activity,
                SearchResultFragment.newInstance(
                    tag,
                    SearchConfig(
                        SearchConfig.SearchType.TAG,
                        SearchConfig.SortType.VIEW_COUNT_DESC,
                    ),
                ),
            )
        }
    }

    /**
     * The factory's lambda mutes the channel when the video has one and the user owner otherwise;
     * with neither, nothing is muted. SUCCESS and ALREADY_EXISTS show a snackbar, other results
     * are ignored, and thrown errors go to AddMutedOwnerErrorMapper with messageListener.
     */
    private fun showItemMenu() {
        val d = context ?: return

        val dialog = MuteUserDialogFactory().create(d) {
            val onResult: (MuteService.MuteResult) -> Unit = { result ->
                when (result) {
                    MuteService.MuteResult.SUCCESS ->
                        showSnackbar(d.getString(R.string.mute_add_result_success))

                    MuteService.MuteResult.ALREADY_EXISTS ->
                        showSnackbar(d.getString(R.string.mute_add_result_already_exist))

                    else -> {}
                }
            }
            val onAdded: (Throwable) -> Unit = { throwable ->
                AddMutedOwnerErrorMapper()
                    .showAddMutedOwnerError(d, throwable, messageListener)
            }

            val videoWatch = viewModel.channel.value ?: return@create

            if (videoWatch.channel != null) {
                videoWatch.channel
                    ?.also { viewModel.muteChannel(it.getId(), onResult, onAdded) }
            } else if (videoWatch.owner != null) {
                videoWatch.owner
                    ?.let { viewModel.muteUser(it.id, onResult, onAdded) }
            }
        }

        DialogManager.getInstance().show2(dialog)
    }

    /**
     * The parent must listen on the "player_media_detail_dismiss_result" key and read
     * "result_data" as a Serializable DismissAction.
     */
    private fun sendDismissResult(dismissAction: DismissAction) {
        val result = Bundle().apply {
            putSerializable("result_data", dismissAction)
        }
        parentFragmentManager.setFragmentResult("player_media_detail_dismiss_result", result)
    }

    /**
     * Applied once after the description's first layout: it unregisters itself first so it cannot
     * run again, then sets the label and routes link taps through DescriptionLinkListener.
     */
    private inner class DescriptionLayoutListener(
        private val binding: BottomSheetMediaDetailBinding,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * If the fragment is detached, it returns before unregistering, so the listener stays
         * attached and tries again on the next layout.
         */
        override fun onGlobalLayout() {
            val context = context ?: return
            binding.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
            binding.description.labelText = context.getString(R.string.detail_next)
            binding.description.movementMethod = InterceptingLinkMovementMethod(
                MelrotiaUrlInterceptor(
                    DescriptionLinkListener(),
                ),
            )
        }
    }

    /**
     * Bottom sheet dialog that opens expanded and stretches its sheet to the full height.
     */
    class FullHeightBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
        /**
         * Behavior settings apply to the view's parent; if the parent is not a View, the dialog
         * keeps its default sizing and collapse behavior.
         */
        override fun setContentView(view: View) {
            super.setContentView(view)
            val parent = view.parent as? View ?: return
            val behavior = BottomSheetBehavior.from(parent)
            // Skipping the collapsed state means a downward drag goes straight from expanded to
            // hidden.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Forcing MATCH_PARENT on the sheet container stretches it to full height even when
            // the content is shorter.
            val designBottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            designBottomSheet?.let {
                val p = it.layoutParams
                p.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = p
            }
        }
    }

    /**
     * Routes the mute error mapper's messages: onFirst shows a toast on the activity, onSecond a
     * snackbar on the sheet.
     */
    private inner class MessageListener : TextListener {
        override fun onFirst(text: String) =
            showToast(text)

        override fun onSecond(text: String) =
            showSnackbar(text)
    }

    /**
     * Handles links tapped in the description; each route needs an attached activity and silently
     * does nothing without one.
     */
    private inner class DescriptionLinkListener : MelrotiaUrlInterceptor.MelrotiaEventListener {
        override fun onVideoRoute(event: DeepLinkTarget.Play) {
            // The player is replaced with a PlaySource copied from the link, except that the
            // viewing source becomes VideoDetail.
            TabNavigator.replacePlayer(
                activity ?: return,
                PlayerFragment.newInstance(
                    PlaySource(
                        event.playSource.setListSource,
                        event.playSource.option,
                        ViewingSource.VideoDetail,
                        event.playSource.playHistoryParams,
                    ),
                ),
            )
        }

        override fun onMylistRoute(event: DeepLinkTarget.MylistDetail) {
            // Mylist links behave like tapping a related mylist, including recording the dismiss
            // action and closing the sheet.
            playInMiniPlayer(event.mylistId)
        }

        override fun onLiveRoute(event: DeepLinkTarget.Live) {
            NicocasLauncher.openLiveInNicocas(
                activity ?: return,
                event.liveId,
                CampaignViewParam.MEDIA_DETAIL,
            )
        }

        override fun onUriOpened(uri: Uri) {
            UrlOpener.openUri(
                activity ?: return,
                uri,
            )
        }
    }

    /**
     * Serializable so it can travel in the result Bundle through putSerializable.
     */
    enum class DismissAction : Serializable {
        DEFAULT,
        SHOW_MINI_PLAYER_AFTER_DISMISS,
    }
}
