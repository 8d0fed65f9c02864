package jp.solveren.melrotia.ui.player

import message.MessageCallback

/**
 * Routes error messages and plain messages to the dialog's separate displays.
 */
class MessageListener(private val dialog: MediaDetailBottomSheetDialog) : MessageCallback {

    override fun onErrorMessage(message: String) {
        dialog.showErrorMessage(message)
    }

    override fun onMessage(message: String) {
        dialog.showMessage(message)
    }

}
