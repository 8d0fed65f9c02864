/*
 * Supplies the two pages and their tab titles. Position 0 shows user owners and position 1 shows
 * channel owners.
 */
package app.mute2

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.solveren.melrotia.R

class MutedOwnerPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    companion object {
        private const val TAB_COUNT = 2
    }

    override fun getItemCount(): Int = TAB_COUNT

    /**
     * Only 0 and 1 occur because the item count is 2; any other position gets an empty Fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MutedOwnerListFragment.newInstance(MutedOwnerListFragment.OwnerType.USER)
            1 -> MutedOwnerListFragment.newInstance(MutedOwnerListFragment.OwnerType.CHANNEL)
            else -> Fragment()
        }
    }

    /**
     * Returns null for a null context or for a position outside 0 and 1.
     */
    fun getTabTitle(position: Int, context: Context?): String? {
        return when (position) {
            0 -> context?.getString(R.string.user)
            1 -> context?.getString(R.string.channel)
            else -> null
        }
    }
}
