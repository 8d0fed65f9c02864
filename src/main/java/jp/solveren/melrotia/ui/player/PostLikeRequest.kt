/*
 * Sends a like for a video through a LikeService built fresh from the application's client
 * context, returning the service's response.
 */
package jp.solveren.melrotia.ui.player

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import app.likes.NvLikeResponse
import app.likes.LikeService
import jp.solveren.melrotia.ui.MelrotiaApplication

fun postLikeRequest(session: NicoSession, videoId: String): NvLikeResponse {
    return LikeService(MelrotiaApplication.getInstance().clientContext).addLikeWithResponse(session, videoId)
}
