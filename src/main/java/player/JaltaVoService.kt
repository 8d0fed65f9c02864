/*
 * Loads and plays audio ads through the IMA SDK and passes the results to coroutine callers. Call
 * initialize first: it builds an audio ad display container with an optional companion slot, and
 * an AdsLoader whose AdsManager reports back to this object. requestAds then sends a tag URL and
 * listens to the ad player. IMA events and player callbacks are re-emitted on shared flows inside
 * the current scope, and getJaltaVoInfo, getCompanionBitmap and awaitSkippableState each suspend
 * until the first value arrives. stopAds, releaseAdManager and skip cancel that scope, so no
 * further values are emitted until initialize creates a new one.
 */
package player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.children
import api.ClientContext
import ads2.AdConverter
import ads.DelegatingVideoAdPlayer
import app.jaltavo.AdvertisingIdService
import app.jaltavo.ListeningTimer
import app.log.ria.JaltaVoTrackService
import ads3.AdContentIdParser
import ads3.JaltaVoInfo
import commonutil.Logger
import media.ContentType
import request.id.CoroutineScopeFactory
import video.ads.AdRequestParams
import video.ads.VideoAdClient
import video.ads.VideoAdParams
import watch.WatchInfo
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.AdCompanionView
import jp.solveren.melrotia.ui.player.AdCompanionViewHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Listens for errors and events from both the AdsLoader and every AdsManager it produces; adPlayer
 * reports playback progress, loaded media URLs and threshold callbacks.
 */
class JaltaVoService(
    private val clientContext: ClientContext = MelrotiaApplication.instance.clientContext,
    private val adPlayer: DelegatingVideoAdPlayer,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    private companion object {
        val TAG = JaltaVoService::class.java.simpleName

        // 音声広告の広告枠ID（チャンネル動画とそれ以外）
        const val AD_ZONE_ID = 1
        const val CHANNEL_AD_ZONE_ID = 2
    }

    private val imaSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    /**
     * These settings are created once and reused for every loader that initialize builds.
     */
    private val imaSdkSettings: ImaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
    /**
     * Set by initialize; while it is null, logAdEvent sends no track logs.
     */
    private var contentId: String? = null
    /**
     * Every flow emission is launched in this scope, so once it is cancelled, emissions stop until
     * initialize replaces it.
     */
    private var scope: CoroutineScope? = null
    private var adsLoader: AdsLoader? = null
    /**
     * Assigned asynchronously by the loaded listener set up in initialize; until then pause,
     * resume and skip do nothing.
     */
    private var adsManager: AdsManager? = null
    /**
     * These flows have no replay, so a value emitted while nobody is collecting is dropped.
     * getJaltaVoInfo, getCompanionBitmap and awaitSkippableState must already be waiting before
     * the matching IMA event arrives.
     */
    private val adLoadedFlow = MutableSharedFlow<Ad?>()
    /**
     * Receives the media URL reported by the ad player, or null after an IMA error.
     */
    private val adUrlFlow = MutableSharedFlow<String?>()
    private val companionBitmapFlow = MutableSharedFlow<Bitmap?>()
    /**
     * Fed from two places: IMA's SKIPPABLE_STATE_CHANGED event and the player's threshold
     * callback.
     */
    private val skippableStateFlow = MutableSharedFlow<Unit>()
    private val adLogger = JaltaVoTrackService(clientContext)

    /**
     * 広告タグURLで広告をリクエストする
     */
    fun requestAds(adTagUrl: String) {
        Logger.logInfo(TAG, "requestAds: $adTagUrl")

        val request: AdsRequest = imaSdkFactory.createAdsRequest()
        request.setAdTagUrl(adTagUrl)
        // IMA polls this provider, which reads the current position and duration from the ad
        // player.
        request.setContentProgressProvider {
            VideoProgressUpdate(adPlayer.currentPosition, adPlayer.duration)
        }
        // Does nothing if initialize has not run yet, because adsLoader is still null.
        adsLoader?.requestAds(request)

        // Each request replaces the player listener, so only the latest request's callbacks reach
        // the flows.
        adPlayer.setListener(object : DelegatingVideoAdPlayer.AdEventListener {
            override fun onUrlLoaded(adUrl: String) {
                scope?.launch { adUrlFlow.emit(adUrl) }
            }

            override fun onThresholdReached() {
                // ニコ動広告枠の場合のみスキップ可能状態を通知する
                if (isObviLix(adsManager?.currentAd)) {
                    scope?.launch { skippableStateFlow.emit(Unit) }
                }
            }
        })
    }

    fun stopAds() {
        scope?.cancel()
        adsManager?.destroy()
    }

    fun releaseAdManager() {
        scope?.cancel()
        adsManager?.destroy()
    }

    fun release() {
        // After this call adsLoader is released, so initialize must build a new one before
        // requestAds can load anything.
        releaseAdManager()
        adsLoader?.release()
    }

    fun pause() {
        adsManager?.pause()
    }

    fun resume() {
        adsManager?.resume()
    }

    fun skip() {
        // Cancelling first drops any flow emission still pending for this ad.
        scope?.cancel()
        adsManager?.skip()
        adsManager?.destroy()
    }

    suspend fun getAdParams(context: Context, videoWatch: WatchInfo): VideoAdParams? {
        // A video with a channel asks for zone CHANNEL_AD_ZONE_ID (2), any other video for
        // AD_ZONE_ID (1); a null section ends with null.
        val adZone = AdConverter.toSection(
            if (videoWatch.channel != null) {
                CHANNEL_AD_ZONE_ID
            } else {
                AD_ZONE_ID
            },
            videoWatch.videoAds
        ) ?: return null
        // Only the first pre-roll point is used; with none, no parameters are built.
        val playbackPoint = adZone.videoAdPlaybackPointContainer.preRollPlaybackPoints.firstOrNull() ?: return null
        val advertisingId = AdvertisingIdService.getAdvertisingId(context)
        val tagList = videoWatch.videoTagInfo.getTags().map { it.name }
        // Removes only the skippableType key, for example {skippableType=x, foo=1} becomes
        // {foo=1}; the zone's own params pass through unfiltered.
        val vastTagParams = playbackPoint.additionalParamsMap.filter { it.key != "skippableType" }

        return AdRequestParams(
            zoneId = adZone.zoneId,
            appVer = clientContext.frontendVersion,
            deviceId = advertisingId,
            tags = tagList,
            osVersion = clientContext.osVersion,
            additionalParams = adZone.additionalParamsMap,
            itemAdditionalParams = vastTagParams,
        )
    }

    suspend fun getAdTagUrl(context: Context, videoWatch: WatchInfo): String? {
        val adParams = getAdParams(context, videoWatch)
        // Only the tag URL request runs on the injected dispatcher (IO by default); if there are
        // no params, it returns null without sending a request.
        return withContext(dispatcher) {
            adParams?.let { params ->
                VideoAdClient(clientContext).requestAdTagUrl(params, null).adTagUrl
            }
        }
    }

    /**
     * イベントの受信
     * @param adEvent AdEvent
     */
    override fun onAdEvent(adEvent: AdEvent?) {
        Logger.logInfo(TAG, "adEvent: ${adEvent?.type?.name}")
        if (adEvent == null) return
        val eventType: AdEvent.AdEventType = adEvent.type ?: return

        when (eventType) {
            AdEvent.AdEventType.LOADED -> {
                // The ad is emitted before start(), so a waiting getJaltaVoInfo receives it.
                scope?.launch { adLoadedFlow.emit(adEvent.ad) }
                adsManager?.start()
            }
            AdEvent.AdEventType.STARTED -> {
                // With no registered companion view nothing is emitted; a view without a bitmap
                // emits null.
                AdCompanionViewHolder.instance?.getView()?.let { companionView ->
                    val adImageBitmap = findCompanionBitmap(companionView)
                    scope?.launch { companionBitmapFlow.emit(adImageBitmap) }
                }
                logAdEvent(eventType, adEvent.ad)
            }
            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                scope?.launch { skippableStateFlow.emit(Unit) }
            }
            // Both event types are logged, but logAdEvent filters by ad system and contentId.
            AdEvent.AdEventType.SKIPPED,
            AdEvent.AdEventType.COMPLETED -> {
                logAdEvent(eventType, adEvent.ad)
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // The manager is destroyed once IMA reports that all ads have completed.
                adsManager?.destroy()
            }
            else -> {
            }
        }
    }

    /**
     * エラーの受信
     * @param adErrorEvent AdErrorEvent
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Logger.logInfo(TAG, "onAdError: code: ${adErrorEvent.error}")
        // Both flows get null so that a pending getJaltaVoInfo finishes with null instead of
        // waiting forever.
        scope?.launch {
            adLoadedFlow.emit(null)
            adUrlFlow.emit(null)
        }
    }

    fun initialize(
        context: Context,
        contentId: String?,
    ) {
        // Creates a fresh scope so that emissions work again after an earlier cancel.
        scope = CoroutineScopeFactory.createScope()
        this.contentId = contentId

        // 広告用プレイヤーのセットアップ
        val factory: ImaSdkFactory = ImaSdkFactory.getInstance()

        // Create an AdDisplayContainer.
        val displayContainer: AdDisplayContainer = ImaSdkFactory.createAudioAdDisplayContainer(
            context,
            adPlayer,
        )

        // Setup Player-based companion Ads
        AdCompanionViewHolder.instance?.getView()?.let { view ->
            val companionAdSlot = factory.createCompanionAdSlot().apply {
                setContainer(view)
                // The companion slot is a fixed 580 by 580.
                setSize(580, 580)
                // Clicking the companion ad resets the shared ListeningTimer.
                addClickListener { ListeningTimer.getInstance().reset() }
            }
            displayContainer.setCompanionSlots(listOf(companionAdSlot))
        }

        // A loader from an earlier initialize is released before a new one replaces it.
        adsLoader?.release()

        // Create the ads loader.
        adsLoader = factory.createAdsLoader(context, imaSdkSettings, displayContainer).apply {
            addAdErrorListener(this@JaltaVoService)
            addAdsLoadedListener { adsManagerLoadedEvent ->
                adsManager = adsManagerLoadedEvent.adsManager.apply {
                    addAdErrorListener(this@JaltaVoService)
                    addAdEventListener(this@JaltaVoService)
                    // The manager must be initialized before IMA sends LOADED, which onAdEvent
                    // answers by calling start().
                    init()
                }
            }
        }
    }

    /**
     * Suspends until the next STARTED event delivers a bitmap or null.
     */
    suspend fun getCompanionBitmap(): Bitmap? = companionBitmapFlow.first()

    /**
     * Waits until both flows have emitted and then takes the first combination. An error emits
     * null to both and yields null. An ad from the isObviLix system becomes EvnoTec, any other ad
     * becomes Corporation. A duration of 15.7 seconds is truncated to 15.
     */
    suspend fun getJaltaVoInfo(): JaltaVoInfo? =
        combineTransform<Ad?, String?, JaltaVoInfo?>(adLoadedFlow, adUrlFlow) { ad, adUrl ->
            val jaltaVoInfo = if (ad != null && adUrl != null) {
                if (isObviLix(ad)) {
                    JaltaVoInfo.EvnoTec(
                        contentId = AdContentIdParser.extractContentId(ad),
                        title = ad.title,
                        message = ad.description,
                        duration = ad.duration.toInt(),
                        adUrl = adUrl,
                    )
                } else {
                    JaltaVoInfo.Corporation(
                        title = ad.title,
                        duration = ad.duration.toInt(),
                        adUrl = adUrl,
                        loudnessType = ContentType.NETWORK_AD_PREROLL,
                        skippable = ad.isSkippable,
                    )
                }
            } else {
                null
            }
            emit(jaltaVoInfo)
        }.first()

    suspend fun awaitSkippableState() {
        // Returns on the first skippable signal from either source; later signals are not awaited.
        skippableStateFlow.first()
    }

    /**
     * ニコ動広告枠以外の広告イベントを送信する
     */
    fun logAdEvent(eventType: AdEvent.AdEventType, ad: Ad) {
        // Nothing is sent for isObviLix ads, without a contentId, or when fromEventType maps the
        // event type to no action; the ad title is sent as clientAdId.
        if (isObviLix(ad)) return
        contentId?.let {
            JaltaVoTrackService.AdActionType.fromEventType(eventType)?.let { action ->
                val adId = ad.adId
                val clientAdId = ad.title
                adLogger.sendTrackLogs(adId, clientAdId, it, action)
            }
        }
    }

    /**
     * ニコ動広告枠かどうかの判定
     */
    fun isObviLix(ad: Ad?): Boolean {
        // A null ad is never treated as this ad system.
        return ad?.adSystem == "obvilix-instream"
    }

    /**
     * コンパニオン広告のImageViewから最初のBitmapを取得する
     */
    fun findCompanionBitmap(view: View): Bitmap? {
        // Only direct children are scanned; the first ImageView holding a BitmapDrawable wins, and
        // any other view type gives null.
        val companionView = view as? AdCompanionView ?: return null
        for (child in companionView.children) {
            val bitmap = ((child as? ImageView)?.drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null) {
                return bitmap
            }
        }
        return null
    }
}
