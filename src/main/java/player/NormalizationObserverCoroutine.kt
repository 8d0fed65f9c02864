/*
 * Listens to the delegate's ready-state flow and, on each emitted normalization flag, resolves a
 * gain from the saved volume and applies it to the player in use: the ad player while an ad is
 * active, otherwise the main player.
 */
package player

import commonutil.Logger

suspend fun normalizationObserverCoroutine(delegate: MelrotiaPlayerDelegate) {
    val readyStateFlow = delegate.getReadyState()
    // collect suspends the caller for as long as the flow keeps emitting values.
    readyStateFlow.collect { normalizationEnabled ->
        if (delegate.isAdActive) {
            val adPlayer = delegate.getAdPlayer()
            val adGain = LoudnessNormalizer.resolveGain(normalizationEnabled, adPlayer.savedVolume)
            adPlayer.setVolume(adGain)
            Logger.logDebug(
                MelrotiaPlayerDelegate.TAG,
                "normalization enabled changed: $normalizationEnabled: ad: ${adPlayer.volume}"
            )
        } else {
            val mainPlayer = delegate.getMainPlayer()
            val gain = LoudnessNormalizer.resolveGain(normalizationEnabled, mainPlayer.savedVolume)
            mainPlayer.setVolume(gain)
            Logger.logDebug(
                MelrotiaPlayerDelegate.TAG,
                "normalization enabled changed: $normalizationEnabled: ${mainPlayer.getMediaId()}: ${mainPlayer.currentVolume}"
            )
        }
    }
}
