/*
 * Wraps a lambda as a LiveData Observer that passes each new value to it.
 */
package jp.solveren.melrotia.ui.common

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * [LiveData] 値更新時のコールバック.
 */
internal class FunctionObserver<T>(
    private val function: (T?) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    /**
     * Any Observer that is a FunctionAdapter with an equal delegate counts as equal. hashCode uses
     * the same delegate, so equal wrappers hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
