/*
 * Builds and shows styled messages. The snackbar entry points take a View from a ViewProvider
 * host, from a View, or from a Context that is itself a ViewProvider. They return silently when
 * the view is missing, and all of them end in createSnackbar. showAlert builds a one-button dialog
 * and passes it to DialogManager.
 */
package app.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import jp.solveren.melrotia.R

object Notifier {

    fun showSnackbarFromHost(
        host: ViewProvider?,
        text: String,
        actionText: String? = null,
        actionHandler: View.OnClickListener? = null,
    ) {
        if (host != null) {
            showSnackbar(host.getView(), text, actionText, actionHandler)
        }
    }

    fun showSnackbar(
        view: View?,
        text: String,
        actionText: String? = null,
        actionHandler: View.OnClickListener? = null,
    ) {
        if (view == null) return

        createSnackbar(view, text, actionText, actionHandler).show()
    }

    fun createSnackbar(
        view: View,
        text: String,
        actionText: String? = null,
        action: View.OnClickListener? = null,
    ): Snackbar {
        // The snackbar is returned without being shown, so callers can adjust it before calling
        // show().
        return Snackbar.make(view, text, Snackbar.LENGTH_LONG).also { snackbar ->
            if (actionText != null) {
                // Action text with no handler gets a no-op listener, so the action button still
                // appears.
                snackbar.setAction(actionText, action ?: View.OnClickListener { })
            }
            // Colors are resolved from the snackbar's own context, which comes from the given
            // view.
            snackbar.setBackgroundTint(ContextCompat.getColor(snackbar.context, R.color.snackbar_background))
            snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.snackbar_text))
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.snackbar_action_text))
        }
    }

    fun showInContext(
        context: Context?,
        text: String,
        actionText: String? = null,
        actionHandler: View.OnClickListener? = null,
    ) {
        // A Context that does not implement ViewProvider produces no message.
        if (context !is ViewProvider) return

        showSnackbar(context.getView(), text, actionText, actionHandler)
    }

    fun showAlert(context: Context?, message: String) {
        if (context == null) return

        val alert = MelrotiaAlertDialogBuilder(context)
            .create()
            .apply {
                setMessage(message)
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.ok),
                ) { di, _ -> di.dismiss() }
            }

        DialogManager.getInstance().show2(alert)
    }
}
