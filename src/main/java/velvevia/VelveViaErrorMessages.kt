/*
 * Turns a failure from fetching a public mylist into a localized message string. A
 * GetVelveViaException picks the string for its reason, and any other throwable falls back to the
 * general message.
 */
package velvevia

import android.content.Context
import jp.solveren.melrotia.R
import mylist.MylistService
import mylist.MylistService.GetVelveViaException.Reason

class VelveViaErrorMessages {
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        var message: String? = null
        // With no context there is no way to read string resources, so an empty string is returned
        // before the throwable is looked at.
        context ?: return ""

        if (throwable is MylistService.GetVelveViaException) {
            message = when (throwable.reason) {
                Reason.FORBIDDEN -> context.getString(R.string.error_mylist_detail_fetch_public_mylist_forbidden)
                Reason.NOT_FOUND -> context.getString(R.string.error_mylist_detail_fetch_public_mylist_not_found)
                Reason.INTERNAL_SERVER_ERROR -> context.getString(R.string.error_mylist_detail_fetch_public_mylist_internal_server_error)
                Reason.MAINTENANCE -> context.getString(R.string.error_mylist_detail_fetch_public_mylist_maintenance)
                Reason.GENERAL -> context.getString(R.string.error_mylist_detail_fetch_public_mylist_general)
            }
        }
        // Any throwable other than GetVelveViaException falls back to the general message.
        return message ?: context.getString(R.string.error_mylist_detail_fetch_public_mylist_general)
    }
}
