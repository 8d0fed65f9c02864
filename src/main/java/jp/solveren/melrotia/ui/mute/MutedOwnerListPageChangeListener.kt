package jp.solveren.melrotia.ui.mute

import androidx.viewpager2.widget.ViewPager2

class MutedOwnerListPageChangeListener(
    private val fragment: MutedOwnerListRootFragment,
) : ViewPager2.OnPageChangeCallback() {
    /**
     * Forwards every selected position to the root fragment's pager through selectPage.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val viewPager = MutedOwnerListRootFragment.getPager(
            this.fragment,
        )
        viewPager.selectPage(position)
    }
}
