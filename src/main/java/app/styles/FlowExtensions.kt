/*
 * Adds a collect helper that passes flow values to a callback only while the owner is at least
 * started.
 */
package app.styles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Flowを画面起動中に購読する
 */
fun <T> Flow<T>.collectIn(
    lifecycleOwner: LifecycleOwner,
    observer: (T) -> Unit
) {
    lifecycleOwner.lifecycleScope.launch {
        // Collection is cancelled on stop and restarted from scratch on each start.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect {
                observer(it)
            }
        }
    }
}
