/*
 * Loads one media item's watch data and playable source as a flow of session states, which load
 * shares as a StateFlow started eagerly in the provider's own scope. load must run before getWatch
 * or getDataSourceResult; those wait on the shared state for the state they need and rethrow any
 * Error state. The flow checks the network, fetches watch data, activates an HLS key if one is
 * given, picks a Domand or DMC source, stores it in session and emits its resolved info. release
 * resets that session and cancels the job, which stops the sharing coroutine.
 */
package player

import api.ClientContext
import commonutil.Logger
import video.error.GeoBlockedException
import video.error.NetworkOfflineException
import app.highlight2.PlaybackException
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import securehls.SecureHlsActivationKeyServiceImpl
import securehls.SecureHlsKey
import securehls.SecureHlsParams
import app.video.providerinfo.VideoProviderInfoDisplay
import player.session2.DmcVideoDataSourceProvider
import player.session2.DomandVideoDataSourceProvider
import player.session2.MediaSource
import app.support.NetworkMonitor
import watch.WatchInfo
import app.dorveto.DeliveryType

class MediaContentProvider(
    private val clientContext: ClientContext,
    private val mediaId: String,
    private val actionTrackId: String,
    private val prevIntegratedLoudness: Double? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope {

    companion object {
        private val TAG = MediaContentProvider::class.java.simpleName
    }

    /**
     * Initial only seeds the StateFlow; after it come WatchVerified, then SessionEstablished, with
     * Error possible at any step.
     */
    sealed class SessionState {
        object Initial : SessionState()
        data class WatchVerified(val videoWatch: WatchInfo) : SessionState()
        data class SessionEstablished(val videoWatch: WatchInfo, val session: MediaSource.MediaSourceInfo) : SessionState()
        data class Error(val exception: Throwable) : SessionState()
    }

    /**
     * Skips Initial and WatchVerified and throws on Error, so first() returns the first
     * established source info or fails.
     */
    private class SessionFlow constructor(private val upstream: Flow<SessionState>) : Flow<MediaSource.MediaSourceInfo> {
        override suspend fun collect(collector: FlowCollector<MediaSource.MediaSourceInfo>) {
            upstream.collect(object : FlowCollector<SessionState> {
                override suspend fun emit(value: SessionState) {
                    when (value) {
                        is SessionState.SessionEstablished -> collector.emit(value.session)
                        is SessionState.Error -> throw value.exception
                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * A StateFlow shows a late collector only its latest value, so watch data is read from both
     * WatchVerified and SessionEstablished; either way getWatch can return.
     */
    private class WatchFlow constructor(private val upstream: Flow<SessionState>) : Flow<WatchInfo> {
        override suspend fun collect(collector: FlowCollector<WatchInfo>) {
            upstream.collect(object : FlowCollector<SessionState> {
                override suspend fun emit(value: SessionState) {
                    when (value) {
                        is SessionState.SessionEstablished -> collector.emit(value.videoWatch)
                        is SessionState.WatchVerified -> collector.emit(value.videoWatch)
                        is SessionState.Error -> throw value.exception
                        else -> {}
                    }
                }
            })
        }
    }

    // Parentless job that owns every coroutine started by this provider
    private val job: CompletableJob = Job()
    private val sessionLoader = VideoWatchService(clientContext)
    private val licenseManager = SecureHlsActivationKeyServiceImpl(clientContext)
    /**
     * Null until loadFlow picks a source and again after release; the status and readiness getters
     * return null or false meanwhile.
     */
    private var session: MediaSource? = null
    /**
     * The dispatcher defaults to Dispatchers.IO, so the loading flow started by load runs there.
     */
    override val coroutineContext: CoroutineContext = dispatcher + job

    /**
     * Assigned only by load; calling getWatch or getDataSourceResult before load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var executionStateFlow: StateFlow<SessionState>

    // Publishes the resolved source of the current session, then releases the session
    private suspend fun createSession(videoWatch: WatchInfo, flow: FlowCollector<SessionState.SessionEstablished>) {
        // A null session here throws a plain Exception, which the flow's catch turns into an Error
        // state.
        val session = session ?: throw Exception()
        val mediaSourceInfo = session.resolveSource()
        flow.emit(
            SessionState.SessionEstablished(videoWatch, mediaSourceInfo)
        )
        Logger.logDebug(TAG, "$mediaId: session established")

        // The source is released right after its info is emitted; callers then get that info from
        // the StateFlow, not from the source.
        session.release()
        Logger.logDebug(TAG, "$mediaId: flow finished")
    }

    fun release() {
        session?.reset()
        session = null

        // Cancelling the parentless job stops the eager sharing coroutine, so no later state is
        // emitted after this.
        job.cancel()
    }

    /**
     * Suspends until SessionEstablished arrives and throws the exception carried by an Error
     * state.
     */
    suspend fun getDataSourceResult(): MediaSource.MediaSourceInfo {
        return SessionFlow(executionStateFlow).first()
    }

    fun getSessionInfo(): DeliveryType? {
        return session?.getStatus()
    }

    fun isSessionReady(): Boolean {
        return session?.isReady() ?: false
    }

    suspend fun getWatch(): WatchInfo {
        return WatchFlow(executionStateFlow).first()
    }

    suspend fun isRecreateSessionNeeded(): Boolean {
        // With no session this returns false; otherwise the answer comes from the source's own
        // check.
        return session?.checkAvailability() ?: return false
    }

    suspend fun load(noSideEffect: Boolean) {
        // A second call returns here, so the first flow is kept and that call's noSideEffect is
        // ignored.
        if (this::executionStateFlow.isInitialized) {
            return
        }
        val sessionStateFlow = loadFlow(noSideEffect)
        // Eagerly starts collecting right away in this scope, so loading begins before anyone asks
        // for a result.
        executionStateFlow = sessionStateFlow.stateIn(
            this,
            SharingStarted.Eagerly,
            SessionState.Initial
        )
    }

    /**
     * Exceptions thrown in this block, such as NetworkOfflineException, GeoBlockedException and
     * PlaybackException, are caught and emitted as SessionState.Error, so SessionFlow and
     * WatchFlow rethrow them to their callers.
     */
    suspend fun loadFlow(
        noSideEffect: Boolean
    ) = flow<SessionState> {
        Logger.logDebug(TAG, "$mediaId: flow started")

        // The network check comes before any request, so being offline fails fast as
        // NetworkOfflineException.
        if (!NetworkMonitor.hasValidNetwork(MelrotiaApplication.getInstance())) {
            throw NetworkOfflineException()
        }

        val videoWatch =
            sessionLoader.getVideoWatchNoSideEffect(mediaId, actionTrackId, prevIntegratedLoudness, noSideEffect)

        // Checkできればここでとめる
        if (videoWatch.video.isPrivate) {
            // A private video ends the flow here, before WatchVerified, so getWatch fails too.
            throw GeoBlockedException()
        }

        emit(
            SessionState.WatchVerified(
                videoWatch
            )
        )
        Logger.logDebug(TAG, "$mediaId: watch verified")

        val domandContainer = videoWatch.media.domand
        val dmcMediaContainer = videoWatch.media.delivery

        // Key parameters exist only when the delivery container carries encryption; they combine
        // its key, key URI and tracking id.
        val hlsSecureParams = dmcMediaContainer?.encryption?.let {
            SecureHlsParams.create(
                SecureHlsKey(it.encryptedKey, it.keyUri),
                dmcMediaContainer.trackingId
            )
        }

        if (hlsSecureParams != null) {
            licenseManager.activate(hlsSecureParams)
            Logger.logDebug(TAG, "$mediaId: license activated")
        }

        // If the Domand container is present it wins over the DMC one; DMC is used only without
        // Domand, and with neither the flow throws PlaybackException.
        val mediaSource = if (domandContainer != null) {
            VideoProviderInfoDisplay.create().displayVideoProviderInfo(
                videoWatch.video.id,
                videoWatch.video.title,
                VideoProviderInfoDisplay.ProviderType.DOMAND
            )
            DomandVideoDataSourceProvider(
                clientContext,
                mediaId,
                actionTrackId,
                domandContainer
            )
        } else {
            if(dmcMediaContainer == null) {
                throw PlaybackException()
            }
            VideoProviderInfoDisplay.create().displayVideoProviderInfo(
                videoWatch.video.id,
                videoWatch.video.title,
                VideoProviderInfoDisplay.ProviderType.DMC
            )
            DmcVideoDataSourceProvider(
                clientContext,
                dmcMediaContainer,
                dmcMediaContainer.movie.session.videos,
                dmcMediaContainer.movie.session.audios
            )
        }

        // Stored before createSession, which reads this field rather than taking the source as an
        // argument.
        session = mediaSource
        createSession(videoWatch, this)
    }.cancellable().catch { error ->
        emit(
            SessionState.Error(error)
        )
        // catch sits after cancellable, so any failure in the steps above becomes an Error state
        // instead of ending the shared flow with an exception.
        Logger.logDebug(TAG, "$mediaId: flow error: ${error.javaClass.name}")
    }

}
