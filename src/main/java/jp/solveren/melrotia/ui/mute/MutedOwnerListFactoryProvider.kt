/*
 * Chooses the ViewModelProvider.Factory for creating a view model. It prefers the default factory
 * of the lazily resolved owner when that owner exposes one. Otherwise it falls back to the
 * fragment's own default factory.
 */
package jp.solveren.melrotia.ui.mute

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class MutedOwnerListFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner at the moment a factory is requested, not when
        // this provider is constructed.
        val owner = this.owner.value
        if (owner is HasDefaultViewModelProviderFactory) {
            val defaultVMFactory = owner.defaultViewModelProviderFactory
            if (defaultVMFactory != null) {
                return defaultVMFactory
            }
        }
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory or its
        // default factory is null.
        return this.fragment.defaultViewModelProviderFactory
    }
}
