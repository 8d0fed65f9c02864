/*
 * Adds fragment helpers that route text to Notifier alerts or to in-context messages, and that
 * attach a Crashlytics observer to the fragment's view lifecycle.
 */
package app.styles

import androidx.fragment.app.Fragment
import app.adapter.Notifier
import callback.TextListener
import jp.solveren.melrotia.infrastructure.log.crashlytics.CrashlyticsFragmentViewLifecycleObserver

fun Fragment.createLogger() = object : TextListener {
    override fun onFirst(message: String) {
        showToast(message)
    }

    override fun onSecond(message: String) {
        showMessage(message)
    }
}

fun Fragment.showToast(message: String) {
    Notifier.showAlert(context, message)
}

fun Fragment.showMessage(message: String) {
    Notifier.showInContext(context, message)
}

/**
 * Call this only while the view exists, since viewLifecycleOwner throws otherwise.
 */
fun Fragment.attachCrashlyticsObserver(targetName: String) {
    viewLifecycleOwner.lifecycle
        .addObserver(
            CrashlyticsFragmentViewLifecycleObserver(
                this,
                targetName
            )
        )
}
