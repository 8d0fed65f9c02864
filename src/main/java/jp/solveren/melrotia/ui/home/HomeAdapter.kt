/*
 * Adapts a list of HomeContent sections for a RecyclerView home screen: each section's contentType
 * ordinal is its view type, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * pairs holder and content classes and binds them with anonymous listeners that forward clicks to
 * the public nullable listener fields. Callers hand over the list with setContents, then report
 * each section through onContentLoaded; undisplayable sections are removed, the ad section is
 * moved to index 2, and once every section has reported, the whole list is redrawn. Nested scroll
 * states pass through stateListener, and an optional in-feed ad controller follows the
 * RecyclerView attach and detach.
 */
package jp.solveren.melrotia.ui.home

import app.ads.sdk.AdPlacement
import app.ads.AdLoadState
import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import request.id.CoroutineScopeFactory
import home.video.HomeVideoViewHolder
import ui.home.HomeEventLogoViewHolder
import home.container.HomeEventNewsContainerItem
import home.container.VideoContainerViewHolder
import home.ads.HomeAdViewHolder
import app.home.content.AdContent
import app.home.content.EventContent
import app.home.content.EventModeContentParams
import app.home.content.HomeContent
import app.home.content.HomeEventNewsContent
import app.home.content.HomeMusicVideoContent
import app.home.content.HomePastEventContent
import app.home.content.HomePickUpContent
import app.home.content.HomePlayHistoryContent
import app.home.content.HomeRankingContent
import app.home.content.LargePickUpContent
import app.home.content.LogoContent
import app.home.content.RecommendVideoContent
import app.home.content.SnsContent
import app.home.content.TrendMylistContent
import app.home.content.TrendUserContent
import app.home.content.TrendWorkContent
import app.home.content.TwitterMylistContent
import app.home.settings.HomeColorSettings.ColorSettings
import app.home.settings.HomeSectionType
import home.HomeContainerViewHolder
import home.HomeVideoItem
import home.ScrollStateHolder
import jp.solveren.melrotia.ui.displayad.DisplayAdViewController
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.home.musicvideo.HomeMusicVideoContentItem
import app.home.musicvideo.MusicVideoViewHolder
import home2.HomeTrendMylistItem
import home2.HomeTwitterMylistItem
import home2.HomeVideoContainerViewHolder2
import home2.HomeVideoContainerViewHolder as TrendMylistViewHolder
import home.container2.VideoContainerViewHolder as VideoContainerViewHolder2
import app.home2.HomeMultipleImageContainerItem
import app.home2.HomeVideoContainerViewHolder
import app.home.pickup.HomePickUpLargeContentItem
import app.home.pickup.HomePickUpLargeViewHolder
import app.home.feed.ContainerViewHolder
import app.home.feed.PlayHistoryItem
import app.home3.HomeRankingContainerItem
import app.home3.HomeVideoContainerViewHolder as HomeVideoContainerViewHolder3
import app.lorrotix.SnsViewHolder
import app.home.container.HomeUserItem
import app.home.container.HomeContainerViewHolder as HomeUserViewHolder

/**
 * The context and lifecycleOwner are used only to build the ad controller, and adEnabled decides
 * whether it exists at all.
 */
class HomeAdapter(context: Context, lifecycleOwner: LifecycleOwner, adEnabled: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps no scroll state itself: on detach it passes the holder's state to
     * restoreState under the holder's layout position, and on bind it asks saveState for that
     * position and hands the result back to the holder. onItemClick is called from the large
     * pickup holder's height callback, with the height in the position argument.
     */
    interface StateListener {
        fun saveState(position: Int): Parcelable?
        fun restoreState(position: Int, state: Parcelable?)
        fun onItemClick(position: Int, colorSettings: ColorSettings?)
    }

    interface ItemClickListener {
        fun onItemClick(item: HomeMusicVideoContentItem)
    }

    interface PlayHistoryListener {
        fun onItemLongClick(item: PlayHistoryItem): Boolean
        fun onMoreClick()
        fun onItemClick(item: PlayHistoryItem)
    }

    /**
     * Shared by the recommended and trend-work sections; the HomeSectionType argument tells the
     * caller which one fired.
     */
    interface RecommendListener {
        fun onItemLongClick(item: HomeVideoItem, homeFrame: HomeSectionType): Boolean
        fun onItemClick(item: HomeVideoItem, homeFrame: HomeSectionType)
    }

    /**
     * Shared by the pickup, event-content and past-event sections, told apart by the
     * HomeSectionType passed along.
     */
    interface PickupListener {
        fun onItemLongClick(item: HomeMultipleImageContainerItem, homeFrame: HomeSectionType): Boolean
        fun onItemClick(item: HomeMultipleImageContainerItem, homeFrame: HomeSectionType)
    }

    interface CardListener {
        fun onClick(params: EventModeContentParams?)
    }

    interface PickupLargeListener {
        fun onItemClick(item: HomePickUpLargeContentItem)
    }

    interface UserListener {
        fun onItemLongClick(item: HomeUserItem): Boolean
        fun onItemClick(item: HomeUserItem)
    }

    interface TrendMylistListener {
        fun onItemLongClick(item: HomeTrendMylistItem): Boolean
        fun onItemClick(item: HomeTrendMylistItem)
    }

    interface TwitterMylistListener {
        fun onClick(item: EventModeContentParams?)
        fun onItemLongClick(item: HomeTwitterMylistItem): Boolean
        fun onItemClick(item: HomeTwitterMylistItem)
    }

    /**
     * onMoreClick is reached through the ranking holder's onItemSelected callback.
     */
    interface EventRankingListener {
        fun onItemLongClick(item: HomeRankingContainerItem, position: Int): Boolean
        fun onMoreClick(item: HomeRankingContainerItem)
        fun onItemClick(item: HomeRankingContainerItem, position: Int)
    }

    interface EventNewsListener {
        fun onItemClick(item: HomeEventNewsContainerItem)
    }

    interface SnsListener {
        fun onMoreClick()
    }

    /**
     * The anonymous listeners built in onBindViewHolder read these fields when a click happens,
     * not when binding, so assigning or clearing one later also affects holders that are already
     * bound.
     */
    var stateListener: StateListener? = null
    var itemClickListener: ItemClickListener? = null
    var playHistoryListener: PlayHistoryListener? = null
    var recommendListener: RecommendListener? = null
    var pickupListener: PickupListener? = null
    var cardListener: CardListener? = null
    var pickupLargeListener: PickupLargeListener? = null
    var userListener: UserListener? = null
    var trendMylistListener: TrendMylistListener? = null
    var twitterMylistListener: TwitterMylistListener? = null
    var eventRankingListener: EventRankingListener? = null
    var eventNewsListener: EventNewsListener? = null
    var snsListener: SnsListener? = null

    /**
     * While false, detaching a holder does not hand its scroll state to stateListener; setContents
     * sets it directly, and notifyAllContentChanged clears it and sets it again after a delay.
     */
    private var ready = false

    /**
     * Used only for the delayed ready reset; its children are cancelled before each new reset is
     * launched.
     */
    private val scope = CoroutineScopeFactory.createScope()
    /**
     * Always replaced rather than changed in place, because filter and toMutableList build new
     * lists.
     */
    private var contents: List<HomeContent> = listOf()
    /**
     * Number of sections given to setContents; it is not lowered when onContentLoaded removes a
     * section, so removed sections still count toward the completion check.
     */
    private var contentCount = 0
    /**
     * Hash codes of sections that finished loading; as a set, a section reporting twice, or two
     * sections with equal hash codes, counts once.
     */
    private val loadedHashes = HashSet<Int>()

    /**
     * Built only when ads are enabled; every use below goes through a null-checked call, so with
     * ads off the ad holder is still created but nothing is loaded into it.
     */
    private val adViewController: DisplayAdViewController? = if (adEnabled) {
        DisplayAdViewController(
            context,
            AdPlacement.HOME_IN_FEED,
            null,
            0,
            true,
            lifecycleOwner,
        )
    } else {
        null
    }

    /**
     * Only holders implementing ScrollStateHolder have state to keep, and only while ready; during
     * the delay after a full redraw, the detaches that redraw causes are ignored so they cannot
     * overwrite stored states.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ScrollStateHolder && ready) {
            stateListener?.restoreState(holder.layoutPosition, holder.saveState())
        }
    }

    /**
     * Puts the first AD section at index 2, or at the end when fewer than three sections remain.
     * With eight sections and the ad at index 5, it is removed, leaving seven, and inserted at
     * minOf(7, 2) = 2; with two sections and the ad at index 0, it lands at minOf(1, 2) = 1. No
     * notify is sent here, so the move shows on the next redraw.
     */
    fun moveAdContent() {
        val index = contents.indexOfFirst { it.contentType == HomeViewType.AD }
        // No ad section, or one already in place, leaves the list untouched.
        if (index < 0 || index == 2) {
            return
        }
        contents = contents.toMutableList().let {
            val content = it.removeAt(index)
            it.add(minOf(it.size, 2), content)
            it
        }
    }

    /**
     * Redraws every row and restarts the ready delay; a second call within 500 ms cancels the
     * pending reset, so ready turns true 500 ms after the last call.
     */
    fun notifyAllContentChanged() {
        ready = false
        notifyDataSetChanged()
        scope.coroutineContext.cancelChildren()
        scope.launch {
            delay(500)
            ready = true
        }
    }

    /**
     * Called per section when it finishes; the list is redrawn only when the count of distinct
     * reported hash codes equals contentCount. With four sections, the first three calls only
     * record hashes and the fourth triggers notifyAllContentChanged.
     */
    fun onContentLoaded(content: HomeContent) {
        // A section still loading is not counted, so it has to report again once its state
        // changes.
        if (content.state.value == HomeContent.ContentState.LOADING) {
            return
        }

        // The equality-based filter drops every element equal to this content, and the ad is moved
        // again because removing a section before it shifts its index.
        if (!content.isDisplayable()) {
            contents = contents.filter { it != content }
            moveAdContent()
        }

        loadedHashes.add(content.hashCode())
        if (loadedHashes.size == contentCount) {
            notifyAllContentChanged()
        }
    }

    fun onDestroy() {
        adViewController?.destroyAd()
    }

    /**
     * Resets load tracking for a new list and sends no notify itself. With isReady false, scroll
     * states are not stored until every section has reported and the delayed reset has run.
     */
    fun setContents(data: List<HomeContent>, isReady: Boolean) {
        contents = data
        ready = isReady
        contentCount = contents.size
        loadedHashes.clear()
    }

    override fun getItemCount(): Int = contents.size

    /**
     * The enum ordinal is the view type and onCreateViewHolder turns it back with
     * HomeViewType.fromViewType, so both sides use the same mapping.
     */
    override fun getItemViewType(position: Int): Int = contents[position].contentType.ordinal

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Ad loading starts as soon as the adapter is attached to a RecyclerView.
        adViewController?.loadAd()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips positions beyond the current list, which can occur when onContentLoaded has
        // shortened it before the next notify.
        if (contents.size <= position) return
        val content = contents[position]

        // Each branch needs both the holder class and the content class to match; a pair matching
        // no branch binds nothing but still gets its scroll state restored below. Recommended and
        // trend-work contents share one holder class and differ only in the bind method and
        // section type.
        when {
            holder is MusicVideoViewHolder && content is HomeMusicVideoContent -> {
                holder.bind(content, object : MusicVideoViewHolder.ItemClickListener {
                    override fun onItemClick(item: HomeMusicVideoContentItem) {
                        itemClickListener?.onItemClick(item)
                    }
                })
            }

            holder is ContainerViewHolder && content is HomePlayHistoryContent -> {
                holder.bind(content, object : ContainerViewHolder.Listener {
                    // The holder's matches callback is answered by the play-history long-click
                    // handler, giving false when no listener is set.
                    override fun matches(item: PlayHistoryItem): Boolean {
                        return playHistoryListener?.onItemLongClick(item) ?: false
                    }

                    override fun onMoreClicked() {
                        playHistoryListener?.onMoreClick()
                    }

                    override fun onItemClicked(item: PlayHistoryItem) {
                        playHistoryListener?.onItemClick(item)
                    }
                })
            }

            holder is HomeContainerViewHolder && content is RecommendVideoContent -> {
                holder.bindRecommended(content, object : HomeContainerViewHolder.ItemListener {
                    override fun onItemLongClick(item: HomeVideoItem): Boolean {
                        return recommendListener?.onItemLongClick(item, HomeSectionType.RECOMMEND) ?: false
                    }

                    override fun onItemClick(item: HomeVideoItem) {
                        recommendListener?.onItemClick(item, HomeSectionType.RECOMMEND)
                    }
                })
            }

            holder is HomeContainerViewHolder && content is TrendWorkContent -> {
                holder.bindTrendWork(content, object : HomeContainerViewHolder.ItemListener {
                    override fun onItemLongClick(item: HomeVideoItem): Boolean {
                        return recommendListener?.onItemLongClick(item, HomeSectionType.TREND_WORK) ?: false
                    }

                    override fun onItemClick(item: HomeVideoItem) {
                        recommendListener?.onItemClick(item, HomeSectionType.TREND_WORK)
                    }
                })
            }

            holder is HomeVideoContainerViewHolder && content is HomePickUpContent -> {
                holder.bind(content, object : HomeVideoContainerViewHolder.HomeVideoContainerListener {
                    override fun onTransitionItemClick(item: EventModeContentParams?) {
                        cardListener?.onClick(item)
                    }

                    override fun onItemClick(item: HomeMultipleImageContainerItem) {
                        pickupListener?.onItemClick(item, HomeSectionType.PICKUP)
                    }

                    override fun onItemLongClick(item: HomeMultipleImageContainerItem): Boolean {
                        return pickupListener?.onItemLongClick(item, HomeSectionType.PICKUP) ?: false
                    }
                })
            }

            holder is HomePickUpLargeViewHolder && content is LargePickUpContent -> {
                holder.bind(content, object : HomePickUpLargeViewHolder.ItemEventListener {
                    override fun onItemClicked(item: HomePickUpLargeContentItem) {
                        pickupLargeListener?.onItemClick(item)
                    }
                })
            }

            holder is HomeUserViewHolder && content is TrendUserContent -> {
                holder.bind(content, object : HomeUserViewHolder.ItemEventListener {
                    override fun onItemClick(item: HomeUserItem) {
                        userListener?.onItemClick(item)
                    }

                    override fun onItemLongClick(item: HomeUserItem): Boolean {
                        return userListener?.onItemLongClick(item) ?: false
                    }
                })
            }

            holder is TrendMylistViewHolder && content is TrendMylistContent -> {
                holder.bind(content, object : TrendMylistViewHolder.HomeVideoContainerListener {
                    override fun onItemClick(item: HomeTrendMylistItem) {
                        trendMylistListener?.onItemClick(item)
                    }

                    override fun onItemLongClick(item: HomeTrendMylistItem): Boolean {
                        return trendMylistListener?.onItemLongClick(item) ?: false
                    }
                })
            }

            holder is HomeVideoContainerViewHolder2 && content is TwitterMylistContent -> {
                holder.bind(content, object : HomeVideoContainerViewHolder2.HomeVideoEventListener {
                    override fun onContentClick(item: EventModeContentParams?) {
                        twitterMylistListener?.onClick(item)
                    }

                    override fun onItemLongClick(item: HomeTwitterMylistItem): Boolean {
                        return twitterMylistListener?.onItemLongClick(item) ?: false
                    }

                    override fun onItemClick(item: HomeTwitterMylistItem) {
                        twitterMylistListener?.onItemClick(item)
                    }
                })
            }

            // The ad view is attached on every bind as well as when the holder is created.
            holder is HomeAdViewHolder && content is AdContent -> {
                adViewController?.attachAd(holder.adContainer)
            }

            holder is HomeVideoContainerViewHolder3 && content is HomeRankingContent -> {
                holder.bind(content, object : HomeVideoContainerViewHolder3.HomeVideoContainerListener {
                    override fun onItemClick(item: HomeRankingContainerItem, position: Int) {
                        eventRankingListener?.onItemClick(item, position)
                    }

                    override fun onItemLongClick(item: HomeRankingContainerItem, position: Int): Boolean {
                        return eventRankingListener?.onItemLongClick(item, position) ?: false
                    }

                    override fun onItemSelected(item: HomeRankingContainerItem) {
                        eventRankingListener?.onMoreClick(item)
                    }
                })
            }

            holder is VideoContainerViewHolder && content is HomeEventNewsContent -> {
                holder.bind(content, object : VideoContainerViewHolder.ContainerItemListener {
                    override fun onItemClick(item: HomeEventNewsContainerItem) {
                        eventNewsListener?.onItemClick(item)
                    }
                })
            }

            holder is HomeVideoViewHolder && content is EventContent -> {
                holder.bind(content, object : HomeVideoViewHolder.ItemListener {
                    override fun onItemClick(item: HomeMultipleImageContainerItem) {
                        pickupListener?.onItemClick(item, HomeSectionType.EVENT_CONTENTS)
                    }

                    override fun shouldShowItem(item: HomeMultipleImageContainerItem): Boolean {
                        return pickupListener?.onItemLongClick(item, HomeSectionType.EVENT_CONTENTS) ?: false
                    }
                })
            }

            holder is HomeEventLogoViewHolder && content is LogoContent -> {
                holder.bind(content)
            }

            holder is VideoContainerViewHolder2 && content is HomePastEventContent -> {
                holder.bind(content, object : VideoContainerViewHolder2.ItemListener {
                    override fun onItemClick(item: HomeMultipleImageContainerItem) {
                        pickupListener?.onItemClick(item, HomeSectionType.PAST_EVENT)
                    }

                    override fun onItemLongClick(item: HomeMultipleImageContainerItem): Boolean {
                        return pickupListener?.onItemLongClick(item, HomeSectionType.PAST_EVENT) ?: false
                    }
                })
            }

            holder is SnsViewHolder && content is SnsContent -> {
                holder.bind(content, object : SnsViewHolder.SnsEventListener {
                    override fun onClick() {
                        snsListener?.onMoreClick()
                    }
                })
            }
        }

        // Runs whether or not a branch matched; a null state from stateListener is passed through
        // to the holder.
        if (holder is ScrollStateHolder) {
            holder.restoreState(stateListener?.saveState(holder.layoutPosition))
        }
    }

    /**
     * The when is an expression over every HomeViewType entry, so adding an entry needs a branch
     * here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (HomeViewType.fromViewType(viewType)) {
            HomeViewType.MUSIC_VIDEO -> MusicVideoViewHolder.create(parent)
            HomeViewType.PLAY_HISTORY -> ContainerViewHolder.create(parent)
            HomeViewType.VIDEO -> HomeContainerViewHolder.create(parent)
            HomeViewType.PICK_UP -> HomeVideoContainerViewHolder.create(parent)
            // The height callback goes to stateListener.onItemClick, with the height as the first
            // argument.
            HomeViewType.PICK_UP_LARGE -> HomePickUpLargeViewHolder.create(parent, object : HomePickUpLargeViewHolder.LayoutEventListener {
                override fun onHeightChanged(height: Int, colorSettings: ColorSettings?) {
                    stateListener?.onItemClick(height, colorSettings)
                }
            })
            HomeViewType.USER -> HomeUserViewHolder.create(parent)
            HomeViewType.TREND_MYLIST -> TrendMylistViewHolder.create(parent)
            HomeViewType.TWITTER_MYLIST -> HomeVideoContainerViewHolder2.create(parent)
            // The holder's visibility follows the controller's ad state, observed with the
            // lifecycle owner found in the parent's view tree; if none is found, the holder is
            // neither observed nor attached here and gets its ad view only at bind.
            HomeViewType.AD -> HomeAdViewHolder.create(parent).also { viewHolder ->
                parent.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                    adViewController
                        ?.adState
                        ?.observe(lifecycleOwner) {
                            // Null states are skipped so the holder keeps its current visibility;
                            // only EXIST shows it.
                            if (it != null) {
                                viewHolder.updateAdVisibility(it == AdLoadState.EXIST)
                            }
                        }
                        ?.also {
                            // Runs only when the controller and its adState are non-null, right
                            // after the observer is registered.
                            adViewController?.attachAd(viewHolder.adContainer)
                        }
                }
            }
            HomeViewType.EVENT_RANKING -> HomeVideoContainerViewHolder3.create(parent)
            HomeViewType.EVENT_NEWS -> VideoContainerViewHolder.create(parent)
            HomeViewType.EVENT_CONTENT -> HomeVideoViewHolder.create(parent)
            HomeViewType.EVENT_LOGO -> HomeEventLogoViewHolder.create(parent)
            HomeViewType.PAST_EVENT -> VideoContainerViewHolder2.create(parent)
            HomeViewType.SNS -> SnsViewHolder.create(parent)
        }
    }

    /**
     * Destroys the ad when the adapter leaves the RecyclerView; stateListener is cleared inside
     * the same block, so it is cleared only when an ad controller exists.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adViewController?.let {
            it.destroyAd()
            stateListener = null
        }
    }

    companion object
}
