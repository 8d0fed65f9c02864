/*
 * Runs suspend blocks directly on the calling thread and turns their immediate results into
 * coroutine outcomes. startCoroutineUndispatched invokes the block in place under the completion's
 * thread context, then passes a returned value or a thrown error to the completion. The two
 * runInScope variants invoke a block with the scope coroutine as its continuation and complete the
 * scope once. They return COROUTINE_SUSPENDED whenever the outcome is not yet final.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val d = probeCoroutineCreated(completion)
    val result: Any?
    try {
        val context = completion.context
        // The completion's thread context elements are installed for the call and restored in
        // finally, even when the block throws.
        val newState = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            result = (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, d)
        } finally {
            restoreThreadContext(context, newState)
        }
    } catch (v: Throwable) {
        d.resumeWith(Result.failure(v))
        return
    }
    // A suspended block resumes d itself later, so only a value returned at once is delivered
    // here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        d.resumeWith(Result.success(result as T))
    }
}

fun <T, R> ScopeCoroutine<T>.runInScope(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    val result: Any? = try {
        block.invoke(receiver, this)
    } catch (v: Throwable) {
        // A thrown error is wrapped so that makeCompletingOnce records it the same way as a normal
        // result.
        CompletedExceptionally(v, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = this.makeCompletingOnce(result)
    // The scope still has active children, so the caller suspends until they finish.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

fun <T, R> ScopeCoroutine<T>.runInScopeCheckingJob(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    val result: Any? = try {
        block.invoke(receiver, this)
    } catch (v: Throwable) {
        CompletedExceptionally(v, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = this.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        // A timeout raised for this very coroutine is not rethrown.
        val exception = state.cause
        if (exception !is TimeoutCancellationException || exception.coroutine !== this) {
            throw exception
        }
        // Reached only for this coroutine's own timeout: a failure of the block itself is
        // rethrown, otherwise its raw result is returned.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
        return result
    }
    return state.unboxState()
}
