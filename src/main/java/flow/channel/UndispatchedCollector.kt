/*
 * Forces each downstream emit to run in emitContext by passing it through withContextUndispatched,
 * along with the value, precomputed thread-context state and a block that forwards to downstream.
 */
package flow.channel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

/**
 * コルーチンコンテキストを強制させるための[Flow]の中間処理をする
 */
internal class UndispatchedCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T> {
    /**
     * Computed once from emitContext when the collector is built, so every emit reuses it.
     */
    private val threadState = threadContextElements(emitContext)

    private val collectBlock: suspend (value: T) -> Unit = { value ->
        downstream.emit(value)
    }

    override suspend fun emit(value: T) {
        withContextUndispatched(emitContext, value, threadState, collectBlock)
    }
}
