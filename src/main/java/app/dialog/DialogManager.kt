package app.dialog

import android.app.Dialog

class DialogManager {
    private var currentHolder: DialogHolder? = null

    /**
     * Drops the reference only; the dialog is not dismissed here.
     */
    fun clearCurrent() {
        currentHolder = null
    }

    fun show2(dialog: Dialog) {
        show(DialogHolder(dialog))
    }

    // Only one dialog is kept on screen: the one shown before is dismissed first.
    fun show(dialogHolder: DialogHolder) {
        val current = currentHolder
        if (current != null) {
            val c = current.dialog
            if (c.isShowing) {
               c.dismiss()
            }
        }
        currentHolder = dialogHolder
        dialogHolder.dialog.show()

        // Replaces any dismiss listener set on the dialog before; the holder's listener runs
        // first, then the manager forgets the dialog if it is still the current one.
        dialogHolder.dialog.setOnDismissListener {
            dialogHolder.onDismissListener?.onDismiss(it)
            if (currentHolder === dialogHolder) {
                clearCurrent()
            }
        }
    }

    companion object {
        /**
         * One shared manager, so every caller sees the same current dialog.
         */
        private var instance:DialogManager?=null
        fun getInstance(): DialogManager {
            return instance ?: synchronized(DialogManager) {
                val tmp = DialogManager()
                instance = tmp
                tmp
            }
        }
    }
}
