package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.c3_2
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.internal.f0_2
import kotlinx.coroutines.internal.z_2
import kotlinx.coroutines.j2_2
import rv.h_2

fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val d = h_2.a(completion)
    val result: Any?
    try {
        val context = completion.context
        // The value returned here must be handed back in the finally block, so that step runs
        // whether the block returns or throws.
        val newState = f0_2.c(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            result = (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, d)
        } finally {
            f0_2.a(context, newState)
        }
    } catch (v: Throwable) {
        // A throw from the block completes the continuation with that failure instead of reaching
        // the caller.
        d.resumeWith(Result.failure(v))
        return
    }
    // A suspended block resumes the continuation later, so only an immediate result is delivered
    // here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        d.resumeWith(Result.success(result as T))
    }
}

/**
 * Returns COROUTINE_SUSPENDED while work is pending; otherwise it returns the unwrapped value or
 * throws the stored exception.
 */
fun <T, R> z_2<T>.runInScope(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    val result: Any? = try {
        block.invoke(receiver, this)
    } catch (v: Throwable) {
        // A thrown exception is wrapped so it takes the same state path as a normal result.
        d0_2(v, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = this.s0(result)
    if (state === j2_2.b) return COROUTINE_SUSPENDED
    if (state is d0_2) throw state.a
    return j2_2.h(state)
}

fun <T, R> z_2<T>.runInScopeCheckingJob(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    val result: Any? = try {
        block.invoke(receiver, this)
    } catch (v: Throwable) {
        d0_2(v, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = this.s0(result)
    if (state === j2_2.b) return COROUTINE_SUSPENDED
    if (state is d0_2) {
        // A timeout raised for this very coroutine is not rethrown.
        val exception = state.a
        if (exception !is c3_2 || exception.a !== this) {
            throw exception
        }
        // For that case the block's own outcome decides: its failure is rethrown, otherwise its
        // raw result is returned.
        if (result is d0_2) {
            throw result.a
        }
        return result
    }
    return j2_2.h(state)
}
