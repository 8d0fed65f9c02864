/*
 * Forwards each invoke to the given owner producer; nothing is cached, so each call runs the
 * producer again.
 */
package jp.solveren.melrotia.ui.home

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class HomeFragmentStoreOwnerProvider(private val producer: () -> ViewModelStoreOwner) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer.invoke()
}
