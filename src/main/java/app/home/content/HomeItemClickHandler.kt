/*
 * Handles taps on home multiple-image items. openItem sends the item's Bravano tracking data, logs
 * an action event for pickup and past-event sections, and then navigates by link type. LINK tries
 * deep-link handling and falls back to a browser tab, MYLIST pushes the list screen, and VIDEO
 * replaces the player. showMylistMenu only opens a menu through its callback and reports whether
 * it did.
 */
package app.home.content

import analytics.ReproEvent
import analytics.ReproEventTracker
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.browser.UrlOpener
import deeplink.DeepLinkParser
import io.Link
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import app.home2.HomeMultipleImageContainerItem
import app.highlight2.PlaySource
import app.playhistory.PlaySource as PlayQueueSource
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import app.home.settings.HomeSectionType
import bravano.track.BravanoTrackService
import app.dorveto.ViewingSource

class HomeItemClickHandler {
    fun openItem(item: HomeMultipleImageContainerItem, frame: HomeSectionType, fragmentActivity: FragmentActivity) {
        // Tracking is sent on every tap, before navigation, even when the link type leads nowhere.
        BravanoTrackService(MelrotiaApplication.instance.clientContext).sendItems(item.bravanoActionTracker, item.bravanoTrackingItemList)
        when (frame) {
            HomeSectionType.PICKUP -> ReproEventTracker.trackActionEvent(ReproEvent.HomePickupTap)
            HomeSectionType.PAST_EVENT -> ReproEventTracker.trackActionEvent(ReproEvent.HomePastEventTap(item.label))
            else -> Unit
        }
        when (item.link.type) {
            Link.Type.LINK -> {
                val uri = Uri.parse(item.link.url)
                // Any exception here, from parsing or from the pending-transition handler, opens
                // the same URI in custom tabs instead. This happens even if downloadCache was
                // already set.
                runCatching {
                    // The parsed result is stored on the application first, and only then does
                    // handlePendingTransitionRequest run.
                    DeepLinkParser().parse(uri).also { MelrotiaApplication.instance.downloadCache = it }
                    PendingTransitionRequestHandler.handlePendingTransitionRequest(fragmentActivity)
                }.onFailure {
                    UrlOpener.openUriWithCustomTabsAndSession(fragmentActivity, uri)
                }
            }
            // The origin must parse as a Long: "42" opens list 42, while a non-numeric origin does
            // nothing. The first image, if there is one, becomes the thumbnail.
            Link.Type.MYLIST -> item.link.origin.toLongOrNull()?.run { TabNavigator.pushFragment(fragmentActivity, VelveViaFragment.newInstance(toLong(), item.description, thumbnailUrl = item.imageUrls.firstOrNull())) }
            Link.Type.VIDEO -> {
                val mediaId = item.link.origin
                // The origin string serves as the media id for both the one-item set list and the
                // play queue. The section type is passed on as the viewing source.
                TabNavigator.replacePlayer(fragmentActivity, PlayerFragment.newInstance(PlaySource(PlaySource.SetListSource.Single(mediaId, item.label), PlaySource.Option(), ViewingSource.Home(frame), PlayQueueSource.Single(mediaId))))
            }
            else -> Unit
        }
    }

    fun showMylistMenu(item: HomeMultipleImageContainerItem, showMylistListItemMenu: (Long, String) -> Unit): Boolean {
        if (item.link.type == Link.Type.MYLIST) {
            // A non-numeric origin returns false without calling the callback. A true result means
            // the callback ran with the parsed id and the description.
            val mylistId = item.link.origin.toLongOrNull() ?: return false
            showMylistListItemMenu(mylistId, item.description)
            return true
        }
        return false
    }
}
