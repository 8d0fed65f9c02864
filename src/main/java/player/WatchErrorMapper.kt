/*
 * Translates a throwable from watch fetching or playback into a PlaybackErrorCode. mapError sorts
 * by exception type. For the app's own PlaybackException, it defers to mapPlaybackException, which
 * gives each reason its own code. Anything unrecognised becomes GENERAL.
 */
package player

import player.session2.MediaSource
import video.error.GeoBlockedException
import video.error.LoginRequiredException
import video.error.NetworkOfflineException
import video.error.PlaybackException

object WatchErrorMapper {
    /**
     * Never returns null and never throws for an unknown type, because GENERAL is the catch-all.
     */
    fun mapError(throwable: Throwable): app.highlight2.PlaybackErrorCode {
        // The first matching branch wins, so a type listed earlier decides the code for any
        // subclass of a later one. video.error.PlaybackException and the Media3 PlaybackException
        // are separate classes despite their shared simple name.
        return when (throwable) {
            is NetworkOfflineException -> app.highlight2.PlaybackErrorCode.NETWORK_OFFLINE
            is GeoBlockedException -> app.highlight2.PlaybackErrorCode.WATCH_HIDDEN_VIDEO
            is LoginRequiredException -> app.highlight2.PlaybackErrorCode.PLAYER_SETTING_MOBILE_PLAY
            is MediaSource.MediaSourceException -> app.highlight2.PlaybackErrorCode.CREATE_SESSION_FAILURE
            is PlaybackException -> mapPlaybackException(throwable)
            is androidx.media3.common.PlaybackException -> app.highlight2.PlaybackErrorCode.EXO_PLAYER_ERROR
            else -> app.highlight2.PlaybackErrorCode.GENERAL
        }
    }

    /**
     * Receives the app's PlaybackException, which it reaches only through mapError's type check.
     */
    private fun mapPlaybackException(throwable: PlaybackException): app.highlight2.PlaybackErrorCode {
        // The when has no else, so every Reason constant needs a branch here, and adding a
        // constant without one stops this from compiling.
        return when (throwable.reason) {
            // The deletion reasons stay distinct: plain, community, channel, administrator and
            // right-holder deletions each keep their own code.
            PlaybackException.Reason.DELETED_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_DELETED_VIDEO
            // HIDDEN_VIDEO shares WATCH_HIDDEN_VIDEO with GeoBlockedException in mapError, so the
            // code alone cannot tell these two cases apart.
            PlaybackException.Reason.HIDDEN_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_HIDDEN_VIDEO
            PlaybackException.Reason.NOT_FOUND -> app.highlight2.PlaybackErrorCode.WATCH_NOT_FOUND
            PlaybackException.Reason.LIVE_PREVIEW -> app.highlight2.PlaybackErrorCode.WATCH_LIVE_PREVIEW
            PlaybackException.Reason.PREMIUM_MEMBER_ONLY -> app.highlight2.PlaybackErrorCode.WATCH_PREMIUM_MEMBER_ONLY
            PlaybackException.Reason.COMMUNITY_MEMBER_ONLY -> app.highlight2.PlaybackErrorCode.WATCH_COMMUNITY_MEMBER_ONLY
            PlaybackException.Reason.CHANNEL_MEMBER_ONLY -> app.highlight2.PlaybackErrorCode.WATCH_CHANNEL_MEMBER_ONLY
            PlaybackException.Reason.PPV_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_PPV_VIDEO
            PlaybackException.Reason.PPV_OR_CHANNEL_MEMBER_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_PPV_OR_CHANNEL_MEMBER_VIDEO
            PlaybackException.Reason.HARMFUL_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_HARMFUL_VIDEO
            PlaybackException.Reason.ADULT_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_ADULT_VIDEO
            PlaybackException.Reason.DOMESTIC_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_DOMESTIC_VIDEO
            PlaybackException.Reason.DELETED_COMMUNITY_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_DELETED_COMMUNITY_VIDEO
            PlaybackException.Reason.DELETED_CHANNEL_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_DELETED_CHANNEL_VIDEO
            PlaybackException.Reason.FORCE_REDIRECT -> app.highlight2.PlaybackErrorCode.WATCH_FORCE_REDIRECT
            PlaybackException.Reason.ADMINISTRATOR_DELETE_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_ADMINISTRATOR_DELETE_VIDEO
            PlaybackException.Reason.RIGHT_HOLDER_DELETE_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_RIGHT_HOLDER_DELETE_VIDEO
            PlaybackException.Reason.SIMULTANEOUS_LIMITED_VIDEO -> app.highlight2.PlaybackErrorCode.WATCH_SIMULTANEOUS_LIMITED_VIDEO
            PlaybackException.Reason.NOT_ALLOWED -> app.highlight2.PlaybackErrorCode.WATCH_NOT_ALLOWED
            PlaybackException.Reason.ONLY_HLS -> app.highlight2.PlaybackErrorCode.WATCH_ONLY_HLS
            PlaybackException.Reason.IS_NOT_MELROTIA_PLAYABLE -> app.highlight2.PlaybackErrorCode.WATCH_IS_NOT_MELROTIA_PLAYABLE
            PlaybackException.Reason.INVALID_PARAMETER -> app.highlight2.PlaybackErrorCode.WATCH_INVALID_PARAMETER
            PlaybackException.Reason.UNAUTHORIZED -> app.highlight2.PlaybackErrorCode.WATCH_UNAUTHORIZED
            PlaybackException.Reason.TOO_MANY_REQUESTS -> app.highlight2.PlaybackErrorCode.WATCH_TOO_MANY_REQUESTS
            PlaybackException.Reason.INTERNAL_SERVER_ERROR -> app.highlight2.PlaybackErrorCode.WATCH_INTERNAL_SERVER_ERROR
            PlaybackException.Reason.MAINTENANCE -> app.highlight2.PlaybackErrorCode.WATCH_MAINTENANCE
            // UNKNOWN keeps a watch-specific code instead of falling back to GENERAL.
            PlaybackException.Reason.UNKNOWN -> app.highlight2.PlaybackErrorCode.WATCH_UNKNOWN
        }
    }
}
