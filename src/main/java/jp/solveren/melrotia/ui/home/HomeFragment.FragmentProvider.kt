/*
 * Wraps a fragment as a zero-argument function that returns that same fragment on each call.
 */
package jp.solveren.melrotia.ui.home

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class HomeFragmentFragmentProvider(private val fragment: Fragment) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment = fragment
}
