/*
 * Returns the lazily resolved owner's view model store. The first call forces the lazy, and later
 * calls reuse that same owner.
 */
package jp.solveren.melrotia.ui.playlist

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class PlaylistCreateViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
