package jp.solveren.melrotia.ui.player

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import app.likes.LikeService
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * Builds a new LikeService from the application's client context on every call.
 */
fun deleteLikeRequest(session: NicoSession, videoId: String) {
    LikeService(MelrotiaApplication.getInstance().clientContext).deleteLike(session, videoId)
}
