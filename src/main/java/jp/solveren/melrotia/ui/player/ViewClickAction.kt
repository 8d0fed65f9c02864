/*
 * Adapts a no-argument callback to a view click handler and ignores the clicked view.
 */
package jp.solveren.melrotia.ui.player

import android.view.View
import kotlin.Unit

class ViewClickAction(
    private val callback: () -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        callback.invoke()
    }
}
