package jp.solveren.melrotia.ui.player

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ViewModelの生成extrasを提供します
 */
class CreationExtrasProvider(
    private val extrasProducer: Function0<*>?,
    private val owner: Lazy<*>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = null
        extrasProducer?.let {
            extras = it() as CreationExtras?
        }
        // Falls back in order: the producer's extras (also when it returns null), then the owner's
        // default extras, then CreationExtras.Empty.
        return extras ?: ((owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty)
    }
}
