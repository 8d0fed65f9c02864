/*
 * Adapts a one-argument function into a lifecycle Observer that passes each changed value to it.
 * Equality and hash come from the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LambdaObserverWrapper(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) && (other is FunctionAdapter)
            && (getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
