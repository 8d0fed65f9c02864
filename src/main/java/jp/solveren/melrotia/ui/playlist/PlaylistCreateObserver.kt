/*
 * Wraps a lambda as an androidx Observer. Equality and hash code follow the wrapped function, so
 * two wrappers of the same lambda count as one observer when a collection compares them. Such a
 * wrapper also equals any other Observer that is a FunctionAdapter with the same delegate.
 */
package jp.solveren.melrotia.ui.playlist

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.Unit
import kotlin.jvm.internal.FunctionAdapter

class PlaylistCreateObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
