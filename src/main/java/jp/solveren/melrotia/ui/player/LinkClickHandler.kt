package jp.solveren.melrotia.ui.player

import android.net.Uri
import browser.ExternalLinkOpener
import channel.ChannelNavigator
import channel.ChannelSource
import jp.solveren.melrotia.ui.FragmentNavigator
import link.LinkRequest
import playback.PlayerRequest
import source.PlaySource
import text.LinkCallbackWrapper

class LinkClickHandler(private val dialog: MediaDetailBottomSheetDialog) : LinkCallbackWrapper.LinkCallback {

    override fun onPlayerLinkClick(request: LinkRequest.PlayerLinkRequest) {
        // Opens the player tagged with the MediaDetail source; it does nothing if the dialog has
        // no activity.
        FragmentNavigator.navigate(
            dialog.activity ?: return,
            PlayerFragment.newInstance(
                PlayerRequest(
                    request.media().id(),
                    request.media().title(),
                    PlaySource.MediaDetail,
                    request.media().type()
                )
            )
        )
    }

    /**
     * Page links stay inside the dialog, so they need no activity.
     */
    override fun onPageLinkClick(request: LinkRequest.PageLinkRequest) {
        dialog.openPage(request.pageId())
    }

    override fun onUriClick(uri: Uri) {
        ExternalLinkOpener.open(dialog.activity ?: return, uri)
    }

    /**
     * Like the other links, it is skipped once the dialog has no activity.
     */
    override fun onChannelLinkClick(request: LinkRequest.ChannelLinkRequest) {
        ChannelNavigator.open(dialog.activity ?: return, request.channelId(), ChannelSource.MEDIA_DETAIL)
    }

}
