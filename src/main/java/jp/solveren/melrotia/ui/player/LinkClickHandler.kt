/*
 * Handles link events from the description's URL interceptor for a media detail sheet: video links
 * replace the player, mylist links play in the mini player, live links go to a live launcher, and
 * other URIs go to a URL opener.
 */
package jp.solveren.melrotia.ui.player

import android.net.Uri
import app.browser.UrlOpener
import app.launcher.NicocasLauncher
import app.launcher.CampaignViewParam
import jp.solveren.melrotia.ui.TabNavigator
import deeplink.DeepLinkTarget
import app.highlight2.PlaySource
import app.dorveto.ViewingSource
import app.adapter.MelrotiaUrlInterceptor

class LinkClickHandler(private val dialog: MediaDetailBottomSheet) : MelrotiaUrlInterceptor.MelrotiaEventListener {

    /**
     * The incoming play source is rebuilt with its set list source, option and history params
     * unchanged; only the viewing source is replaced.
     */
    override fun onVideoRoute(request: DeepLinkTarget.Play) {
        // Opens the player tagged with the VideoDetail source; it does nothing if the dialog has
        // no activity.
        TabNavigator.replacePlayer(
            dialog.activity ?: return,
            PlayerFragment.newInstance(
                PlaySource(
                    request.playSource.setListSource,
                    request.playSource.option,
                    ViewingSource.VideoDetail,
                    request.playSource.playHistoryParams
                )
            )
        )
    }

    /**
     * A mylist link goes through the dialog, like a related-mylist tap.
     */
    override fun onMylistRoute(request: DeepLinkTarget.MylistDetail) {
        dialog.playInMiniPlayer(request.mylistId)
    }

    override fun onUriOpened(uri: Uri) {
        // Returns without opening anything when the dialog has no activity, just as the video and
        // live routes do.
        UrlOpener.openUri(dialog.activity ?: return, uri)
    }

    override fun onLiveRoute(request: DeepLinkTarget.Live) {
        // Tags the launch with CampaignViewParam.MEDIA_DETAIL and does nothing when there is no
        // activity.
        NicocasLauncher.openLiveInNicocas(dialog.activity ?: return, request.liveId, CampaignViewParam.MEDIA_DETAIL)
    }

}
