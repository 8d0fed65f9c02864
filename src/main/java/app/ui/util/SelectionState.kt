/*
 * hasValue turns true only once the current time is strictly after the last capture; it is false
 * before any capture and nothing resets it.
 */
package app.ui.util

import commonutil.TimePointUtils
import timestamp.Timestamp

class SelectionState {

    private var target: Timestamp? = null

    val hasValue: Boolean
        get() = target?.let { target ->
            TimePointUtils.now().isAfter(target)
        } ?: false

    fun capture() {
        target = TimePointUtils.now()
    }
}
