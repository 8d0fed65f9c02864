/*
 * Turns taps, long presses and "more" clicks on home-screen items into navigation, context menus
 * and analytics. bindListeners puts one anonymous listener per item kind on the adapter. Each
 * handler first checks the shared active flag, then usually resolves the current activity through
 * getActivity and returns early if either check fails. Long-press handlers pass items to the menu
 * callbacks given to the constructor. attachToFragment has to be called before any handler does
 * anything, and it switches handling off again when the fragment's view is destroyed.
 */
package jp.solveren.melrotia.ui.home

import analytics.ReproEvent
import analytics.ReproEventTracker
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.browser.UrlOpener
import deeplink.DeepLinkParser
import deeplink.DeepLinkTarget
import deeplink.RankingTarget
import home.container.HomeEventNewsContainerItem
import app.home.content.ContentNavigator
import app.home.content.EventModeContentParams
import app.home.content.HomeItemClickHandler
import app.home.content.ItemNavigator
import app.home.feed.PlayHistoryItem
import home2.HomeTrendMylistItem
import home2.HomeTwitterMylistItem
import app.home.settings.HomeSectionType
import app.home.container.HomeUserItem
import home.HomeVideoItem
import io.Link
import app.launcher.WatchLauncher
import app.home2.HomeMultipleImageContainerItem
import app.home.musicvideo.HomeMusicVideoContentItem
import app.uservideos.Video
import app.home.pickup.HomePickUpLargeContentItem
import app.highlight2.PlaySource
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import app.home3.HomeRankingContainerItem
import ranking5.RankingAggregationParam
import ranking5.RankingPlaybackLauncher
import recommend.RecommendResponseLogTracker
import app.share.TwitterLauncher
import jp.solveren.melrotia.ui.user.UserTopFragment
import bravano.track.BravanoTrackService
import app.dorveto.ViewingSource
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment

/**
 * ホーム画面の項目操作時の挙動を提供します
 */
class HomeAdapterItemEventDelegate(
    private val getActivity: () -> MainContentActivity?,
    private val showMediaListItemMenuByIdAndTitle: (String, String) -> Unit,
    private val showMediaListItemMenuByNvVideo: (Video) -> Unit,
    private val showMylistListItemMenu: (Long, String, Long?) -> Unit,
    private val showUserListItemMenu: (Long, String) -> Unit
) {
    /**
     * Shared by every listener below and only changed by attachToFragment and its lifecycle
     * observer. It starts false, so before attaching, clicks are ignored and long clicks return
     * false.
     */
    private var active = false

    /**
     * アダプター項目描画の実装を通知されるために登録します
     */
    fun bindListeners(adapter: HomeAdapter) {

        //ボカコレ音楽動画イベントクリック
        adapter.itemClickListener = (object : HomeAdapter.ItemClickListener {
            override fun onItemClick(item: HomeMusicVideoContentItem) {
                // The flag is checked before the activity lookup and the tracking call, so nothing
                // is sent to Bravano while handling is off.
                if (!active) return
                val activity = getActivity() ?: return

                // A new BravanoTrackService is built on each tap from the application-wide client
                // context. No instance is kept between events.
                BravanoTrackService(MelrotiaApplication.instance.clientContext)
                    .sendItems(item.bravanoActionTracker, item.bravanoTrackingItemList)
                // 音楽動画イベントの操作情報を Bravano に送信してから watch を開く
                WatchLauncher.openWatchPageFromActivity(
                    activity,
                    item.contentId,
                    null,
                    WatchLauncher.FallbackType.Spweb("vocacolle_app_home_music_video")
                )
            }
        })

        //メディアリスト項目クリック
        adapter.playHistoryListener = (object : HomeAdapter.PlayHistoryListener {
            // A new ContentNavigator is created per event and given the item and activity, so this
            // class keeps no navigator state.
            override fun onItemClick(item: PlayHistoryItem) {
                if (!active) return
                val activity = getActivity() ?: return
                ContentNavigator().navigateToItem(item, activity)
            }

            // The result of showItemMenu is returned unchanged, so ContentNavigator decides
            // whether the long press is consumed. The two lambdas only forward video and user
            // selections to the constructor callbacks.
            override fun onItemLongClick(item: PlayHistoryItem): Boolean {
                if (!active) return false

                return ContentNavigator().showItemMenu(
                    item,
                    { videoId, videoTitle ->
                        showMediaListItemMenuByIdAndTitle.invoke(videoId, videoTitle)
                    },
                    { userId, userName ->
                        showUserListItemMenu(userId, userName)
                    }
                )
            }

            // This opens the full history from the "more" action and needs a live activity like
            // the item tap.
            override fun onMoreClick() {
                if (!active) return
                val activity = getActivity() ?: return

                ContentNavigator().navigateToHistory(activity)
            }
        })

        //簿ランラジオクリック
        adapter.recommendListener = (object : HomeAdapter.RecommendListener {
            override fun onItemClick(item: HomeVideoItem, homeFrame: HomeSectionType) {
                if (!active) return
                val activity = getActivity() ?: return

                // The recommend log entry is recorded only when handling is active and an activity
                // exists, and it is recorded before the player is built.
                RecommendResponseLogTracker.trackContent(item.recommendId)

                // 動画再生ページを開く
                val ps = PlaySource(
                    PlaySource.SetListSource.Single(
                        item.secondaryText,
                        item.title
                    ),
                    PlaySource.Option(),
                    ViewingSource.Home(homeFrame),
                    app.playhistory.PlaySource.Single(item.secondaryText)
                );

                // The player is replaced rather than pushed onto the tab stack.
                TabNavigator.replacePlayer(
                    activity,
                    PlayerFragment.newInstance(ps)
                )
            }

            override fun onItemLongClick(item: HomeVideoItem, homeFrame: HomeSectionType): Boolean {
                if (!active) return false
                // No data is checked here, so an active delegate always shows the menu and reports
                // the long press as handled.
                showMediaListItemMenuByNvVideo.invoke(item.nvVideo)
                return true
            }
        })

        //シリーズイベントクリック
        adapter.pickupListener = (object : HomeAdapter.PickupListener {
            override fun onItemClick(item: HomeMultipleImageContainerItem, homeFrame: HomeSectionType) {
                if (!active) return
                val activity = getActivity() ?: return

                // A fresh HomeItemClickHandler decides how to open the item for the given section.
                HomeItemClickHandler().openItem(item, homeFrame, activity)
            }

            override fun onItemLongClick(item: HomeMultipleImageContainerItem, homeFrame: HomeSectionType): Boolean {
                if (!active) return false

                // The third menu argument is null because this item kind passes no owner user id.
                // The handler's return value decides whether the press is consumed.
                return HomeItemClickHandler().showMylistMenu(item) { mylistId, mylistTitle ->
                    showMylistListItemMenu(mylistId, mylistTitle, null)
                }
            }
        })

        //ピックアップ過去
        adapter.cardListener = (object : HomeAdapter.CardListener {
            override fun onClick(params: EventModeContentParams?) {
                if (!active) return
                val context = getActivity() ?: return

                // If params is null or its moreUrl is null, the URL comes from the string
                // resource. Otherwise the event's own moreUrl wins.
                val uriString = params?.moreUrl ?: context.getString(R.string.home_pick_up_past_url)
                val uri = Uri.parse(uriString)
                // TwitterLauncher opens the chosen URI. The activity is named context here because
                // only a Context is needed.
                TwitterLauncher.openInTwitterApp(context, uri)
            }
        })

        //リンク・マイリストクリック
        adapter.pickupLargeListener = (object : HomeAdapter.PickupLargeListener {
            override fun onItemClick(item: HomePickUpLargeContentItem) {
                if (!active) return
                val activity = getActivity() ?: return

                // Bravano tracking is sent for every tap, whether the link type is LINK, MYLIST
                // or another type that is ignored.
                BravanoTrackService(MelrotiaApplication.instance.clientContext)
                    .sendItems(item.bravanoActionTracker, item.bravanoTrackingItemList)

                // Only LINK and MYLIST types lead anywhere, but tracking above has already been
                // sent for all types.
                val link = item.link

                // For MYLIST, origin must parse as a Long. An origin such as "12345" opens that
                // mylist, while a non-numeric origin yields null and the tap does nothing.
                when (link.type) {
                    // リンクの場合
                    Link.Type.LINK -> {
                        val url = link.url
                        val uri = Uri.parse(url)
                        // The parsed deep-link target is stored in the application's
                        // downloadCache, and the pending-transition handler is expected to pick it
                        // up. An exception from either step is caught here.
                        val result = runCatching {
                            // DeepLink 経由で開く
                            MelrotiaApplication.instance.downloadCache = DeepLinkParser().parse(uri)
                            // Intentが渡されていれば遷移
                            PendingTransitionRequestHandler
                                .handlePendingTransitionRequest(activity)
                        }
                        // Any failure, whether in parsing or in the transition, falls back to
                        // opening the same URI in Custom Tabs. If parsing succeeded but the
                        // transition threw, downloadCache has already been overwritten.
                        result.exceptionOrNull()?.let {
                            // DeepLink で処理できなければブラウザで開く
                            UrlOpener.openUriWithCustomTabsAndSession(activity, uri)
                        }
                    }
                    // マイリストの場合
                    Link.Type.MYLIST -> link.origin.toLongOrNull()?.let { mylistId ->
                        TabNavigator.pushFragment(
                            activity,
                            VelveViaFragment.newInstance(mylistId, item.description, null, item.imageUrl)
                        )
                    }

                    else -> {}
                }
            }
        })

        // ユーザー動画クリック
        adapter.userListener = (object : HomeAdapter.UserListener {
            override fun onItemClick(item: HomeUserItem) {
                if (!active) return
                val activity = getActivity() ?: return

                // Both the recommend log and the Repro popular-user event are recorded before the
                // user top page is pushed.
                RecommendResponseLogTracker.trackContent(item.recommendId)
                ReproEventTracker.trackActionEvent(ReproEvent.HomePopularUserTap(item.id, item.name))

                // ユーザートップを開く
                TabNavigator.pushFragment(activity, UserTopFragment.newInstance(item.id.toLong()))
            }

            override fun onItemLongClick(item: HomeUserItem): Boolean {
                if (!active) return false

                // The same id conversion as the tap path is used, and this always reports the long
                // press as consumed.
                showUserListItemMenu(item.id.toLong(), item.name)
                return true
            }
        })

        // トレンドのマイリスト
        adapter.trendMylistListener = (object : HomeAdapter.TrendMylistListener {
            override fun onItemClick(item: HomeTrendMylistItem) {
                if (!active) return
                val activity = getActivity() ?: return

                val actionTracker = item.bravanoActionTracker
                val trackingItem = item.bravanoTrackingItem
                // Bravano tracking is sent only when both the tracker and the tracking item are
                // present. The Repro event below is sent in every case.
                if (actionTracker != null && trackingItem != null) {
                    BravanoTrackService(MelrotiaApplication.instance.clientContext)
                        .sendItems(actionTracker, listOf(trackingItem))
                }
                ReproEventTracker.trackActionEvent(ReproEvent.HomePopularMylistTap(item.mylistId.toString(), item.title))

                // The first image URL is used as the header image, or null when imageUrls is
                // empty.
                TabNavigator.pushFragment(
                    activity,
                    VelveViaFragment.newInstance(item.mylistId, item.title, item.nickname, item.imageUrls.firstOrNull())
                )
            }

            override fun onItemLongClick(item: HomeTrendMylistItem): Boolean {
                if (!active) return false

                // Without an owner user id no menu is shown and the long press is left unconsumed.
                val userId = item.userId ?: return false

                showMylistListItemMenu(item.mylistId, item.title, userId)
                return true
            }
        })

        // マイリストの詳細ページへ
        adapter.twitterMylistListener = (object : HomeAdapter.TwitterMylistListener {
            override fun onItemClick(item: HomeTwitterMylistItem) {
                if (!active) return
                val activity = getActivity() ?: return
                // The Repro event is sent before Bravano tracking, and both are sent before the
                // mylist detail page is pushed. The nickname argument is null for this item kind.
                ReproEventTracker.trackActionEvent(ReproEvent.HomeTweetMylistTap(item.id.toString(), item.name))

                BravanoTrackService(MelrotiaApplication.instance.clientContext)
                    .sendItems(item.bravanoActionTracker, item.bravanoTrackingItemList)

                //マイリストの詳細ページへ
                TabNavigator.pushFragment(
                    activity,
                    VelveViaFragment.newInstance(
                        item.id,
                        item.name,
                        null,
                        item.imageUrls.firstOrNull()
                    )
                )
            }

            override fun onClick(params: EventModeContentParams?) {
                if (!active) return
                val activity = getActivity() ?: return

                // The ?: run branch executes when params or moreUrl is null, or if the let block
                // itself yields null. In that case a search for the fixed hashtag string replaces
                // opening a URL.
                params?.moreUrl?.let { url ->
                    TwitterLauncher.openInTwitterApp(activity, Uri.parse(url))
                } ?: run {
                    TwitterLauncher.searchTwitter(activity, "#ボカコレ #playlist")
                }
            }

            override fun onItemLongClick(item: HomeTwitterMylistItem): Boolean {
                if (!active) return false

                // Unlike the trend mylist handler, the user id is passed through without a null
                // check.
                showMylistListItemMenu(item.id, item.name, item.userId)
                return true
            }
        })

        // ランキングイベントクリック
        adapter.eventRankingListener = (object : HomeAdapter.EventRankingListener {
            override fun onItemClick(item: HomeRankingContainerItem, position: Int) {
                if (!active) return
                val activity = getActivity() ?: return

                // Muted videos are dropped only from the id list handed to the launcher. The video
                // argument still indexes the full list. For example, with videoList [A muted, B,
                // C] and position 1, mediaIds is [B, C] and video is B.
                val nonMutedVideoList = item.videoList.filter { nvVideo ->
                    !nvVideo.isMuted
                }

                val videoIdList = nonMutedVideoList.map { nvVideo -> nvVideo.videoId }
                val rankingAggregationParam = RankingAggregationParam.create(
                    item.rankingSetting.tag,
                    item.rankingSetting.genre
                )

                // Only the first ranking id/term pair is used. When the list is empty, term is
                // null.
                val rankingIdAndTerm = item.rankingSetting.rankingIdAndTerms.firstOrNull()
                val rankingTerm = rankingIdAndTerm?.term

                // ランキングの詳細ページを開く
                RankingPlaybackLauncher().launch(
                    mediaIds = videoIdList,
                    aggregationParam = rankingAggregationParam,
                    term = rankingTerm,
                    option = PlaySource.Option(),
                    video = item.videoList.elementAtOrNull(position),
                    category = item.rankingSetting.genre,
                    query = item.rankingSetting.tag,
                    titleSuffix = activity.getString(R.string.ranking),
                    source = RankingPlaybackLauncher.LaunchSource.HOME_SCREEN_RANKING_FRAME,
                    fragmentActivity = activity
                )
            }

            // This takes the same downloadCache plus pending-transition path as LINK deep links,
            // but it builds the target directly, so no parse can fail here.
            override fun onMoreClick(item: HomeRankingContainerItem) {
                if (!active) return
                val activity = getActivity() ?: return

                // 「一覧」の押下時は DeepLink で ID を指定しランキングの一覧画面を開く
                MelrotiaApplication.instance.downloadCache =
                    DeepLinkTarget.Ranking(RankingTarget.RankingId(item.rankingSpecifier.rankingId))
                // Intentが渡されていれば遷移
                PendingTransitionRequestHandler
                    .handlePendingTransitionRequest(activity)
            }

            override fun onItemLongClick(item: HomeRankingContainerItem, position: Int): Boolean {
                if (!active) return false

                // An out-of-range position gives null, so no menu is shown and false is returned.
                val video = item.videoList.elementAtOrNull(position) ?: return false

                showMediaListItemMenuByNvVideo.invoke(video)
                return true
            }
        })

        // イベントニュースクリック
        adapter.eventNewsListener = (object : HomeAdapter.EventNewsListener {
            override fun onItemClick(item: HomeEventNewsContainerItem) {
                if (!active) return
                val activity = getActivity() ?: return

                // No section type is available for event news, so UNDEFINED is passed.
                ItemNavigator().navigate(item, HomeSectionType.UNDEFINED, activity)
            }
        })

        // X アカウントを開く
        adapter.snsListener = (object : HomeAdapter.SnsListener {
            override fun onMoreClick() {
                if (!active) return
                val context = getActivity() ?: return

                // The URL comes only from the string resource. No event parameters affect it.
                val uri = Uri.parse(
                    context.getString(R.string.twitter_melrotia_url)
                )
                TwitterLauncher.openInTwitterApp(context, uri)
            }
        })
    }

    /**
     * fragment のライフサイクルに紐づけます
     */
    fun attachToFragment(fragment: Fragment) {
        // Handling is turned on as soon as the delegate is attached, before the fragment has
        // created any view.
        active = true
        fragment.let {
            // The view-lifecycle subscription is deferred to the fragment's onCreate, and the
            // fragment itself is used as the LiveData owner.
            it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    // Each time a new view lifecycle is published, an observer is added to it. The
                    // null published after a view is destroyed is skipped by the safe calls.
                    it.viewLifecycleOwnerLiveData.observe(it, Observer<LifecycleOwner?> { viewLifecycleOwner ->
                        viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                // Once a view lifecycle is destroyed, every handler stops acting.
                                // Nothing here sets active back to true, so only another
                                // attachToFragment call re-enables handling.
                                active = false
                            }
                        })
                    })
                }
            })
        }
    }
}
