/*
 * Adapts a Function1 into a LiveData Observer and exposes the wrapped function through
 * FunctionAdapter.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer引数での処理を扱うオブザーバ
 */
class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Two observers are equal when both are FunctionAdapters whose delegates are equal, so
        // wrapping the same function twice gives equal observers.
        return when (other) {
            is Observer<*> -> other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Hashes the same delegate that equals compares, which keeps the two consistent.
        return getFunctionDelegate().hashCode()
    }
}
