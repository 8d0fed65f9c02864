/*
 * Adapts a function to an androidx Observer, passing each changed value straight to it.
 */
package jp.solveren.melrotia.ui.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class HomeFragmentFunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) : Unit = function(value)

    override fun equals(other: Any?): Boolean {
        // Equality and hashCode depend only on the wrapped function, so two adapters around the
        // same function are equal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            this.getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int = this.getFunctionDelegate().hashCode()
    override fun getFunctionDelegate(): Function<*> = function
}
