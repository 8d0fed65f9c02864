/*
 * Works out the playback gain for a watched video from the loudness data on its first audio track,
 * and remembers that track's integrated loudness in cachedLoudness. Every lookup walks media,
 * delivery, movie, audios, first audio, metadata through findLoudnessInfo, so a missing link
 * anywhere gives null. Gains found this way are raised to the loudness-correction setting when
 * they fall below it, and a missing value falls back to 1.0f.
 */
package player

import app.preferences.CacheSettings
import jp.solveren.melrotia.ui.MelrotiaApplication
import media.ContentType
import media.MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata
import watch.WatchInfo

object LoudnessNormalizer {

    /**
     * Holds null until updateCachedLoudness runs, and again whenever the watch info has no
     * loudness data.
     */
    var cachedLoudness: Double? = null
        private set

    fun getVideoLoudness(videoWatch: WatchInfo?): Float {
        return getLoudnessOf(videoWatch, ContentType.VIDEO)
    }

    fun getVideoGain(videoWatch: WatchInfo?, videoLoudnessType: ContentType): Float {
        // The 0.8f default is used only when there is no watch info at all; missing loudness data
        // on a present watch gives 1.0f instead.
        return if (videoWatch == null) playerGainDefault
        else getLoudnessOf(videoWatch, videoLoudnessType)
    }

    /**
     * Takes the first entry whose type matches, so duplicate types after the first are ignored;
     * with correction 0.6, a value of 0.4 gives 0.6, 0.9 stays 0.9, and no entry gives 1.0f.
     */
    private fun getLoudnessOf(videoWatch: WatchInfo?, videoLoudnessType: ContentType): Float {
        return findLoudnessInfo(videoWatch)
            ?.loudnessCollection
            ?.firstOrNull { it.type == videoLoudnessType }
            ?.value
            ?.toFloat()
            .clampToDeviceMax() ?: 1.0f
    }

    fun findLoudnessInfo(videoWatch: WatchInfo?): LoudnessMetadata? {
        return videoWatch
            ?.media
            ?.delivery
            ?.movie
            ?.audios
            ?.firstOrNull()
            ?.metadata
    }

    /**
     * Turning normalization off always gives 1.0f, whatever the loudness.
     */
    fun resolveGain(isNormalizationEnabled: Boolean, loudness: Float?): Float {
        return if (!isNormalizationEnabled) 1.0f
        else loudness.clampToDeviceMax() ?: 1.0f
    }

    // Raises the loudness to the configured correction value when it is below it; null stays null.
    private fun Float?.clampToDeviceMax(): Float? {
        // The correction value is read from settings again on each call rather than kept.
        val applicationContext = MelrotiaApplication.getInstance().applicationContext
        val cacheSettings = CacheSettings(applicationContext)
        val loudnessCorrection = cacheSettings.playerLoudnessCorrection
        return if (this != null && loudnessCorrection > this) loudnessCorrection else this
    }

    private val playerGainDefault = 0.8f

    fun updateCachedLoudness(videoWatch: WatchInfo?) {
        cachedLoudness = findLoudnessInfo(videoWatch)?.loudness?.integratedLoudness
    }
}
