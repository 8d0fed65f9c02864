/*
 * Shows one of two views, or neither, depending on the outcome of a hello status request, and
 * reports each change to an optional listener. subscribe starts the request through
 * ApiRequestExecutor in the given scope. Its no-error callback and its error callback route to the
 * private show and hide helpers, which write visibility through weak references and then notify
 * listener. isAnyVisible reads the same references back.
 */
package jp.solveren.melrotia.ui

import android.app.Activity
import android.view.View
import app.api4.ApiRequestExecutor
import app.hello.HelloClient
import app.hello.HelloException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class HelloViewSwitcher(
    helloViewProvider: ViewProvider
) {
    /**
     * Held weakly so the switcher does not keep the views alive; once a view is collected, get()
     * returns null, visibility writes to it are skipped and isAnyVisible treats it as not visible.
     */
    private val firstView: WeakReference<View> = WeakReference(helloViewProvider.firstView)
    private val secondView: WeakReference<View> = WeakReference(helloViewProvider.secondView)

    fun interface VisibilityListener {
        fun onVisibilityChanged(anyViewVisible: Boolean)
    }

    interface ViewProvider {
        val firstView: View
        val secondView: View
    }

    /**
     * Notified after every show or hide, with true from showFirst and showSecond and false from
     * hideViews; assign it before subscribe to receive the first call.
     */
    var listener: VisibilityListener? = null

    fun subscribe(activity: Activity?, scope: CoroutineScope) {
        ApiRequestExecutor.request(
            scope,
            { HelloClient(MelrotiaApplication.instance.clientContext).fetchHelloStatus() },
            { hideViews() },
            { error: Throwable ->
                when (error) {
                    is HelloException -> when {
                        // The flags are tested in order, so an error that is both force-updated
                        // and under maintenance shows only the first view.
                        error.isForceUpdated -> {
                            showFirst(activity)
                        }

                        error.isUnderMaintenance -> {
                            showSecond(activity)
                        }

                        // OS update required hides both views; a HelloException with none of these
                        // three flags set leaves both views and the listener untouched.
                        error.isOsUpdateRequired -> {
                            hideViews()
                        }

                        else -> {}
                    }

                    else -> {
                        // Any error that is not a HelloException hides both views.
                        hideViews()
                    }
                }
            }
        )
    }

    private fun hideViews() {
        firstView.get()?.visibility = View.GONE
        secondView.get()?.visibility = View.GONE
        // The listener is called even when both references have been cleared, so it can report
        // false while no view actually changed.
        listener?.onVisibilityChanged(false)
    }

    fun isAnyVisible(): Boolean {
        return firstView.get()?.visibility == View.VISIBLE ||
                secondView.get()?.visibility == View.VISIBLE
    }

    private fun showFirst(activity: Activity?) {
        firstView.get()?.visibility = View.VISIBLE
        secondView.get()?.visibility = View.GONE
        // The player is closed through TabNavigator with the possibly null activity before the
        // listener hears about the change.
        TabNavigator.closePlayer(activity)
        listener?.onVisibilityChanged(true)
    }

    private fun showSecond(activity: Activity?) {
        secondView.get()?.visibility = View.VISIBLE
        firstView.get()?.visibility = View.GONE
        TabNavigator.closePlayer(activity)
        listener?.onVisibilityChanged(true)
    }
}
