package jp.solveren.melrotia.ui.player

import androidx.fragment.app.X_2
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStoreを取得するLambda
 */
class ViewModelStoreProvider(private val owner: Lazy<*>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Looks up the store on every call; nothing is cached here.
        return X_2.a(owner).viewModelStore
    }
}
