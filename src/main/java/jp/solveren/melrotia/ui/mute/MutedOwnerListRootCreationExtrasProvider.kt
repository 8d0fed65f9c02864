/*
 * Supplies the CreationExtras used to create a view model. Extras from the caller's function win
 * when that function exists and returns non-null. Otherwise it uses the owner's default extras, or
 * CreationExtras.Empty when the owner offers none.
 */
package jp.solveren.melrotia.ui.mute

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class MutedOwnerListRootCreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = this.extrasProvider?.invoke()
        if (extras != null) {
            return extras
        }
        // The lazy owner is resolved only when no explicit extras are available.
        return (this.owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
