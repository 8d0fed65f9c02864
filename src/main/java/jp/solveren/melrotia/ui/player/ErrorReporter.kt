/*
 * Passes each Throwable to a new ErrorHandler with the context and the dialog's error source, and
 * invoke delegates here so the object can serve as an error callback.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import errors.ErrorHandler

class ErrorReporter(private val context: Context, private val dialog: MediaDetailBottomSheetDialog) : Function1<Throwable, Unit> {

    fun showError(throwable: Throwable) {
        ErrorHandler().handle(context, throwable, dialog.errorSource())
    }

    override fun invoke(throwable: Throwable) {
        showError(throwable)
    }

}
