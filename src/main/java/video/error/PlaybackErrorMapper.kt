/*
 * Turns any Exception into a PlaybackException that holds a Reason, an optional status code and
 * the original exception. Only a WatchApiException gets a specific Reason: its errorCode picks the
 * branch, and FORBIDDEN is split further by the exception's VideoStatus reason. Every other
 * exception type, and any unlisted error code, maps to UNKNOWN with a null status code.
 */
package video.error

import api.UncheckedApiException
import app.api.ApiErrorCode
import errors.ApiException
import errors.ClientException
import watch.VideoStatus
import watch.WatchApiException

class PlaybackErrorMapper {

    companion object {
        /**
         * Example: a WatchApiException with errorCode FORBIDDEN and reason PPV_VIDEO yields
         * Reason.PPV_VIDEO with that exception's statusCode, while a plain ClientException yields
         * UNKNOWN and null.
         */
        fun create(exception: Exception): PlaybackException {
            val reason = if (exception is WatchApiException) {
                when (exception.errorCode) {
                    // This inner when has no else branch, so as an exhaustive expression it needs
                    // a case for every VideoStatus value and will stop compiling if one is added
                    // without a branch here.
                    ApiErrorCode.FORBIDDEN -> when (exception.reason) {
                        VideoStatus.DELETED_VIDEO -> PlaybackException.Reason.DELETED_VIDEO
                        VideoStatus.HIDDEN_VIDEO -> PlaybackException.Reason.HIDDEN_VIDEO
                        VideoStatus.NOT_FOUND -> PlaybackException.Reason.NOT_FOUND
                        VideoStatus.COMMUNITY_MEMBER_ONLY -> PlaybackException.Reason.COMMUNITY_MEMBER_ONLY
                        VideoStatus.CHANNEL_MEMBER_ONLY -> PlaybackException.Reason.CHANNEL_MEMBER_ONLY
                        VideoStatus.PPV_VIDEO -> PlaybackException.Reason.PPV_VIDEO
                        VideoStatus.PPV_OR_CHANNEL_MEMBER_VIDEO -> PlaybackException.Reason.PPV_OR_CHANNEL_MEMBER_VIDEO
                        VideoStatus.HARMFUL_VIDEO -> PlaybackException.Reason.HARMFUL_VIDEO
                        VideoStatus.ADULT_VIDEO -> PlaybackException.Reason.ADULT_VIDEO
                        VideoStatus.DOMESTIC_VIDEO -> PlaybackException.Reason.DOMESTIC_VIDEO
                        VideoStatus.DELETED_COMMUNITY_VIDEO -> PlaybackException.Reason.DELETED_COMMUNITY_VIDEO
                        VideoStatus.DELETED_CHANNEL_VIDEO -> PlaybackException.Reason.DELETED_CHANNEL_VIDEO
                        VideoStatus.FORCE_REDIRECT -> PlaybackException.Reason.FORCE_REDIRECT
                        VideoStatus.ADMINISTRATOR_DELETE_VIDEO -> PlaybackException.Reason.ADMINISTRATOR_DELETE_VIDEO
                        VideoStatus.RIGHT_HOLDER_DELETE_VIDEO -> PlaybackException.Reason.RIGHT_HOLDER_DELETE_VIDEO
                        VideoStatus.SIMULTANEOUS_LIMITED_VIDEO -> PlaybackException.Reason.SIMULTANEOUS_LIMITED_VIDEO
                        VideoStatus.NOT_ALLOWED -> PlaybackException.Reason.NOT_ALLOWED
                        VideoStatus.ONLY_HLS -> PlaybackException.Reason.ONLY_HLS
                        VideoStatus.UNKNOWN -> PlaybackException.Reason.UNKNOWN
                    }
                    ApiErrorCode.INVALID_PARAMETER -> PlaybackException.Reason.INVALID_PARAMETER
                    ApiErrorCode.UNAUTHORIZED -> PlaybackException.Reason.UNAUTHORIZED
                    // The top-level NOT_FOUND code gives the same Reason as VideoStatus.NOT_FOUND
                    // under FORBIDDEN, so callers cannot tell the two apart by Reason alone.
                    ApiErrorCode.NOT_FOUND -> PlaybackException.Reason.NOT_FOUND
                    ApiErrorCode.TOO_MANY_REQUESTS -> PlaybackException.Reason.TOO_MANY_REQUESTS
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> PlaybackException.Reason.INTERNAL_SERVER_ERROR
                    ApiErrorCode.MAINTENANCE -> PlaybackException.Reason.MAINTENANCE
                    else -> PlaybackException.Reason.UNKNOWN
                }
            } else when (exception) {
                is UncheckedApiException -> PlaybackException.Reason.UNKNOWN
                is ApiException -> PlaybackException.Reason.UNKNOWN
                is ClientException -> PlaybackException.Reason.UNKNOWN
                else -> PlaybackException.Reason.UNKNOWN
            }
            // Only a WatchApiException supplies a status code; any other input gives null.
            val statusCode = if (exception is WatchApiException) exception.statusCode else null

            // Passing the original exception keeps it reachable both as throwable and as the
            // standard cause.
            return PlaybackException(reason, statusCode, exception)
        }
    }
}
