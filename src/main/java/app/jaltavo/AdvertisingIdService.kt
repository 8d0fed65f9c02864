/*
 * Looks up the device advertising ID on a background dispatcher. It returns the ID only when the
 * lookup succeeds and ad tracking is not limited; every other outcome logs a debug line and yields
 * null.
 */
package app.jaltavo

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import commonutil.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdvertisingIdService {
    private val TAG = AdvertisingIdService::class.java.simpleName

    suspend fun getAdvertisingId(context: Context, dispatcher: CoroutineDispatcher = Dispatchers.IO): String? {
        // runCatching turns any exception thrown by the lookup or the dispatcher switch into a
        // null adInfo, so this method returns null instead of throwing.
        val adInfo = runCatching {
            withContext(dispatcher) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            }
        }.getOrNull()
        return if (adInfo == null) {
            Logger.logDebug(TAG, "getAdvertisingId: failed.")
            null
        } else if (adInfo.isLimitAdTrackingEnabled) {
            Logger.logDebug(TAG, "getAdvertisingId: opt-outed.")
            null
        } else {
            Logger.logDebug(TAG, "getAdvertisingId: succeeded.")
            adInfo.id
        }
    }
}
