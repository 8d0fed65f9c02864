/*
 * Extension that recolours each toolbar menu item's title by replacing it with a SpannableString
 * carrying a ForegroundColorSpan over its whole length. Items whose title is null are left
 * unchanged.
 */
package app.adapter

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

fun Toolbar.tintMenuTitles(
    color: Int) {

    val menu = this.menu
    for (i in 0 until menu.size()) {

        val item: MenuItem = menu.getItem(i)
        val title: CharSequence? = item.title
        if (title != null) {
            val spannable = SpannableString(title)
            spannable.setSpan(
                ForegroundColorSpan(color), 0, title.length, 0
            )
            item.title = spannable
        }
    }
}
