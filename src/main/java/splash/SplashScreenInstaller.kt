package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

object SplashScreenInstaller {
    /**
     * super.onCreate より前に呼ぶこと。起動テーマのスプラッシュを表示し、終わるとテーマの
     * postSplashScreenTheme に切り替わる。
     */
    fun install(activity: Activity) {
        activity.installSplashScreen()
    }
}
