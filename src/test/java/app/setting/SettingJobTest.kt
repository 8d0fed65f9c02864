package app.setting

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import app.premiumuser.LoginUserPreferences
import app.setting.cache.CacheSettingFragment
import app.ui.account.AccountSettingFragment
import appinfo.AppInfoFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.setting.player.PlayerSettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.SignedInApp
import java.time.Duration

/** Settings, opened as Home opens it: each screen row opens the screen it names, a link row its URL; logout asks first. */
@RunWith(RobolectricTestRunner::class)
class SettingJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun eachRowOpensWhatItNames() {
        val activity = app.main
        app.push(SettingFragment())
        val rows = mapOf(
            R.id.setting_player to PlayerSettingFragment::class.java,
            R.id.setting_cache to CacheSettingFragment::class.java,
            R.id.setting_app_info to AppInfoFragment::class.java,
            R.id.setting_profile_container to AccountSettingFragment::class.java,
        )
        for ((row, screen) in rows) {
            activity.findViewById<View>(row)!!.performClick()
            settle()
            assertTrue(screen.simpleName, activity.supportFragmentManager.fragments.any { screen.isInstance(it) })
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }

        // The device's browser, which the app's opener looks for.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
        activity.findViewById<View>(R.id.setting_help)!!.performClick()
        settle()
        assertEquals(activity.getString(R.string.melrotia_help_url), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun logoutAsksAndReturnsToTheStartupScreen() {
        app.push(SettingFragment())
        app.main.findViewById<View>(R.id.setting_logout_button)!!.performClick()
        app.settle()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, app.await { shadowOf(app.main).nextStartedActivity }.component?.className)
        assertFalse(LoginUserPreferences(app.main).hasSession())
        assertFalse(app.session.userSession in app.server.store.sessions)
    }

    /** Lets the clock run on, so the rows' double-tap guard lets the next tap through. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
}
