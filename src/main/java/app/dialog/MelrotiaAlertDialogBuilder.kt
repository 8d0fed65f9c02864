/*
 * An AppCompat alert builder whose theme defaults to the app's alert style.
 */
package app.dialog

import android.content.Context
import jp.solveren.melrotia.R

class MelrotiaAlertDialogBuilder @JvmOverloads constructor(
    context: Context,
    styleId: Int = R.style.melrotia_alert_dialog_style
) : androidx.appcompat.app.AlertDialog.Builder(context, styleId)
