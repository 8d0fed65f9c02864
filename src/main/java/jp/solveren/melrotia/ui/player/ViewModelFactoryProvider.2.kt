package jp.solveren.melrotia.ui.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModelのファクトリを返す
 */
class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<*>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // When the owner has no default factory, the fragment's own default factory is used
        // instead.
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }

}
