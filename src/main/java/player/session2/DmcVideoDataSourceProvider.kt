/*
 * Creates, refreshes and discards an HLS streaming session for one delivery. resolveSource first
 * calls reset, then builds a session request from the delivery, video and audio lists and creates
 * it at the url chosen in init. It stores the returned session and returns its content uri.
 * release loops, updating the stored session after waiting a third of its heartbeat lifetime, and
 * sets ready from each outcome. reset cancels this scope's child coroutines, sends the old session
 * to the service in the background, and clears session and ready. Updates go through sessionMutex,
 * so the loop and checkAvailability never update at the same time.
 */
package player.session2

import api.ClientContext
import app.api2.ApiException
import app.api2.ErrorCode2
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import app.http.HttpClientFactory
import app.dorveto.DeliveryType
import commonutil.Logger
import prirevia.SessionClient
import prirevia.SessionClientImpl
import prirevia.SessionRequestFactory
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import media.MediaResponse
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class DmcVideoDataSourceProvider(
    clientContext: ClientContext,
    private val media: MediaResponse.Delivery,
    private val videos: List<String>,
    private val audios: List<String>,
    private val sessionBuilder: SessionRequestFactory.JsonBuilder = SessionRequestFactory.JsonBuilder,
    private val sessionService: SessionClient = SessionClientImpl(
        HttpClientFactory.createHttpClient(clientContext)
    ),
    private val apiRequestExecutor: SessionRequester = ApiRequestExecutor,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MediaSource, CoroutineScope {

    private val url: String
    /**
     * Null before resolveSource and after reset; release and updateSession stop when they find it
     * null.
     */
    private var session: SessionObject? = null
    /**
     * Set by release and checkAvailability from each update's outcome and cleared by reset;
     * isReady returns it.
     */
    private var ready = false

    // セッション更新を排他制御するための Mutex
    private val sessionMutex = Mutex()

    // Supervisor Scope
    private val supervisorJob = SupervisorJob()
    /**
     * The supervisor job is shared by every launch here; reset cancels only its children, so the
     * scope stays usable afterwards.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + supervisorJob

    init {
        // Uses the first session url on a well-known port, else the first entry, so an empty urls
        // list throws during construction.
        val sessionUrl = media.movie.session.urls.firstOrNull { it.isWellKnownPort } ?: media.movie.session.urls[0]
        url = sessionUrl.url
    }

    /**
     * セッション情報を取得する
     * @throws MediaSource.MediaSourceException セッションの取得に失敗した場合
     * @return Dmc source info
     */
    override suspend fun resolveSource(): MediaSource.MediaSourceInfo {
        // Clears any previous session and cancels pending background work before a new one is
        // created.
        reset()
        try {
            val sessionObj = apiRequestExecutor.requestWithSession({ _ ->
                sessionService.create(
                    url = url,
                    sessionObject = sessionBuilder.buildSession(
                        media,
                        videos,
                        audios,
                        audioOnly = false,
                        isHls = true
                    ),
                )
            })

            session = sessionObj

            return MediaSource.MediaSourceInfo.Dmc(
                contentUri = sessionObj.contentUri,
                isHls = sessionObj.isHls
            )
        } catch (e: Exception) {
            // Every failure, including ones thrown while building the request, reaches the caller
            // wrapped in this exception.
            throw MediaSource.MediaSourceException(e)
        }
    }

    override suspend fun release() {
        // isActive reads this scope's supervisor job, which reset does not cancel, so the loop
        // ends through the breaks below.
        while (isActive) {
            val sessionObj = this.session ?: break
            // Integer division: a heartbeat lifetime of 60000 ms gives a 20000 ms wait before each
            // update.
            delay(sessionObj.heartbeatLifetimeMills.toLong() / 3)
            try {
                updateSession()
                ready = true
            } catch (e: Throwable) {
                Logger.logDebug(TAG, "session updated error.  cause : $e")
                ready = false
                // 再接続で対処すべきエラーであればセッションの維持を終了する
                if (isRetryableError(e)) {
                    // Only SESSION_NOT_FOUND and SERVICE_UNAVAILABLE end the loop; any other error
                    // waits and tries again.
                    break
                }
            }
        }
    }

    override fun reset() {
        coroutineContext.cancelChildren()
        // The session is captured here before being cleared below, so the launched call still gets
        // the old value.
        session?.let { sessionObj ->
            launch(defaultDispatcher) {
                try {
                    // The network call runs on the IO dispatcher, and any exception from it is
                    // swallowed.
                    withContext(ioDispatcher) {
                        sessionService.keepAlive(url, sessionObj)
                        Logger.logDebug(TAG, "session deleted")
                    }
                } catch (e: Exception) {
                    // セッション削除の失敗は無視する
                }
            }
        }
        session = null
        ready = false
    }

    override fun isReady(): Boolean = ready

    override suspend fun checkAvailability(): Boolean {
        try {
            updateSession()
            ready = true
        } catch (e: Throwable) {
            Logger.logDebug(TAG, "session updated error.  cause : $e")
            ready = false
            // A failed update returns true only when the error is SESSION_NOT_FOUND.
            return this.isSessionNotFound(e)
        }

        return false
    }

    override fun getStatus(): DeliveryType = DeliveryType.DMC

    private fun isRetryableError(exception: Throwable): Boolean {
        // Anything that is not an ApiException counts as non-retryable.
        if (exception !is ApiException) return false
        return when (exception.resolvedError) {
            ErrorCode2.SESSION_NOT_FOUND, ErrorCode2.SERVICE_UNAVAILABLE -> true
            else -> false
        }
    }

    private fun isSessionNotFound(exception: Throwable): Boolean {
        return exception is ApiException && exception.resolvedError == ErrorCode2.SESSION_NOT_FOUND
    }

    private suspend fun updateSession(): SessionObject? {
        // Mutexの取得を試みる
        sessionMutex.withLock {
            // With no session, no request is sent and the result is null.
            val sessionObj = this@DmcVideoDataSourceProvider.session ?: return null
            // The lock is held across the network call, so a second update waits until the stored
            // session has been replaced.
            val newSession = apiRequestExecutor.requestWithSession({ _ ->
                sessionService.update(url, sessionObj)
            })
            this@DmcVideoDataSourceProvider.session = newSession
            Logger.logDebug(TAG, "session updated. ID : ${session?.id}")
            return sessionObj
        }
    }

    companion object {
        private val TAG = DmcVideoDataSourceProvider::class.java.simpleName
    }
}
