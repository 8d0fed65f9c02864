/*
 * Calls the wrapped provider and casts its result; any result that is not a ViewModelStoreOwner
 * makes the cast throw ClassCastException.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStoreOwnerを提供する
 */
class OwnerProvider(
    private val provider: Function0<*>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
