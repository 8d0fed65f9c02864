package jp.solveren.melrotia.ui.mute

import android.view.ViewTreeObserver
import com.google.android.material.tabs.TabLayout

class MutedOwnerListTabLayoutLayoutListener(
    private val layout: TabLayout,
    private val fragment: MutedOwnerListRootFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed on the first callback so onTabLayoutReady runs once, not on every later layout
        // pass.
        this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(
            (this)
        )
        val viewPager = MutedOwnerListRootFragment.getPager(
            this.fragment,
        )
        viewPager.onTabLayoutReady()
    }


}
