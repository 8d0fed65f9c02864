/*
 * Single-method contract for any object able to hand over a View.
 */
package app.adapter

import android.view.View

interface ViewProvider {
    fun getView(): View
}
