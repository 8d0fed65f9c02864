package playlist

import android.content.Context
import callback.ReasonCallback
import callback.TextListener
import jp.solveren.melrotia.R
import mylist.MylistService
import app.playlist.PlaylistItemEditService

/**
 * Holds no state, so one instance can serve any number of screens; every method turns a failure
 * into exactly one call: a string resource sent to onFirst or onSecond of the given TextListener,
 * or a notify on the ReasonCallback. Across the handled mylist-service reasons,
 * INTERNAL_SERVER_ERROR and MAINTENANCE go to onFirst and the rest go to onSecond, with the
 * exceptions noted at each branch.
 */
class PlaylistErrorHandler {
    /**
     * Sealed, so a receiver can switch on the reason it is given; DefaultAction is the only
     * subclass declared here.
     */
    sealed class ErrorAction : ReasonCallback.Reason {
        /**
         * DefaultAction declares no fields and does not override equals, so two separate instances
         * are not equal to each other.
         */
        class DefaultAction : ErrorAction() {
            companion object {
                /**
                 * This one shared instance is what every notify call in this class passes, so a
                 * receiver can compare against DEFAULT by identity.
                 */
                val DEFAULT = DefaultAction()
            }
        }
    }

    /**
     * Takes a non-null custom callback, so a non-premium create-limit failure always reaches
     * customErrorMessageView.notify.
     */
    fun showAddError(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<ErrorAction>,
    ) {
        resolveAddError(
            context = context,
            throwable = throwable,
            isPremium = isPremium,
            errorMessageView = errorMessageView,
            customErrorMessageView = customErrorMessageView,
        )
    }

    /**
     * Passes null as the custom callback, so a non-premium MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED
     * produces no output at all from this call; every other reason behaves as in showAddError.
     */
    fun showAddErrorDefault(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
    ) {
        resolveAddError(
            context = context,
            throwable = throwable,
            isPremium = isPremium,
            errorMessageView = errorMessageView,
            customErrorMessageView = null,
        )
    }

    /**
     * Shared by both entry points above; public, so callers may also pass a nullable callback
     * directly. The context is only used to resolve string resources, so messages follow that
     * context's locale and configuration.
     */
    fun resolveAddError(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<ErrorAction>?,
    ) {
        // Only AddPlaylistItemException carries a reason to switch on; any other Throwable,
        // including copy or move exceptions passed here by mistake, falls to the unknown-error
        // message in the else branch.
        when (throwable) {
            is PlaylistItemEditService.AddPlaylistItemException -> {
                when (throwable.reason) {
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_GENERAL -> {
                        // The general failure goes to onSecond, unlike the server-error and
                        // maintenance reasons just below, which use onFirst.
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_general))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_common_add_playlist_item_internal_server_error))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_common_add_playlist_item_maintenance))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_forbidden))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_INVALID_PARAMETER -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_invalid_parameter))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_UNAUTHORIZED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_unauthorized))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_not_found))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_DUPLICATED -> {
                        // The server-side duplicate and the local LOCALLIST_ITEM_ALREADY_EXISTS
                        // further down resolve to the same string, so the user cannot tell which
                        // list rejected the item.
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_duplicated))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED -> {
                        // Only the create-limit reason depends on isPremium. For example,
                        // isPremium true sends the premium limit text to onFirst, while isPremium
                        // false shows no text from this class and leaves the message to the
                        // callback's owner.
                        if (isPremium) {
                            errorMessageView.onFirst(context.getString(R.string.error_common_add_playlist_item_create_limit_exceeded_premium))
                        } else {
                            // The safe call is what lets showAddErrorDefault pass null: with no
                            // callback, this branch simply does nothing.
                            customErrorMessageView?.notify(ErrorAction.DefaultAction.DEFAULT)
                        }
                    }
                    // A failed video-info fetch for the local list reuses the general add message
                    // rather than having its own string.
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_FETCH_VIDEO_INFO_FAILED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_general))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_ITEM_ALREADY_EXISTS -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_duplicated))
                    }
                    PlaylistItemEditService.AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_MAX_COUNT_REACHED -> {
                        // The local-list count limit has its own storage string and goes to
                        // onSecond here, whereas the copy and move handlers send their local-list
                        // limit to onFirst.
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_storage_create_limit_exceeded))
                    }
                }
            }
            else -> {
                // Any non-add exception, such as a network or cancellation exception surfaced by
                // the caller, ends here with the generic unknown message.
                errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_unknown))
            }
        }
    }

    /**
     * Follows the same branch pattern as resolveAddError but reads CopyPlaylistItemsException
     * reasons and the copy-specific strings, and requires a non-null callback, so the create-limit
     * case always notifies.
     */
    fun showCopyError(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<ErrorAction>,
    ) {
        // Copy reasons have no duplicate, not-found-video or fetch-failure cases of their own;
        // only the reasons listed below are mapped.
        when (throwable) {
            is PlaylistItemEditService.CopyPlaylistItemsException -> {
                when (throwable.reason) {
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_copy_playlist_item_general))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_copy_playlist_item_internal_server_error))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_copy_playlist_item_maintenance))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_copy_playlist_item_forbidden))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_INVALID_PARAMETER -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_copy_playlist_item_invalid_parameter))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_UNAUTHORIZED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_copy_playlist_item_unauthorized))
                    }
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_copy_playlist_item_not_found))
                    }
                    // As with add, a non-premium user triggers the callback instead of a text
                    // message; a premium user gets the premium limit text on onFirst.
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED -> {
                        if (isPremium) {
                            errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_copy_playlist_item_create_limit_exceeded_premium))
                        } else {
                            // A direct call with no safe-call operator, since the parameter type
                            // here cannot be null.
                            customErrorMessageView.notify(ErrorAction.DefaultAction.DEFAULT)
                        }
                    }
                    // Unlike the add path, the local-list limit on copy goes to onFirst.
                    PlaylistItemEditService.CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.LOCALLIST_MAX_COUNT_REACHED -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_copy_playlist_item_storage_create_limit_exceeded))
                    }
                }
            }
            else -> {
                // The fallback reuses the add handler's unknown-error string; there is no
                // copy-specific unknown message.
                errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_unknown))
            }
        }
    }

    /**
     * Same shape as showCopyError, but it switches on MovePlaylistItemsException reasons, which
     * include an extra GENERAL case next to MYLIST_SERVICE_GENERAL.
     */
    fun showMoveError(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<ErrorAction>,
    ) {
        when (throwable) {
            is PlaylistItemEditService.MovePlaylistItemsException -> {
                when (throwable.reason) {
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_move_playlist_item_general))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_move_playlist_item_internal_server_error))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_move_playlist_item_maintenance))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_move_playlist_item_forbidden))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_INVALID_PARAMETER -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_move_playlist_item_invalid_parameter))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_UNAUTHORIZED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_move_playlist_item_unauthorized))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_playlist_choice_move_playlist_item_not_found))
                    }
                    // The isPremium split matches add and copy: onFirst with the premium text, or
                    // the shared DEFAULT action for everyone else.
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED -> {
                        if (isPremium) {
                            errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_move_playlist_item_create_limit_exceeded_premium))
                        } else {
                            customErrorMessageView.notify(ErrorAction.DefaultAction.DEFAULT)
                        }
                    }
                    // GENERAL and MYLIST_SERVICE_GENERAL show the same string but on different
                    // channels: this one uses onFirst, the mylist-service one uses onSecond.
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.GENERAL -> {
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_move_playlist_item_general))
                    }
                    PlaylistItemEditService.MovePlaylistItemsException.MovePlaylistItemsErrorReason.LOCALLIST_MAX_COUNT_REACHED -> {
                        // The local-list limit on move goes to onFirst, as on copy.
                        errorMessageView.onFirst(context.getString(R.string.error_playlist_choice_move_playlist_item_storage_create_limit_exceeded))
                    }
                }
            }
            else -> {
                // Any other exception type also gets the add handler's unknown-error string.
                errorMessageView.onSecond(context.getString(R.string.error_common_add_playlist_item_unknown))
            }
        }
    }

    /**
     * Needs neither isPremium nor a custom callback, because none of the delete reasons has a
     * create-limit case; every outcome is a text message.
     */
    fun showDeleteError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener,
    ) {
        // Switches on MylistService.DeleteMylistItemException, not a PlaylistItemEditService type,
        // so delete failures raised by the edit service itself would fall to the else branch.
        when (throwable) {
            is MylistService.DeleteMylistItemException -> {
                when (throwable.reason) {
                    MylistService.DeleteMylistItemException.Reason.GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_delete_playlist_item_general))
                    }
                    MylistService.DeleteMylistItemException.Reason.INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_common_delete_playlist_item_internal_server_error))
                    }
                    MylistService.DeleteMylistItemException.Reason.MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_common_delete_playlist_item_maintenance))
                    }
                    MylistService.DeleteMylistItemException.Reason.FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_delete_playlist_item_forbidden))
                    }
                    MylistService.DeleteMylistItemException.Reason.INVALID_PARAMETER -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_delete_playlist_item_invalid_parameter))
                    }
                    MylistService.DeleteMylistItemException.Reason.UNAUTHORIZED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_delete_playlist_item_unauthorized))
                    }
                }
            }
            else -> {
                // The fallback reuses the GENERAL delete string on onSecond, so an unrecognised
                // exception looks the same to the user as a known general failure.
                errorMessageView.onSecond(context.getString(R.string.error_common_delete_playlist_item_general))
            }
        }
    }
}
