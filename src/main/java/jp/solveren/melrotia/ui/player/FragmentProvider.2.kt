package jp.solveren.melrotia.ui.player

import androidx.fragment.app.Fragment

/**
 * Fragmentを提供するlambda
 */
class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    /**
     * Returns the same fragment instance, captured at construction, on every call.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
