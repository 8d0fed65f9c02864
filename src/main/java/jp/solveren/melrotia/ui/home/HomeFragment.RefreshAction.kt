package jp.solveren.melrotia.ui.home

import android.content.Context
import kotlin.jvm.internal.Lambda

class HomeFragmentRefreshAction(private val fragment: HomeFragment, private val context: Context) : Lambda<Unit>(0), () -> Unit {
    fun clearAndRefresh() {
        // The view model refresh runs first, always with true, then the ad refresh.
        HomeFragment.getViewModelOf(fragment).refresh(context, true)
        fragment.refreshAdIfNeeded()
    }

    override fun invoke(): Unit = clearAndRefresh()
}
