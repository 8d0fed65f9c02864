/*
 * Turns list-loading and playback failure codes into localized text and hands it to a
 * caller-supplied listener. Fetch failures go through showFetchErrorMessage, which maps an
 * ErrorType to a string resource and always delivers it through onSecond. Playback failures go
 * through showPlayerErrorMessage, which first sends the premium-only case to a ReasonCallback as a
 * typed reason. Every other playback code is mapped to text and sent to onFirst or onSecond
 * depending on whether the code reports itself retryable. No state is kept between calls, and
 * strings are looked up from the Context passed into each call.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import app.highlight2.PlaybackErrorCode
import callback.ReasonCallback
import callback.TextListener
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.MelrotiaMediaBrowserService.ErrorType

/**
 * The class has no fields, so one instance can serve any number of calls without any setup or
 * cleanup.
 */
class ErrorMessageResolver {

    /**
     * Implementing ReasonCallback.Reason lets these values be passed to ReasonCallback.notify.
     * Being sealed, a when over CustomErrorMessage with no else branch must name every subtype, so
     * adding a subtype makes such a when fail to compile until it handles the new one.
     */
    sealed class CustomErrorMessage : ReasonCallback.Reason {
        /**
         * This is the only subtype and is sent only for the premium-member-only playback code.
         */
        object PremiumMemberOnly : CustomErrorMessage()
    }

    /**
     * Internal visibility limits callers to this module. There is no retry path here: whatever the
     * ErrorType, the text always goes to onSecond.
     */
    internal fun showFetchErrorMessage(
        context: Context,
        errorType: ErrorType,
        errorMessageView: TextListener
    ) {
        // This when has no else branch, so adding an ErrorType constant stops compilation until it
        // is mapped here. Several loaders share resources: the CUSTOM_SET_LIST_LOADER and
        // RECOMMEND_RECIPE_LOADER cases both use the audioworks strings, so editing one of those
        // resources changes the text for both loaders.
        val message = when (errorType) {
            ErrorType.CUSTOM_SET_LIST_LOADER_INTERNAL_SERVER_ERROR -> context.getString(R.string.error_watch_fetch_audioworks_internal_server_error)
            ErrorType.CUSTOM_SET_LIST_LOADER_MAINTENANCE -> context.getString(R.string.error_watch_fetch_audioworks_maintenance)
            ErrorType.CUSTOM_SET_LIST_LOADER_INVALID_PARAMETER -> context.getString(R.string.error_watch_fetch_audioworks_invalid_parameter)
            ErrorType.CUSTOM_SET_LIST_LOADER_GENERAL -> context.getString(R.string.error_watch_fetch_audioworks_general)

            ErrorType.PLAYLIST_LOADER_GENERAL -> context.getString(R.string.error_watch_fetch_playlist_general)

            ErrorType.PUBLIC_MYLIST_LOADER_INVALID_PARAMETER -> context.getString(R.string.error_watch_fetch_mylist_invalid_parameter)
            ErrorType.PUBLIC_MYLIST_LOADER_NOT_FOUND -> context.getString(R.string.error_watch_fetch_mylist_not_found)
            ErrorType.PUBLIC_MYLIST_LOADER_INTERNAL_SERVER_ERROR -> context.getString(R.string.error_watch_fetch_mylist_internal_server_error)
            ErrorType.PUBLIC_MYLIST_LOADER_MAINTENANCE -> context.getString(R.string.error_watch_fetch_mylist_maintenance)
            ErrorType.PUBLIC_MYLIST_LOADER_GENERAL -> context.getString(R.string.error_watch_fetch_mylist_general)

            ErrorType.RECOMMEND_RECIPE_LOADER_INVALID_PARAMETER -> context.getString(R.string.error_watch_fetch_audioworks_invalid_parameter)
            ErrorType.RECOMMEND_RECIPE_LOADER_INTERNAL_SERVER_ERROR -> context.getString(R.string.error_watch_fetch_audioworks_internal_server_error)
            ErrorType.RECOMMEND_RECIPE_LOADER_MAINTENANCE -> context.getString(R.string.error_watch_fetch_audioworks_maintenance)
            ErrorType.RECOMMEND_RECIPE_LOADER_GENERAL -> context.getString(R.string.error_watch_fetch_audioworks_general)

            // An empty cached list is shown to the user exactly like a GENERAL failure.
            ErrorType.CACHED_LIST_EMPTY -> context.getString(R.string.error_watch_fetch_list_common_general)
            ErrorType.GENERAL -> context.getString(R.string.error_watch_fetch_list_common_general)

            // For the user-uploaded loader, INVALID_PARAMETER, FORBIDDEN, NOT_FOUND and GENERAL
            // all share one general message. Only the internal server error and maintenance cases
            // get their own text.
            ErrorType.USER_UPLOADED_LOADER_INVALID_PARAMETER -> context.getString(R.string.error_watch_fetch_user_uploaded_general)
            ErrorType.USER_UPLOADED_LOADER_FORBIDDEN -> context.getString(R.string.error_watch_fetch_user_uploaded_general)
            ErrorType.USER_UPLOADED_LOADER_NOT_FOUND -> context.getString(R.string.error_watch_fetch_user_uploaded_general)
            ErrorType.USER_UPLOADED_LOADER_INTERNAL_SERVER_ERROR -> context.getString(R.string.error_watch_fetch_user_uploaded_internal_server_error)
            ErrorType.USER_UPLOADED_LOADER_MAINTENANCE -> context.getString(R.string.error_watch_fetch_user_uploaded_maintenance)
            ErrorType.USER_UPLOADED_LOADER_GENERAL -> context.getString(R.string.error_watch_fetch_user_uploaded_general)
        }
        // onSecond is used unconditionally here, unlike the player path below, which can also
        // choose onFirst.
        errorMessageView.onSecond(message)
    }

    /**
     * Steps run in a fixed order: the premium-only check, then mapping the code to text, then
     * choosing the callback by retryability.
     */
    fun showPlayerErrorMessage(
        context: Context,
        playerErrorType: PlaybackErrorCode,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<CustomErrorMessage>
    ) {
        // Premium-only content is shown through the custom view instead of a text message
        if(playerErrorType == PlaybackErrorCode.WATCH_PREMIUM_MEMBER_ONLY) {
            // The early return means neither text callback fires for this code, so only the custom
            // view reacts.
            customErrorMessageView.notify(CustomErrorMessage.PremiumMemberOnly)
            return
        }

        // As above, there is no else branch, so a new PlaybackErrorCode constant must be given a
        // string here before the code compiles.
        val message = when (playerErrorType) {
            PlaybackErrorCode.WATCH_PREMIUM_MEMBER_ONLY -> ""
            PlaybackErrorCode.NETWORK_OFFLINE -> context.getString(R.string.error_watch_build_player_offline)
            PlaybackErrorCode.PLAYER_SETTING_MOBILE_PLAY -> context.getString(R.string.error_watch_build_player_not_allow_streaming_player)

            PlaybackErrorCode.WATCH_IS_NOT_MELROTIA_PLAYABLE -> context.getString(R.string.error_watch_build_player_disapproval)
            PlaybackErrorCode.WATCH_INVALID_PARAMETER -> context.getString(R.string.error_watch_build_player_invalid_parameter)
            PlaybackErrorCode.WATCH_DELETED_VIDEO -> context.getString(R.string.error_watch_build_player_deleted_video)
            PlaybackErrorCode.WATCH_HIDDEN_VIDEO -> context.getString(R.string.error_watch_build_player_hidden_video)
            PlaybackErrorCode.WATCH_NOT_FOUND -> context.getString(R.string.error_watch_build_player_not_found)
            PlaybackErrorCode.WATCH_COMMUNITY_MEMBER_ONLY -> context.getString(R.string.error_watch_build_player_community_member_only)
            PlaybackErrorCode.WATCH_CHANNEL_MEMBER_ONLY -> context.getString(R.string.error_watch_build_player_channel_member_only)
            PlaybackErrorCode.WATCH_PPV_VIDEO -> context.getString(R.string.error_watch_build_player_ppv_video)
            PlaybackErrorCode.WATCH_PPV_OR_CHANNEL_MEMBER_VIDEO -> context.getString(R.string.error_watch_build_player_ppv_or_channel_member_video)
            PlaybackErrorCode.WATCH_HARMFUL_VIDEO -> context.getString(R.string.error_watch_build_player_harmful_video)
            PlaybackErrorCode.WATCH_ADULT_VIDEO -> context.getString(R.string.error_watch_build_player_adult_video)
            PlaybackErrorCode.WATCH_DOMESTIC_VIDEO -> context.getString(R.string.error_watch_build_player_domestic_video)
            PlaybackErrorCode.WATCH_DELETED_COMMUNITY_VIDEO -> context.getString(R.string.error_watch_build_player_deleted_community_video)
            PlaybackErrorCode.WATCH_DELETED_CHANNEL_VIDEO -> context.getString(R.string.error_watch_build_player_deleted_channel_video)
            PlaybackErrorCode.WATCH_FORCE_REDIRECT -> context.getString(R.string.error_watch_build_player_force_redirect)
            PlaybackErrorCode.WATCH_ADMINISTRATOR_DELETE_VIDEO -> context.getString(R.string.error_watch_build_player_administrator_delete_video)
            PlaybackErrorCode.WATCH_RIGHT_HOLDER_DELETE_VIDEO -> context.getString(R.string.error_watch_build_player_right_holder_delete_video)
            PlaybackErrorCode.WATCH_SIMULTANEOUS_LIMITED_VIDEO -> context.getString(R.string.error_watch_build_player_simultaneous_limited_video)
            PlaybackErrorCode.WATCH_NOT_ALLOWED -> context.getString(R.string.error_watch_build_player_not_allowed)
            PlaybackErrorCode.WATCH_ONLY_HLS -> context.getString(R.string.error_watch_build_player_only_hls)
            PlaybackErrorCode.WATCH_UNAUTHORIZED -> context.getString(R.string.error_watch_build_player_unauthorized)
            PlaybackErrorCode.WATCH_TOO_MANY_REQUESTS -> context.getString(R.string.error_watch_build_player_too_many_requests)
            PlaybackErrorCode.WATCH_INTERNAL_SERVER_ERROR -> context.getString(R.string.error_watch_build_player_internal_server_error)
            PlaybackErrorCode.WATCH_MAINTENANCE -> context.getString(R.string.error_watch_build_player_maintenance)
            PlaybackErrorCode.WATCH_UNKNOWN -> context.getString(R.string.error_watch_build_player_unknown)

            // CREATE_SESSION_FAILURE, WATCH_LIVE_PREVIEW and GENERAL reuse the general audioworks
            // fetch message rather than a build_player string.
            PlaybackErrorCode.CREATE_SESSION_FAILURE -> context.getString(R.string.error_watch_fetch_audioworks_general)
            // This is the only playback code mapped to a playing-phase resource. The WATCH_ codes
            // above use build_player resources.
            PlaybackErrorCode.EXO_PLAYER_ERROR -> context.getString(R.string.error_watch_playing_exo_player_error)
            PlaybackErrorCode.WATCH_LIVE_PREVIEW -> context.getString(R.string.error_watch_fetch_audioworks_general)
            PlaybackErrorCode.GENERAL -> context.getString(R.string.error_watch_fetch_audioworks_general)
        }
        // The code itself decides which callback gets the text. For example, WATCH_MAINTENANCE
        // resolves to the maintenance string, which goes to onFirst if isRetryable returns true
        // for it and to onSecond otherwise.
        if (playerErrorType.isRetryable()) {
            errorMessageView.onFirst(message)
        } else {
            errorMessageView.onSecond(message)
        }
    }
}
