/*
 * Returns the lazy owner's ViewModelStore, so the owner is resolved on the first invoke rather
 * than when this is built.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }

}
