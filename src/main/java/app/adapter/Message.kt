/*
 * Pairs message text with the way it is shown. SNACKBAR goes to a snackbar on the host's view and
 * ALERT goes to a dialog in the context. A null argument means nothing is shown.
 */
package app.adapter

import android.content.Context

data class Message (
    val message: String,
    val type: MessageType,
) {
    enum class MessageType {
        SNACKBAR,
        ALERT,
    }

    fun show(context: Context?, host: ViewProvider?) {
        when (type) {
            MessageType.SNACKBAR -> Notifier.showSnackbarFromHost(host, message)
            MessageType.ALERT -> Notifier.showAlert(context, message)
        }
    }
}
