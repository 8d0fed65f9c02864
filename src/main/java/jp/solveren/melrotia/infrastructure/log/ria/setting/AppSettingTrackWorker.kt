/*
 * Collects the current player and cache preferences and the measured media cache usage, then sends
 * them together as one settings snapshot event. Everything runs inside doWork on the IO
 * dispatcher. The preference values and the cache usage go into a single parameter set. Booleans
 * are sent as they are, and the two sizes are sent as text with units. The work reports success
 * once the event has been handed to the sender.
 */
package jp.solveren.melrotia.infrastructure.log.ria.setting

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.RequestParams as EventParams
import app.download.MediaCacheItemService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.preferences.CacheSettings as AppSettings
import tracking.EventSender
import util.DataSize

/**
 * 設定のスナップショットが送られる CoroutineWorker
 */
class AppSettingTrackWorker(
  private val appContext: Context,
  workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {

  /**
   * Switching to Dispatchers.IO keeps the preference reads and the cache usage lookup off the
   * worker's calling thread.
   */
  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
    val settings = AppSettings(appContext)

    val playAvailableMobileNetwork = settings.isPlayerEnableMobilePlay
    val playNormalize = settings.isPlayerNormalizationEnabled
    val playCrossFade = settings.isCrossFadePlay
    val playAutoplay = settings.isRecommendedAutoPlay
    val cachePermitOnlyWifi = settings.isCacheWifiOnly
    val cacheSettings = settings.mediaCacheCapacity

    // Cache の使用量 (バイト)
    val cacheUsageBytes = MediaCacheItemService().getMediaCacheUsageVolumeBytes(appContext)

    // Play の設定値
    val params = EventParams()
    params.put("play_available_mobile_network", playAvailableMobileNetwork)
    params.put("play_normalize", playNormalize)
    params.put("play_cross_fade", playCrossFade)
    params.put("play_autoplay", playAutoplay)

    // Cache 設定
    params.put("cache_permit_only_wifi", cachePermitOnlyWifi)
    // A whole-number capacity drops its fraction, so 2.0 is sent as "2 GB", while 1.5 is sent as
    // "1.5 GB".
    params.put(
      "cache_limit_capacity",
        (if (cacheSettings.capacity % 1f != 0f) {
            "${cacheSettings.capacity}"
        } else {
            "${cacheSettings.capacity.toInt()}"
        }) + " GB"
    )

    // Cache 使用量は MB 単位で送る (0 のときは整数表記)
    val cacheUsageVolume = DataSize.fromBytes(cacheUsageBytes)
    // Any nonzero value is rounded to one decimal, so 12.34 MB is sent as "12.3", while exactly 0
    // is sent as "0".
    val cacheUsageVolumePostText = cacheUsageVolume.megabytes().let {
      if (it == 0.0f) "${it.toInt()}" else "%.1f".format(it)
    }
    params.put("cache_usage_volume", "$cacheUsageVolumePostText MB")

    // 送る
    EventSender().send("vocacolle_settings_snapshot", params)

    // Success is returned unconditionally once send returns, so WorkManager never retries this
    // work.
    Result.success()
  }
}
