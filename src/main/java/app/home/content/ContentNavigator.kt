/*
 * Routes a tapped play-history entry to its destination screen and decides whether an item menu
 * can be opened for it. navigateToItem branches on the PlayHistoryItem subtype and hands the work
 * to TabNavigator, the activity's tab selection, or the pending-transition handler. showItemMenu
 * branches on the same subtypes and forwards media or user identifiers to callbacks supplied by
 * the caller, reporting through its return value whether one was called. The class holds no state,
 * so its methods can be called in any order and on any instance.
 */
package app.home.content

import deeplink.DeepLinkTarget
import playhistory.PlayHistoryFragment
import app.playhistory.PlaySource as HistorySource
import app.home.settings.HomeSectionType
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import app.adapter.MainTab
import app.adapter.RankingOption
import app.home.feed.PlayHistoryItem
import playlist.PlaylistDetailFragment
import app.highlight2.PlaySource
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import search.result.ui.SearchResultFragment
import app.smartlist.SmartlistFragment
import jp.solveren.melrotia.ui.user.UserTopFragment
import app.dorveto.ViewingSource

/**
 * 履歴コンテンツの遷移機能.
 */
class ContentNavigator {

    /**
     * Pushes a new history list fragment onto the current tab instead of replacing the player.
     */
    fun navigateToHistory(activity: MainContentActivity) {
        TabNavigator.pushFragment(activity, PlayHistoryFragment.newInstance())
    }

    fun navigateToItem(
        item: PlayHistoryItem,
        activity: MainContentActivity,
    ) {
        // Single and ObviLix replace the player, Ranking switches tabs, UrlSchemePlaylist goes
        // through the deep-link path, and every other type pushes a fragment onto the current tab.
        when (item) {
            is PlayHistoryItem.Single -> {
                val mediaId = item.mediaId
                // The history source carries the media id, and ViewingSource.History gets false
                // here, whereas the ObviLix branch passes true.
                val params = PlayerFragment.newInstance(
                    PlaySource(
                        PlaySource.SetListSource.Single(mediaId, item.title),
                        PlaySource.Option(),
                        ViewingSource.History(false),
                        HistorySource.Single(mediaId)
                    )
                )
                // The player fragment goes to TabNavigator.replacePlayer rather than pushFragment.
                TabNavigator.replacePlayer(activity, params)
            }
            is PlayHistoryItem.VelveVia -> {
                val mylistId = item.mylistId
                val fragment = VelveViaFragment.createById(mylistId)
                TabNavigator.pushFragment(activity, fragment)
            }
            is PlayHistoryItem.Playlist -> {
                val fragment = PlaylistDetailFragment.newInstance(item.playlistInLibrary)
                TabNavigator.pushFragment(activity, fragment)
            }
            is PlayHistoryItem.SearchResultContinuousPlay -> {
                val fragment = SearchResultFragment.newInstance(
                    item.searchWord,
                    item.searchConfig,
                )
                TabNavigator.pushFragment(activity, fragment)
            }
            is PlayHistoryItem.Ranking -> {
                // Rebuilds the ranking option from the stored genre's rankingGenre and rankingTag
                // plus the saved term, so the ranking tab opens on the same genre, tag and term
                // the entry was recorded with.
                val category = RankingOption.RankingOptionGenreAndTerm(item.playHistoryRankingGenre.rankingGenre, item.playHistoryRankingGenre.rankingTag, item.term)
                // Switches to the ranking tab with that option instead of pushing a fragment.
                activity.selectTab(MainTab.RANKING, category)
            }
            is PlayHistoryItem.Smartlist -> {
                val fragment = SmartlistFragment.newInstance(item.smartlistParams)
                TabNavigator.pushFragment(activity, fragment)
            }
            is PlayHistoryItem.User -> {
                val fragment = UserTopFragment.newInstance(
                    item.userId
                )
                TabNavigator.pushFragment(activity, fragment)
            }
            is PlayHistoryItem.UrlSchemePlaylist -> {
                // The stored media id list is replayed from index 0, and the history source keeps
                // only the playlist title.
                val target = DeepLinkTarget.Play(
                    PlaySource(
                        PlaySource.SetListSource.MediaIdList(item.title, item.mediaIds, 0),
                        PlaySource.Option(false, true, false),
                        ViewingSource.History(false),
                        HistorySource.UrlSchemePlaylist(item.title)
                    )
                )
                // The target is not passed to the handler call below, so it has to be stored on
                // the application under downloadCache before that call is made.
                MelrotiaApplication.getInstance().downloadCache = target
                PendingTransitionRequestHandler.handlePendingTransitionRequest(activity)
            }

            is PlayHistoryItem.ObviLix -> {
                val mediaId = item.mediaId
                // Built the same way as in the Single branch, except that ViewingSource.History
                // gets true and the history source is ObviLix.
                val params = PlayerFragment.newInstance(
                    PlaySource(
                        PlaySource.SetListSource.Single(mediaId, item.title),
                        PlaySource.Option(),
                        ViewingSource.History(true),
                    HistorySource.ObviLix(mediaId)
                )
            )

                TabNavigator.replacePlayer(activity, params)
            }
        }
    }

    /**
     * Returns true only for Single, User and ObviLix, the types that invoke a menu callback. Every
     * other type returns false and calls neither callback. For User, the Long userId goes into the
     * second callback with userName as the title.
     */
    fun showItemMenu(
        item: PlayHistoryItem,
        showMediaListItemMenu: (mediaId: String, title: String) -> Unit,
        showUserListItemMenu: (mediaId: Long, title: String) -> Unit,
        //展開メニュー表示/非表示フラグ(正常にメニューの表示処理ができたらtrue)
    ): Boolean {
        // Starts as true so that the three branches that call a callback (Single, User and
        // ObviLix) keep that value, while every other branch sets it to false.
        var hasMore = true

        when (item) {
            is PlayHistoryItem.Single -> {
                showMediaListItemMenu(item.mediaId, item.title)
            }
            is PlayHistoryItem.Smartlist -> {
                hasMore = false
            }
            is PlayHistoryItem.User -> {
                showUserListItemMenu(item.userId, item.userName)
            }
            is PlayHistoryItem.VelveVia -> {
                hasMore = false
            }
            is PlayHistoryItem.Playlist -> {
                hasMore = false
            }
            is PlayHistoryItem.SearchResultContinuousPlay -> {
                hasMore = false
            }
            is PlayHistoryItem.UrlSchemePlaylist -> {
                hasMore = false
            }

            is PlayHistoryItem.Ranking -> {
                hasMore = false
            }

            is PlayHistoryItem.ObviLix -> {
                showMediaListItemMenu(item.mediaId, item.title)
            }
        }
        return hasMore
    }
}
