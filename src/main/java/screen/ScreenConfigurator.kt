/*
 * Applies a ScreenStyle to the activity window; NONE makes the window content fit inside the
 * system bars.
 */
package screen

import android.app.Activity
import androidx.core.view.WindowCompat
import style.ScreenStyle

/**
 * Activity のウィンドウをスタイルに合わせて設定する。
 */
class ScreenConfigurator(private val activity: Activity) {
    fun configure(style: ScreenStyle) {
        when (style) {
            ScreenStyle.NONE -> WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        }
    }
}
