/*
 * Wraps a BottomNavigationView in a weak reference so that holding this controller does not keep
 * the view alive; once the view is collected, both methods silently do nothing.
 */
package app.ui.util

import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import java.lang.ref.WeakReference

class BottomNavController(bottomNavigationView: BottomNavigationView) {

    private val view = WeakReference(bottomNavigationView)

    fun selectItem(@IdRes menuItemId: Int) {
        view.get()?.menu?.findItem(menuItemId)?.isChecked = true
    }

    fun setOnItemSelectedListener(listener: NavigationBarView.OnItemSelectedListener) {
        view.get()?.setOnItemSelectedListener(listener)
    }
}
