/*
 * Wraps another owner supplier and calls it on every invoke, so the owner is never cached here.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return provider()
    }

}
