/*
 * Resolves a playback source for a video by requesting an HLS access right for its first available
 * audio item. resolveSource runs that request through the session requester on the IO dispatcher,
 * records the grant's expiry time in accessRight, and returns its content URL and cookies. Any
 * exception thrown inside the request is rethrown as MediaSourceException. isReady and
 * checkAvailability both depend only on that recorded expiry, so they stay false until a resolve
 * has succeeded and turn false again once it lapses.
 */
package player.session2

import api.ClientContext
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import app.time.NowProvider
import app.dorveto.DeliveryType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaResponse
import org.threeten.bp.OffsetDateTime
import watch.accessright.HlsAccessRightClient
import watch.accessright.HlsAccessRightSource
import watch.accessright.NvHlsAccessRight
import watch.accessright.WatchOutput

class DomandVideoDataSourceProvider(
    clientContext: ClientContext,
    private val videoId: String,
    private val actionTrackId: String,
    private val domand: MediaResponse.Domand,
    private val currentTimeService: NowProvider = NowProvider(),
    private val nvWatchNvapiAccessRightService: HlsAccessRightSource = HlsAccessRightClient(clientContext),
    private val apiRequestExecutor: SessionRequester = ApiRequestExecutor,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MediaSource {

    // Expiry time of the last granted access right
    private var accessRight: OffsetDateTime? = null

    override suspend fun resolveSource(): MediaSource.MediaSourceInfo {
        // first throws if no audio is available, and because this call sits outside the try, that
        // failure is not wrapped in MediaSourceException.
        val item = domand.audios.first { it.isAvailable }
        val output = WatchOutput.WatchOutputSimple(item.id)
        return try {
            apiRequestExecutor.request({
                val accessRight = requestAccessRight(listOf(output))
                // The local accessRight shadows the field here, so the this. prefix is required to
                // store the expiry on the provider.
                this.accessRight = accessRight.expireTime
                MediaSource.MediaSourceInfo.Domand(
                    accessRight.contentUrl,
                    accessRight.setCookieList,
                )
            })
        } catch (e: Exception) {
            throw MediaSource.MediaSourceException(e)
        }
    }

    override suspend fun release() = Unit
    override fun reset() = Unit
    override fun isReady(): Boolean = hasAccessRight()
    override suspend fun checkAvailability(): Boolean = hasAccessRight()

    override fun getStatus(): DeliveryType = DeliveryType.DOMAND

    /**
     * A null expiry, meaning nothing has been resolved yet, gives false. For example, with an
     * expiry of 12:00, a time of 11:59 gives true, while 12:00 gives false because isBefore is
     * strict.
     */
    private fun hasAccessRight(): Boolean = accessRight?.let {
        currentTimeService.now2().isBefore(it)
    } ?: false

    private suspend fun requestAccessRight(outputs: List<WatchOutput>): NvHlsAccessRight =
        withContext(ioDispatcher) {
            // The requester supplies the session as it, and the access right is requested for the
            // given outputs using the video's accessRightKey.
            apiRequestExecutor.requestWithSession({
                nvWatchNvapiAccessRightService.fetchAccessRight(
                    session = it,
                    watchId = videoId,
                    actionTrackId = actionTrackId,
                    accessRightKey = domand.accessRightKey,
                    outputs = outputs,
                )
            })
        }

    companion object {
        private val TAG = DomandVideoDataSourceProvider::class.java.simpleName
    }
}
