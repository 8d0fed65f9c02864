package jp.solveren.melrotia.ui.player

import androidx.fragment.app.Fragment

/**
 * Fragmentを提供するlambda
 *
 * Always returns the fragment it was built with.
 */
class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }

}
