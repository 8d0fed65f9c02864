/*
 * Wraps a continuation so it can report a different context: resumption goes straight to the
 * wrapped continuation, and stack walking steps through to it as the caller frame.
 */
package flow.channel

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * [Continuation]をラップするためのクラス
 */
internal class ContinuationWrapper<T>(
    private val uCont: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    /**
     * Returning null means this wrapper adds no stack trace element of its own.
     */
    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<T>) {
        uCont.resumeWith(result)
    }
}
