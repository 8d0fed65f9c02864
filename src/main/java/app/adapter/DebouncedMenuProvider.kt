/*
 * Drops a menu item selection that comes within 400 ms of the last accepted one. Every other
 * selection goes to the subclass through onDebouncedMenuItemClick.
 */
package app.adapter

import android.view.Menu
import android.view.MenuItem
import androidx.core.view.MenuProvider

abstract class DebouncedMenuProvider : MenuProvider {

    companion object
    
    private var lastClickTime: Long = 0

    override fun onMenuClosed(menu: Menu) {
        super.onMenuClosed(menu)
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
    }

    /**
     * Marked final so that subclasses cannot skip the debounce check. A dropped selection returns
     * false, which tells the menu that the item was not handled.
     */
    final override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val clickTime = System.currentTimeMillis()

        // Example: a selection is accepted at 1000. A tap at 1300 is dropped and lastClickTime
        // stays at 1000, so a tap at 1401 passes. A tap at exactly 1000 or earlier also passes.
        if (lastClickTime < clickTime && clickTime <= lastClickTime + 400) {
            // Ignore second click
            return false
        }

        lastClickTime = clickTime
        return onDebouncedMenuItemClick(menuItem)
    }

    abstract fun onDebouncedMenuItemClick(menuItem: MenuItem): Boolean
}
