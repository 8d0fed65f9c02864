/*
 * Supplies CreationExtras for a view model: the producer's result first, then the lazily resolved
 * owner's defaults, else CreationExtras.Empty.
 */
package jp.solveren.melrotia.ui.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class HomeFragmentCreationExtrasProvider(private val producer: (() -> CreationExtras?)?, private val lazy: Lazy<ViewModelStoreOwner>) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is only resolved when the producer is null or yields null.
        return (producer?.invoke()) ?: ((lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
    }
}
