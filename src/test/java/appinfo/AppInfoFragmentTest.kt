/*
 * Hosts AppInfoFragment in a bare AppCompatActivity and checks that its version text equals the
 * package's versionName. The fragment is committed synchronously, and the main looper is idled
 * before its view is read.
 */
package appinfo

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppInfoFragmentTest {
    @Test
    fun showsTheVersionOfTheBuild() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is set before the fragment inflates its views.
        activity.setTheme(R.style.Theme_MelroTia)
        val fragment = AppInfoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        // The build's versionName is pinned to 6.27.1 here, so changing the version means updating
        // this test.
        assertEquals("6.27.1", versionName)
        assertEquals(versionName, fragment.requireView().requireViewById<TextView>(R.id.setting_app_version_text).text.toString())
    }
}
