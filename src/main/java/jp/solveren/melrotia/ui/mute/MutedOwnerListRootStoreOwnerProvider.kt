/*
 * Calls the wrapped provider on every invocation and casts its result to ViewModelStoreOwner. A
 * result of any other type throws ClassCastException.
 */
package jp.solveren.melrotia.ui.mute

import androidx.lifecycle.ViewModelStoreOwner

class MutedOwnerListRootStoreOwnerProvider(
    private val provider: () -> Any,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        val owner = this.provider()
        return owner as ViewModelStoreOwner
    }
}
