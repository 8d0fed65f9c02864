/*
 * Prepares the delegate's preload player for the given media id, passing the cached loudness, the
 * delegate and the caller's coroutine scope.
 */
package player

import android.content.Context
import kotlinx.coroutines.CoroutineScope

suspend fun playerLoadCoroutine(
    delegate: MelrotiaPlayerDelegate,
    context: Context,
    mediaId: String,
    coroutineScope: CoroutineScope
) {
    val preparePlayer = delegate.getPreloadPlayer()
    preparePlayer.prepare(
        context,
        mediaId,
        LoudnessNormalizer.cachedLoudness,
        true,
        false,
        delegate,
        coroutineScope
    )
}
