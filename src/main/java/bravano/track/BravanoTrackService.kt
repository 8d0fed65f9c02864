/*
 * Sends tap logs for tracked items in the background. sendItems launches one coroutine on the IO
 * dispatcher and returns at once. Inside that coroutine, each tracking item becomes its own log
 * request, built in a session callback so the user status can be read from the session. send only
 * unpacks a BravanoTrackInfo and passes it to sendItems.
 */
package bravano.track

import api.ClientContext
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.http.HttpClient
import app.http.HttpClientFactory
import app.log.LogSender
import app.log.UserStatus
import commonutil.TimePointUtils
import commonutil.Logger.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory

class BravanoTrackService(clientContext: ClientContext, httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {
    /**
     * One sender per service instance, shared by every coroutine it launches.
     */
    private val sender: LogSender = LogSender(clientContext, httpClient)

    fun sendItems(
        bravanoActionTracker: BravanoActionTracker,
        bravanoTrackingItemList: List<TrackingItem>
    ) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {

            // This wraps the whole loop, so an exception that escapes any item skips the items
            // after it, and each call logs only one success or failure line.
            runCatching {
                bravanoTrackingItemList.forEach {

                    ApiRequestExecutor.requestWithSession({ session ->
                        val params = RequestParams().apply {
                            put("frame_name", bravanoActionTracker.frameName)
                            put("item_id", bravanoActionTracker.itemId)
                            put("action_id", bravanoActionTracker.actionTrackId)

                            put("value_key", it.key)
                            if (it is ImageTrackingItem) {
                                put("value_key_type", "image")
                                put("image_url", it.url)
                            } else if (it is TextTrackingItem) {
                                put("value_key_type", "text")
                                put("text_context", it.text)
                            } else if (it is LinkTrackingItem) {
                                put("value_key_type", "link")

                                put("link_type", it.linkType)
                                // The link_origin field is filled from linkUrl, which
                                // LinkTrackingItem copies from link.url.
                                put("link_origin", it.linkUrl)
                            } else if (it is MylistTrackingItem) {
                                put("value_key_type", "mylist")
                                put("mylist_id", it.mylistId)
                            }
                        }
                        // Premium sessions are logged as PREMIUM and all others as NORMAL.
                        val status = when (session.isPremium) {
                            true -> UserStatus.PREMIUM
                            false -> UserStatus.NORMAL
                        }
                        sender.send(
                            TimePointUtils.now(),
                            "melrotia_izanami_tap",
                            status,
                            params,
                            session
                        )
                    })

                }


            }.onSuccess {
                logDebug(TAG, "Success to send bravano loggif: frame: ${bravanoActionTracker.frameName}, item_id: ${bravanoActionTracker.itemId}, action_track_id: ${bravanoActionTracker.actionTrackId}")

            }.onFailure {
                // Failures are only logged at debug level and are neither retried nor rethrown.
                logDebug(TAG, "Failed to send bravano loggif: frame: ${bravanoActionTracker.frameName}, item_id: ${bravanoActionTracker.itemId}, action_track_id: ${bravanoActionTracker.actionTrackId}")
            }
        }
    }

    fun send(
        bravanoTrackInfo: BravanoTrackInfo
    ) {
        sendItems(
            bravanoTrackInfo.bravanoActionTracker,
            bravanoTrackInfo.bravanoTrackingItemList
        )
    }

    companion object {
        private val TAG = BravanoTrackService::class.java.simpleName
    }

}
