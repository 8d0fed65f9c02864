package jp.solveren.melrotia.ui.home

import kotlin.jvm.internal.Lambda

class HomeFragmentUserMenuOpenUser(private val fragment: HomeFragment) : Lambda<Unit>(2), (Long, String) -> Unit {
    fun openUser(userId: Long, userName: String) {
        // The user menu takes only the id and name, with no third argument.
        fragment.showUserMenu(userId, userName)
    }

    override fun invoke(p1: Long, p2: String) : Unit = openUser(p1, p2)
}
