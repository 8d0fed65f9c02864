/*
 * Sets up an ad: it initializes the ad loader with the main player's session, resolves the ad,
 * loads it into the ad player at a normalized volume and awaits readiness, then returns true. Two
 * launched coroutines share a local skip flag while attaching the companion image and handling
 * skippability.
 */
package player

import ads3.ViewState
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import watch.WatchInfo

suspend fun startPlaybackCoroutine(
    coroutineScope: CoroutineScope,
    delegate: MelrotiaPlayerDelegate,
    context: Context,
    watchInfo: WatchInfo
): Boolean {
    val adLoader = delegate.getAdLoader()
    adLoader.initialize(context, delegate.getMainPlayer().getSessionId())
    // A null ad tag or null ad info returns false (no ad to play), leaving view state and the ad player untouched.
    val adTagUrl = adLoader.getAdTagUrl(
        context,
        watchInfo
    ) ?: return false
    adLoader.requestAds(adTagUrl)
    val jaltaVoInfo = adLoader.getJaltaVoInfo() ?: return false
    delegate.setViewState(ViewState.InfoLoaded(jaltaVoInfo))
    val mediaSource = AdMediaFactory.createRemoteMediaSource(jaltaVoInfo.adUrl)
    val adPlayer = delegate.getAdPlayer()
    val videoSession = delegate.getMainPlayer().getSessionResult()

    // This is stored as savedVolume so the normalization observer can later resolve gain from it.
    adPlayer.savedVolume =
        LoudnessNormalizer.getVideoGain(videoSession, jaltaVoInfo.loudnessType)

    adPlayer.setDataSource(context, mediaSource, emptyList())

    // Set once the ad becomes skippable; read when the companion image arrives.
    var skipButtonLoaded = false
    delegate.updateMetaData(
        jaltaVoInfo.toMediaMetaData(context)
    )
    // These jobs run in the caller's scope and may finish after this function returns.
    coroutineScope.launch {
        val bitmap = delegate.getAdLoader().getCompanionBitmap()
        if (bitmap != null) {
            // If the image arrives before the ad turns skippable, this update marks it not
            // skippable.
            delegate.updateMetaData(
                jaltaVoInfo.toMediaMetaData(context, bitmap),
                isSkippable = skipButtonLoaded
            )
            delegate.notifyEventStatic(ViewState.Loading, bitmap)
        }
    }
    coroutineScope.launch {
        delegate.getAdLoader().awaitSkippableState()
        delegate.setViewState(ViewState.Empty)
        delegate.notifyPlayerStateStatic(false, true)
        skipButtonLoaded = true
    }

    adPlayer.waitForReady(context)
    return true
}
