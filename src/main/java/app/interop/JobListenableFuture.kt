/*
 * Exposes a coroutine Job as a ListenableFuture by forwarding every future method to a
 * SettableFuture. The result has to be set through complete before the job finishes normally. When
 * the job is cancelled, the future is cancelled too, and any other failure becomes the future's
 * exception, taken from the failure's cause when it has one.
 */
package app.interop

import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.utils.futures.SettableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

internal class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {

    init {
        // mirror the job's outcome into the underlying future
        job.invokeOnCompletion {
            when {
                // A job that ends normally before complete was called makes this handler throw,
                // because the future would then never hold a value.
                it == null -> if (!underlying.isDone) throw IllegalArgumentException("Failed requirement.")
                it is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(it.cause ?: it)
            }
        }
    }

    fun complete(result: R) {
        underlying.set(result)
    }

    // region ListenableFuture
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // This cancels only the future; nothing here passes the cancellation on to the job.
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun addListener(runnable: Runnable, executor: Executor) {
        underlying.addListener(runnable, executor)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }
    // endregion ListenableFuture
}
