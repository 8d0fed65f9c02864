/*
 * Handles a tap on a home event or news item. It first sends the item's tracking data, then
 * branches on the item's link type. MYLIST opens a list fragment, VIDEO replaces the player with a
 * single-item play source, and LINK tries in-app deep-link handling before falling back to a
 * custom tab. Other link types get tracking only.
 */
package app.home.content

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.highlight2.PlaySource
import app.home.settings.HomeSectionType
import app.dorveto.ViewingSource
import app.browser.UrlOpener
import deeplink.DeepLinkParser
import home.container.HomeEventNewsContainerItem
import io.Link
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import app.playhistory.PlaySource as PlayHistoryPlaySource
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import bravano.track.BravanoTrackService

class ItemNavigator {

    fun navigate(
        item: HomeEventNewsContainerItem,
        frame: HomeSectionType,
        fragmentActivity: FragmentActivity
    ) {
        val clientContext = MelrotiaApplication.getInstance().clientContext
        BravanoTrackService(clientContext).sendItems(item.bravanoActionTracker, item.bravanoTrackingItemList)

        when (item.link.type) {
            Link.Type.MYLIST -> {
                // The origin must parse as a Long; if it does not, the tap does nothing beyond
                // tracking.
                item.link.origin.toLongOrNull()?.let { id ->
                    TabNavigator.pushFragment(
                        fragmentActivity,
                        VelveViaFragment.newInstance(id, item.description, thumbnailUrl = item.imageUrl)
                    )
                }
            }
            Link.Type.VIDEO -> {
                // The same origin serves as both the set-list ID and the play-history ID, and the
                // frame is passed along as the home viewing source.
                val playSource = PlaySource(
                    PlaySource.SetListSource.Single(
                        item.link.origin,
                        item.label
                    ),
                    PlaySource.Option(),
                    ViewingSource.Home(frame),
                    PlayHistoryPlaySource.Single(item.link.origin)
                )
                TabNavigator.replacePlayer(fragmentActivity, PlayerFragment.newInstance(playSource))
            }
            Link.Type.LINK -> {
                val uri = Uri.parse(item.link.url)
                // Any exception inside this block, from parsing or from handling, sends the
                // original URI to the custom-tab fallback.
                runCatching {
                    val parsedLink = DeepLinkParser().parse(uri)
                    MelrotiaApplication.getInstance().downloadCache = parsedLink
                    PendingTransitionRequestHandler.handlePendingTransitionRequest(
                        fragmentActivity
                    )
                }.onFailure {
                    UrlOpener.openUriWithCustomTabsAndSession(fragmentActivity, uri)
                }
            }
            else -> {}
        }
    }
}
