/*
 * Calls the wrapped producer on every invoke and returns its owner as is, adding no caching of its
 * own.
 */
package jp.solveren.melrotia.ui.playlist

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

class PlaylistCreateStoreOwnerProvider(private val producer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return producer.invoke()
    }
}
