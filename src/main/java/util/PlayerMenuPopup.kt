package util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * プレイヤーの上に重ねて出すポップアップ（コーチングなど）
 */
object PlayerMenuPopup {
    /**
     * The popup fills the screen over a dimmed background; it is not dismissed by outside taps, so
     * the content's own buttons close it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun create(activity: Activity, contentView: View): PopupWindow {
        return PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            false
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.argb(0x99, 0, 0, 0)))
            isOutsideTouchable = false
            animationStyle = android.R.style.Animation_Dialog
        }
    }
}
