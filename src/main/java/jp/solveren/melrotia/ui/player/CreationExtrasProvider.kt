/*
 * Supplies CreationExtras for building a ViewModel on each invoke: the producer's extras win, and
 * the lazy owner is resolved only when there is no producer or it returned null.
 */
package jp.solveren.melrotia.ui.player

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ViewModelの生成extrasを提供します
 */
class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val owner: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Copied to a local so the smart cast to non-null holds for the call below.
        val extrasProducer = extrasProducer

        if (extrasProducer != null) {
            // A producer that returns null falls through to the owner's extras, the same as a
            // missing producer.
            val extras = extrasProducer()
            if (extras != null) {
                return extras
            }
        }
        // Falls back to the owner's default extras, then to empty extras.
        val owner = owner.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }

}
