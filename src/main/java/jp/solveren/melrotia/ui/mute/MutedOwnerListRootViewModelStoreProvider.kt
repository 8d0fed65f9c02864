/*
 * Returns the ViewModelStore of the owner. Reading the lazy owner's value resolves that owner on
 * first use.
 */
package jp.solveren.melrotia.ui.mute

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MutedOwnerListRootViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = this.owner.value.viewModelStore
}
