package helper

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 画面の一部に重ねて出す吹き出し（コーチング）用のポップアップ
 */
object PopupWindowHelper {
    /**
     * The popup wraps its content over a transparent background and takes no focus, so the screen
     * below keeps scrolling; callers dismiss it themselves.
     */
    @Suppress("UNUSED_PARAMETER")
    fun create(activity: Activity, contentView: View): PopupWindow {
        return PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = false
        }
    }
}
