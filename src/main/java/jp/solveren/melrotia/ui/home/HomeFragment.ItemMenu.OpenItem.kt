package jp.solveren.melrotia.ui.home

import kotlin.jvm.internal.Lambda

class HomeFragmentItemMenuOpenItem(private val fragment: HomeFragment) : Lambda<Unit>(2), (Long, String) -> Unit {
    fun openItem(itemId: Long, itemTitle: String) {
        // The third argument is always null from this entry point.
        fragment.showMylistMenu(itemId, itemTitle, null)
    }

    override fun invoke(p1: Long, p2: String) : Unit = openItem(p1, p2)
}
