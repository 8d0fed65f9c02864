/*
 * Returns the same fragment it was constructed with on every call.
 */
package jp.solveren.melrotia.ui.playlist

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class PlaylistCreateFragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
