/*
 * Reads the lazy value on every call, which initializes it on first use, and returns its store. A
 * value that is not a ViewModelStoreOwner makes the cast throw ClassCastException.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStoreを取得するLambda
 */
class ViewModelStoreProvider(private val owner: Lazy<*>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (owner.value as ViewModelStoreOwner).viewModelStore
    }
}
