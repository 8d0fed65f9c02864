/*
 * Yields the ViewModelStore of the lazily resolved owner, resolving the owner on the first call
 * and reusing it afterwards.
 */
package jp.solveren.melrotia.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class HomeFragmentStoreLazy(private val lazy: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore
}
