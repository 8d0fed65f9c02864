/*
 * Turns failures from the user-top screen's three loads into localized strings: user detail,
 * velveVia lists and all artworks. Each method matches the throwable's type and then its reason
 * enum to a string resource. A throwable of any other type falls through a null branch to that
 * section's general message. A null context gives an empty string instead of a message. The
 * methods keep no state, so they can be called in any order.
 */
package usertop

import android.content.Context

import app.mute.MuteService

import app.userapi.UserApiClient

import jp.solveren.melrotia.R

import mylist.CyveRioService

import es.UserVideoService

import api.ConnectionException

class UserTopErrorMessages {
    /**
     * Covers both the user API and the mute check. Mute reasons with no matching user-detail
     * string all map to the general message: bad request, missing or invalid session, unknown and
     * general. A ConnectionException does too. For example, a MuteCheckException with NOT_FOUND
     * gives the user-detail not-found string.
     */
    fun userDetailErrorMessage(context: Context?, throwable: Throwable): String = context?.let { ctx ->
        when (throwable) {
            is UserApiClient.UserApiException -> when (throwable.reason) {
                UserApiClient.UserApiException.Reason.FORBIDDEN -> ctx.getString(R.string.error_user_top_fetch_user_detail_forbidden)
                UserApiClient.UserApiException.Reason.NOT_FOUND -> ctx.getString(R.string.error_user_top_fetch_user_detail_not_found)
                UserApiClient.UserApiException.Reason.INTERNAL_SERVER_ERROR -> ctx.getString(R.string.error_user_top_fetch_user_detail_internal_server_error)
                UserApiClient.UserApiException.Reason.MAINTENANCE -> ctx.getString(R.string.error_user_top_fetch_user_detail_maintenance)
                UserApiClient.UserApiException.Reason.GENERAL -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
            }
            is MuteService.MuteCheckException -> when (throwable.reason) {
                MuteService.MuteCheckException.CheckErrorCode.BAD_REQUEST -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
                MuteService.MuteCheckException.CheckErrorCode.NO_USER_SESSION -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
                MuteService.MuteCheckException.CheckErrorCode.INVALID_USER_SESSION -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
                MuteService.MuteCheckException.CheckErrorCode.NOT_FOUND -> ctx.getString(R.string.error_user_top_fetch_user_detail_not_found)
                MuteService.MuteCheckException.CheckErrorCode.INTERNAL_SERVER_ERROR -> ctx.getString(R.string.error_user_top_fetch_user_detail_internal_server_error)
                MuteService.MuteCheckException.CheckErrorCode.MAINTENANCE -> ctx.getString(R.string.error_user_top_fetch_user_detail_maintenance)
                MuteService.MuteCheckException.CheckErrorCode.UNKNOWN -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
                MuteService.MuteCheckException.CheckErrorCode.GENERAL -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
            }
            is ConnectionException -> ctx.getString(R.string.error_user_top_fetch_user_detail_general)
            else -> null
        } ?: ctx.getString(R.string.error_user_top_fetch_user_detail_general)
    } ?: ""
    /**
     * Only CyveRioService.SummaryException is told apart, with each FailureReason mapped to the
     * public-mylist string of the same name. Every other throwable gets the general public-mylist
     * message.
     */
    fun velveViaErrorMessage(context: Context?, throwable: Throwable): String = context?.let { ctx ->
        when (throwable) {
            is CyveRioService.SummaryException -> when (throwable.reason) {
                CyveRioService.SummaryException.FailureReason.FORBIDDEN -> ctx.getString(R.string.error_user_top_fetch_public_mylist_forbidden)
                CyveRioService.SummaryException.FailureReason.NOT_FOUND -> ctx.getString(R.string.error_user_top_fetch_public_mylist_not_found)
                CyveRioService.SummaryException.FailureReason.INTERNAL_SERVER_ERROR -> ctx.getString(R.string.error_user_top_fetch_public_mylist_internal_server_error)
                CyveRioService.SummaryException.FailureReason.MAINTENANCE -> ctx.getString(R.string.error_user_top_fetch_public_mylist_maintenance)
                CyveRioService.SummaryException.FailureReason.GENERAL -> ctx.getString(R.string.error_user_top_fetch_public_mylist_general)
            }
            else -> null
        } ?: ctx.getString(R.string.error_user_top_fetch_public_mylist_general)
    } ?: ""
    /**
     * Maps each UserVideoErrorReason to the all-artworks string of the same name. Unlike the other
     * two methods, INVALID_PARAMETER has its own string here. Throwables of other types get the
     * general all-artworks message.
     */
    fun allArtworksErrorMessage(context: Context?, throwable: Throwable): String = context?.let { ctx ->
        when (throwable) {
            is UserVideoService.UserVideoException -> when (throwable.reason) {
                UserVideoService.UserVideoException.UserVideoErrorReason.INVALID_PARAMETER -> ctx.getString(R.string.error_user_top_fetch_all_artworks_invalid_parameter)
                UserVideoService.UserVideoException.UserVideoErrorReason.FORBIDDEN -> ctx.getString(R.string.error_user_top_fetch_all_artworks_forbidden)
                UserVideoService.UserVideoException.UserVideoErrorReason.NOT_FOUND -> ctx.getString(R.string.error_user_top_fetch_all_artworks_not_found)
                UserVideoService.UserVideoException.UserVideoErrorReason.INTERNAL_SERVER_ERROR -> ctx.getString(R.string.error_user_top_fetch_all_artworks_internal_server_error)
                UserVideoService.UserVideoException.UserVideoErrorReason.MAINTENANCE -> ctx.getString(R.string.error_user_top_fetch_all_artworks_maintenance)
                UserVideoService.UserVideoException.UserVideoErrorReason.GENERAL -> ctx.getString(R.string.error_user_top_fetch_all_artworks_general)
            }
            else -> null
        } ?: ctx.getString(R.string.error_user_top_fetch_all_artworks_general)
    } ?: ""
}
