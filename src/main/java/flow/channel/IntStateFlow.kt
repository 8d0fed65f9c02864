/*
 * An Int StateFlow built on a shared flow that replays one value and drops the oldest on overflow;
 * the latest emitted value is the state.
 */
package flow.channel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.StateFlow

class IntStateFlow(initialValue: Int) : SharedFlowImpl<Int>(
    1,
    Int.MAX_VALUE,
    BufferOverflow.DROP_OLDEST
), StateFlow<Int> {
    init {
        tryEmit(initialValue)
    }

    override val value: Int
        get() = synchronized(this) {
            M() as Int
        }

    /**
     * The read and the emit share one lock, so concurrent addValue calls never add to the same old
     * value; for example, state 5 plus addValue(3) emits 8.
     */
    fun addValue(delta: Int): Boolean {
        synchronized(this) {
            return tryEmit((M() as Int) + delta)
        }
    }
}
