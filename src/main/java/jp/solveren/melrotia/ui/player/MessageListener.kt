/*
 * Routes TextListener messages to the dialog: onFirst shows a toast and onSecond shows a snackbar.
 */
package jp.solveren.melrotia.ui.player

import callback.TextListener

class MessageListener(private val dialog: MediaDetailBottomSheet) : TextListener {

    override fun onSecond(message: String) {
        dialog.showSnackbar(message)
    }

    override fun onFirst(message: String) {
        dialog.showToast(message)
    }

}
