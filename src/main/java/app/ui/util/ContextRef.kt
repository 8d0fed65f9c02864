/*
 * Holds a Context weakly; once it has been collected, requireContext throws NullPointerException
 * and getContext returns null instead.
 */
package app.ui.util

import android.content.Context
import java.lang.ref.WeakReference

class ContextRef(context: Context) {

    private val ref = WeakReference(context)

    fun requireContext(): Context {
        return ref.get() ?: throw NullPointerException("context is null")
    }

    fun getContext(): Context? {
        return ref.get()
    }
}
