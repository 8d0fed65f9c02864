/*
 * Pairs a dialog with an optional listener run on its dismissal.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface

data class DialogHolder(
    val dialog: Dialog,
    val onDismissListener: DialogInterface.OnDismissListener? = null
)
