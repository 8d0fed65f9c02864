/*
 * Loads one display ad for a placement and keeps its view in place across the host's lifecycle.
 * loadAd first builds a view for the placement's network, either an ImageView or an AdView. It
 * then fetches ads for the placement's zone on a background thread, publishes the outcome through
 * adState, fires the impression URLs, and either draws the image banner or sends a request to the
 * AdView. attachAd puts that view into a container. The lifecycle observer destroys the view on
 * stop, remembers its container, and rebuilds and reattaches it on the next start.
 */
package jp.solveren.melrotia.ui.displayad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.AdLoadState
import app.ads.AdSizeCalculator
import app.ads.sdk.AdNetwork
import app.ads.sdk.AdPlacement
import app.ads2.AdProvider
import app.ads2.AdvertisementClient
import app.ads2.ImageBannerAd
import app.ads2.MediaFormat
import app.jaltavo.AdvertisingIdService
import commonutil.Logger
import app.http.HttpClientFactory
import app.imageloader.ImageLoader
import app.ui.util.ContextRef
import app.ui.util.setSafeClickListener
import com.amazon.admob_adapter.APSAdMobCustomBannerSingleEvent
import com.amazon.device.ads.DTBAdUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.util.concurrent.CancellationException
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory

class DisplayAdViewController(
        context: Context,
        private val displayAdLocation: AdPlacement,
        private val keyword: String?,
        private val index: Int,
        isPreloadArrowed: Boolean,
        lifecycleOwner: LifecycleOwner,
) {

	/**
	 * Stays unset until the first fetch started by loadAd finishes or fails with anything other
	 * than cancellation.
	 */
	private val adStateData = MutableLiveData<AdLoadState>()

	val adState: LiveData<AdLoadState> = adStateData

	val isPreloadArrowed: Boolean
		get() = preloadArrowed

	private val contextRef = ContextRef(context)

	private val scope = CoroutineScopeFactory.createScope(Dispatchers.Main)
	private var adView: View? = null
	private var adRequestBuilder: AdRequest.Builder? = null
	private var retryJob: Job? = null
	private var parentGroup: ViewGroup? = null
	/**
	 * Set by onStop only when a view existed, so onStart rebuilds only an ad that was in use.
	 */
	private var pendingAttach = false
	private var preloadArrowed: Boolean = isPreloadArrowed

	init {
		lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
			override fun onPause(owner: LifecycleOwner) {
				super.onPause(owner)
				(adView as? AdView)?.pause()
			}

			override fun onDestroy(owner: LifecycleOwner) {
				super.onDestroy(owner)
				destroyAd()
				parentGroup = null
				// Cancelling the scope stops the fetch, tracking and retry coroutines, so none of
				// them touch state after the owner is destroyed.
				scope.cancel()
			}

			override fun onStart(owner: LifecycleOwner) {
				super.onStart(owner)
				if (pendingAttach) {
					pendingAttach = false
					when {
						// attachAd loads a fresh view here because destroyAd cleared adView during
						// onStop.
						parentGroup != null -> attachAd(parentGroup!!)
						else -> loadAd()
					}
				}
			}

			override fun onStop(owner: LifecycleOwner) {
				super.onStop(owner)
				// With no view there is nothing to restore; destroyAd is still called because it
				// cancels any pending retry.
				if (adView == null) {
					destroyAd()
					return
				}
				pendingAttach = true
				// The container must be captured before destroyAd detaches the view. If the view
				// had no container, parentGroup keeps its previous value, and when that is null
				// onStart falls back to loadAd alone.
				if (adView?.parent is ViewGroup) {
					parentGroup = adView?.parent as ViewGroup
				}
				destroyAd()
			}
		})
	}

	fun attachAd(view: ViewGroup) {
		Logger.logDebug(TAG, "attachAd(${this@DisplayAdViewController.index})")
		// loadAd sets adView synchronously, so the view is added at once and filled when the fetch
		// completes. If the context is gone, adView stays null and nothing is added.
		if (adView == null) {
			loadAd()
		}
		adView?.let { adView ->
			(adView.parent as? ViewGroup)?.removeView(adView)
			view.addView(adView)
		}
	}

	fun destroyAd() {
		// retryJob also holds the fetch started by loadAd, so this cancels an in-flight fetch as
		// well. Clearing adRequestBuilder makes any retry that still fires stop early.
		retryJob?.cancel()
		adView?.let { adView ->
			Logger.logDebug(TAG, "destroyAd(${this@DisplayAdViewController.index})")
			(adView.parent as? ViewGroup)?.removeView(adView)
			(adView as? AdView)?.destroy()
		}
		adView = null
		adRequestBuilder = null
	}

	fun loadAd() {
		Logger.logDebug(TAG, "loadAd(${this@DisplayAdViewController.index})")
		// Clears the previous view, fetch and retry so that only one ad per controller is ever
		// live.
		destroyAd()
		val context = contextRef.getContext() ?: return
		adView = when (displayAdLocation.network) {
			AdNetwork.OX -> ImageView(context).apply {
				layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			}
			AdNetwork.NETWORK -> AdView(context).apply {
				// A placement without an ad unit id returns from loadAd itself. adView stays null,
				// no fetch runs and preloadArrowed is not cleared.
				this.adUnitId = displayAdLocation.adUnitId ?: return
				val size = AdSizeCalculator.calculateAdSize(context, displayAdLocation.displayType)
				adSize = AdSize(size.x, size.y)
				adListener = InAppAdListener()
			}
		}
		Logger.logDebug(TAG, "Request Imp List = ${displayAdLocation.zoneId} / Keyword = $keyword")
		retryJob = scope.launch {
			runCatching {
				withContext(Dispatchers.IO) {
					val client = AdvertisementClient(MelrotiaApplication.instance.clientContext)
					client.fetchAds(
							listOf(displayAdLocation.zoneId),
							null,
							keyword,
							null,
							displayAdLocation.network.providers,
							null,
							AdvertisingIdService.getAdvertisingId(context),
					)
				}
			}.onSuccess { result ->
				val adInfoResult = result.first
				// Only the first ad of the result is used; an empty list means NONE.
				val ad = adInfoResult.getOrNull(0) ?: run {
					adStateData.value = AdLoadState.NONE
					return@launch
				}
				if (ad.corporateCode == null) {
					adStateData.value = AdLoadState.NONE
					return@launch
				}
				if (ad.corporateCode == AdProvider.OX && (ad as? ImageBannerAd)?.contentType == MediaFormat.NIL) {
					adStateData.value = AdLoadState.NONE
					return@launch
				}
				// The state becomes EXIST and impressions are tracked before the view is filled,
				// so a failed cast below still leaves EXIST.
				adStateData.value = AdLoadState.EXIST
				trackAd(ad.impTrackUrls)
				when (ad.corporateCode) {
					AdProvider.OX -> {
						Logger.logDebug(TAG, "Load OX Ad, zoneId=${displayAdLocation.zoneId}")
						ad as? ImageBannerAd ?: return@onSuccess
						// If the placement's network built an AdView but the provider is OX, this
						// cast fails and nothing is drawn.
						val adView = adView as? ImageView ?: return@onSuccess
						ImageLoader.loadUrlWithPlaceholder(context, ad.filename ?: "", adView)
						adView.setSafeClickListener {
							try {
								// Failures such as a URI that no activity can open are logged
								// instead of crashing.
								context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.redirector)))
							} catch (e: Exception) {
								Logger.logWarn(TAG, e.message)
							}
						}
					}
					AdProvider.AD_MOB -> {
						Logger.logDebug(TAG, "Load AdMob Ad, zoneId=${displayAdLocation.zoneId}")
						val adRequestBuilder = AdRequest.Builder()
						(adView as? AdView)?.loadAd(adRequestBuilder.build())
						// The builder is kept so that retry can send the same request again.
						this@DisplayAdViewController.adRequestBuilder = adRequestBuilder
					}
					AdProvider.AD_MOB_AMAZON -> {
						Logger.logDebug(TAG, "Load AdMob(Amazon) Ad, zoneId=${displayAdLocation.zoneId}")
						val adRequestBuilder = AdRequest.Builder()
						adRequestBuilder.addCustomEventExtrasBundle(APSAdMobCustomBannerSingleEvent::class.java, DTBAdUtil.createAdMobBannerRequestBundle(displayAdLocation.slotId, displayAdLocation.displayType.width, displayAdLocation.displayType.height))
						(adView as? AdView)?.loadAd(adRequestBuilder.build())
						this@DisplayAdViewController.adRequestBuilder = adRequestBuilder
					}
					else -> Unit
				}
			}.onFailure { throwable ->
				if (throwable is CancellationException) {
					// A cancellation caused by destroyAd or by the scope leaves the state
					// unchanged.
					return@onFailure
				}
				adStateData.value = AdLoadState.UNRESOLVED
			}
		}
		// Cleared synchronously, before the fetch completes.
		preloadArrowed = false
	}

	fun resume() {
		(adView as? AdView)?.resume()
	}

	fun pause() {
		(adView as? AdView)?.pause()
	}

	fun reloadAd() {
		Logger.logDebug(TAG, "reloadAd(${this@DisplayAdViewController.index})")
		// The container is read before loadAd detaches the view, so the new view can be put back
		// in the same place.
		val parentGroup = adView?.parent as? ViewGroup
		if (parentGroup != null) {
			loadAd()
			attachAd(parentGroup)
		} else {
			loadAd()
		}
	}

	/**
	 * All URLs share one client. Each URL runs in its own IO coroutine, and failures are only
	 * logged, never retried.
	 */
	private fun trackAd(trackings: List<String>) {
		val client = HttpClientFactory.createHttpClient(MelrotiaApplication.instance.clientContext)
		trackings.forEach { url ->
			scope.launch(Dispatchers.IO) {
				runCatching {
					client.get(url)
					url
				}.onSuccess { url ->
					Logger.logDebug(TAG, "trackAd: $url")
				}.onFailure { throwable ->
					if (throwable is CancellationException) {
						return@onFailure
					}
					Logger.logDebug(TAG, "trackAd failed. $throwable")
				}
			}
		}
	}

	/**
	 * A new listener is created with each AdView, so retryCount starts at zero after every loadAd.
	 */
	private inner class InAppAdListener : AdListener() {
		private var retryCount = 0

		override fun onAdFailedToLoad(errorCode: Int) {
			Logger.logDebug(TAG, "onAdFailedToLoad($index): code=$errorCode")
			when (errorCode) {
				// These three codes end the attempt with no retry; every other code schedules one.
				1, 8, 11 -> return
				else -> retry()
			}
		}

		override fun onAdLoaded() {
			val info = (adView as? AdView)?.responseInfo
			val id = info?.responseId
			Logger.logDebug(TAG, "Received an ad. adResponseId: $id")
		}

		fun retry() {
			if (retryCount < 3) {
				// Delays are 5000, 7000 and 9000 ms for counts 0, 1 and 2, and no retries follow
				// after the third. The count rises when a retry is scheduled, not when it runs.
				val delayTime = 5000L + retryCount * 2000L
				Logger.logDebug(TAG, "retry($index): retryCount=$retryCount delayTime=$delayTime")
				retryJob = scope.launch {
					delay(delayTime)
					// A null builder ends the retry silently. This happens after destroyAd, or
					// when no request was ever sent for this view.
					val adRequestBuilder = adRequestBuilder ?: return@launch
					(adView as? AdView)?.loadAd(adRequestBuilder.build())
				}
				retryCount++
			}
		}
	}

	companion object {

		private val TAG = DisplayAdViewController::class.java.simpleName
	}
}
