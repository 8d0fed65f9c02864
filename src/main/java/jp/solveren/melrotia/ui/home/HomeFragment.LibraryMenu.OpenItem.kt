package jp.solveren.melrotia.ui.home

import kotlin.jvm.internal.Lambda

class HomeFragmentLibraryMenuOpenItem(private val fragment: HomeFragment) : Lambda<Unit>(2), (Long, String) -> Unit {
    fun openItem(itemId: Long, itemTitle: String) {
        // Same call as the item menu; the third argument is always null here.
        fragment.showMylistMenu(itemId, itemTitle, null)
    }

    override fun invoke(p1: Long, p2: String) : Unit = openItem(p1, p2)
}
