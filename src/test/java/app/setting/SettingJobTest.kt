package app.setting

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import app.premiumuser.LoginUserPreferences
import app.setting.cache.CacheSettingFragment
import app.ui.account.AccountSettingFragment
import appinfo.AppInfoFragment
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.setting.player.PlayerSettingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** Settings, opened as Home opens it: each screen row opens the screen it names. */
@RunWith(RobolectricTestRunner::class)
class SettingJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
        initializeWorkManager()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val app = MelrotiaApplication.instance
        val session = server.store.openSession(100L)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun eachScreenRowOpensTheScreenItNames() {
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        settle()
        TabNavigator.pushFragment(activity, SettingFragment())
        settle()
        val rows = mapOf(
            R.id.setting_player to PlayerSettingFragment::class.java,
            R.id.setting_cache to CacheSettingFragment::class.java,
            R.id.setting_app_info to AppInfoFragment::class.java,
            R.id.setting_profile_container to AccountSettingFragment::class.java,
        )
        for ((row, screen) in rows) {
            val setting = activity.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
            setting.requireView().findViewById<View>(row)!!.performClick()
            settle()
            assertTrue(screen.simpleName, activity.supportFragmentManager.fragments.any { screen.isInstance(it) })
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }

        // A link row opens its URL through the app's opener, in the browser the device has.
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

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
