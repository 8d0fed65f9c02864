/*
 * Carries a Reason category, an optional status code and the underlying throwable, which is also
 * handed to Exception as its cause. PlaybackErrorMapper.create builds these from caught
 * exceptions.
 */
package video.error

class PlaybackException(
    val reason: Reason,
    val statusCode: Int?,
    val throwable: Throwable?
) : Exception(throwable) {
    /**
     * Categories callers can branch on; UNKNOWN is the mapper's fallback for anything it does not
     * recognise.
     */
    enum class Reason {
        DELETED_VIDEO,
        HIDDEN_VIDEO,
        NOT_FOUND,
        LIVE_PREVIEW,
        PREMIUM_MEMBER_ONLY,
        COMMUNITY_MEMBER_ONLY,
        CHANNEL_MEMBER_ONLY,
        PPV_VIDEO,
        PPV_OR_CHANNEL_MEMBER_VIDEO,
        HARMFUL_VIDEO,
        ADULT_VIDEO,
        DOMESTIC_VIDEO,
        DELETED_COMMUNITY_VIDEO,
        DELETED_CHANNEL_VIDEO,
        FORCE_REDIRECT,
        ADMINISTRATOR_DELETE_VIDEO,
        RIGHT_HOLDER_DELETE_VIDEO,
        SIMULTANEOUS_LIMITED_VIDEO,
        NOT_ALLOWED,
        ONLY_HLS,
        IS_NOT_MELROTIA_PLAYABLE,
        INVALID_PARAMETER,
        UNAUTHORIZED,
        TOO_MANY_REQUESTS,
        INTERNAL_SERVER_ERROR,
        MAINTENANCE,
        UNKNOWN
    }
}
