/*
 * Enqueues a background library-contents tracking job at most once per calendar day. Callers of
 * trackIfNeeded queue on a mutex shared by all instances. Then, on an IO thread, they compare the
 * start of the last send day with now; when the day count is positive, they enqueue the job and
 * save now as the send date. A null context from the reference skips both steps.
 */
package app.library.tracking

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.sendlog.LastSendLogDateStore
import app.support.DateRanges
import app.ui.util.ContextRef
import jp.solveren.melrotia.infrastructure.log.ria.librarycontents.LibraryContentsTrackWorker
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.threeten.bp.ZonedDateTime

class LibraryContentsTracker(
    context: Context = MelrotiaApplication.getInstance().applicationContext
) {
    private val store = ContextRef(context)

    private fun enqueueTrackWork() {
        val context = store.getContext() ?: return
        val workRequest = OneTimeWorkRequestBuilder<LibraryContentsTrackWorker>().build()
        // APPEND chains this request after any pending work with the same unique name instead of
        // dropping or replacing it.
        WorkManager
            .getInstance(context)
            .beginUniqueWork(
                "LIBRARY_CONTENTS_TRACK",
                ExistingWorkPolicy.APPEND,
                workRequest,
            ).enqueue()
    }

    suspend fun trackIfNeeded() {
        // Locking before the try means finally only unlocks a mutex this call holds; the lock
        // stops two callers from both reading the old date and enqueuing twice.
        mutex.lock()
        try {
            withContext(Dispatchers.IO) {
                val context = store.getContext() ?: return@withContext
                val lastSendLogDateStore = LastSendLogDateStore(context)
                val lastSendLogDate = lastSendLogDateStore.getLastSendLogDate()
                val lastSendDayStartDate = DateRanges.toStartOfDay(lastSendLogDate.toOffsetDateTime())
                val nowTime = ZonedDateTime.now()
                // Track at most once per calendar day
                if (DateRanges.countDaysBetween(lastSendDayStartDate, nowTime.toOffsetDateTime()) > 0) {
                    enqueueTrackWork()
                    lastSendLogDateStore.setLastSendLogDate(nowTime)
                }
            }
        } finally {
            mutex.unlock()
        }
    }

    companion object {
        private val mutex = Mutex()
    }
}
