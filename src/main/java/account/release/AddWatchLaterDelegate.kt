/*
 * Inserts a media item into the library playlist repository on the IO dispatcher and reports the
 * outcome as a Result on a shared flow, tracking a watch-later event before emitting success.
 */
package account.release

import app.download.MediaSource
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class AddWatchLaterDelegate {
    /**
     * With replay 0 and no buffer, results emitted while nobody collects are lost.
     */
    private val eventFlow = MutableSharedFlow<Result<Unit>>(replay = 0)
    val events = eventFlow.asSharedFlow()

    fun addWatchLater(
        mediaWrapper: MediaSource,
        viewModelScope: CoroutineScope,
        actionEventTracker: ActionEventTrackerProvider,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // runCatching also catches CancellationException, which the failure branch has to
            // filter out.
            runCatching {
                MelrotiaApplication.instance.playlistInLibraryRepository.insertMedia(mediaWrapper = mediaWrapper)
            }.onSuccess {
                // Tracking and emitting run in a new coroutine on the scope's own dispatcher, not
                // IO.
                viewModelScope.launch {
                    actionEventTracker.track(ActionEvent.WATCH_LATER_ADD)
                    eventFlow.emit(Result.success(Unit))
                }
            }.onFailure { throwable ->
                if (throwable !is CancellationException) {
                    // Cancellation is not reported as a failure
                    viewModelScope.launch {
                        eventFlow.emit(Result.failure(throwable))
                    }
                }
            }
        }
    }
}
