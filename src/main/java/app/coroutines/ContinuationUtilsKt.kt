/*
 * Starts coroutines through the internal cancellable-resume path of kotlinx.coroutines, which is
 * why the file suppresses visibility checks and opts in to internal API. Both starters intercept a
 * continuation with its dispatcher and resume it with Unit. A throwable raised while starting goes
 * to resumeWithException, which fails the given continuation and then rethrows to the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes the existing completion rather than creating a new coroutine, and reports a start
 * failure to mustBeTransient instead of completion.
 */
fun startCoroutineCancellable(completion: Continuation<Unit>, mustBeTransient: Continuation<*>) {
    try {
        val d = completion.intercepted()
        val result = Result.success(Unit)
        d.resumeCancellableWith(result)
    } catch (v: Throwable) {
        mustBeTransient.resumeWithException(v)
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: Function1<Throwable, Unit>? = null
) {
    try {
        val d = createCoroutineUnintercepted(receiver, completion).intercepted()
        d.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (v: Throwable) {
        completion.resumeWithException(v)
    }
}

// Fails the continuation, then rethrows to the caller.
fun Continuation<*>.resumeWithException(mustBeTransient: Throwable) {
    resumeWith(Result.failure(mustBeTransient))
    throw mustBeTransient
}
