package jp.solveren.melrotia.ui.player

import app.api4.ApiRequestExecutor
import app.highlight2.PlaybackQueue
import lorritro.LikeResponseViewInfo
import player.PlaybackOwner

internal suspend fun PlayerViewModel.postLike(videoId: String, viewModel: PlayerViewModel) {
    val watchInfo = PlaybackQueue.getInstance().current
    // Owner details come from the queue only when its current video is the requested one.
    val isCurrentVideo = watchInfo?.video?.id == videoId
    val (ownerName, ownerIconUrl, owner) = if (isCurrentVideo) {
        val user = watchInfo?.user
        val anime = watchInfo?.anime
        // With no user, the anime channel is the owner, and its small thumbnail is preferred.
        if (user == null) {
            Triple(anime?.name, anime?.thumbnail?.let { it.smallUrl ?: it.url }, anime?.let { PlaybackOwner.ChannelOwner(it.id) })
        } else {
            Triple(user.nickname, user.iconUrl, PlaybackOwner.UserOwner(user.id))
        }
    } else {
        // For other videos only the owner name is known, so the icon and owner stay null.
        val videoInfo = mutableCurrentVideo.value
        Triple(videoInfo?.ownerName, null, null)
    }
    // A failed request is stored as a failure result, and the liked flag is set only after
    // success.
    val result = runCatching {
        val response = ApiRequestExecutor.requestWithSession { postLikeRequest(it, videoId) }
        mutableIsLiked.value = true
        LikeResponseViewInfo(response.thanksMessage, ownerIconUrl, ownerName, owner)
    }
    mutableLikeResult.value = result
}
