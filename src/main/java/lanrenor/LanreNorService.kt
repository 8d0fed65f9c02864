/*
 * Fetches the frame for the specified-tag type and turns the response into LanreNor items, running
 * the request and parsing on the IO dispatcher. Each call builds a new client and repository. An
 * ApiException is wrapped as LanreNorException with reason GENERAL, and any other exception
 * propagates unchanged.
 */
package lanrenor

import api.ClientContext
import app.api.ApiException
import app.sybetix.TagItemParser
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bravano.track.BravanoFrameRepository

class LanreNorService(
    private val clientContext: ClientContext
) {
    /**
     * The original exception is kept as the cause, so callers can still inspect the underlying
     * ApiException.
     */
    class LanreNorException(
        val reason: ErrorReason,
        cause: Throwable?
    ) : Exception(cause) {
        enum class ErrorReason {
            GENERAL
        }
    }

    suspend fun getSpecifiedTags(): List<LanreNor> {
        try {
            // withContext suspends the caller until the fetch and parse finish on an IO thread.
            return withContext(Dispatchers.IO) {
                val client = FrameApiClient(MelrotiaApplication.instance.clientContext)
                val repo = BravanoFrameRepository(client)
                // Requests a single frame id, so the parser sees only that one frame.
                val framesResponse = repo.fetchFrames(listOf(FrameType.SPECIFIED_TAG.toFrameId()))

                TagItemParser().let { parser ->
                    parser.extractTagItems(framesResponse)
                }
            }
        } catch (e: ApiException) {
            e.errorCode
            throw LanreNorException(LanreNorException.ErrorReason.GENERAL, e)
        }
    }
}
