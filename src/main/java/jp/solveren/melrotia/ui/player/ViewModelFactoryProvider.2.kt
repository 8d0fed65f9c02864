package jp.solveren.melrotia.ui.player

import androidx.fragment.app.Fragment
import androidx.fragment.app.X_2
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
        return (X_2.a(owner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }

}
