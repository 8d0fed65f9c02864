package jp.solveren.melrotia.ui.home

import kotlin.jvm.internal.Lambda

class HomeFragmentWatchMenuOpenItem(private val fragment: HomeFragment) : Lambda<Unit>(2), (Long, String) -> Unit {
    fun openItem(itemId: Long, itemTitle: String) {
        // The watch menu also opens with a null third argument.
        fragment.showMylistMenu(itemId, itemTitle, null)
    }

    override fun invoke(p1: Long, p2: String) : Unit = openItem(p1, p2)
}
