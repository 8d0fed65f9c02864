/*
 * Returns the fragment that was given at construction, unchanged, on every call, in the form of a
 * no-argument Fragment function.
 */
package jp.solveren.melrotia.ui.mute

import androidx.fragment.app.Fragment

class MutedOwnerListRootActivityProvider(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        val current = this.fragment
        return current
    }
}
