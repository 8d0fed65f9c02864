/*
 * Drives the settings screen inside the signed-in app of the SignedInApp rule: it clicks rows and
 * dialogs, then reads the started activities, fragments and stored session. settle runs the main
 * looper in twenty 100 ms steps, two seconds of looper time, with short real sleeps in between.
 * giveBrowser registers an activity for http and https VIEW intents, so link rows have something
 * to start. WorkManager is initialised before each test body runs.
 */
package app.setting

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.account.dialog.AccountReleaseAttentionDialog
import app.premiumuser.LoginUserPreferences
import app.setting.cache.CacheSettingFragment
import app.ui.account.AccountSettingFragment
import app.url.MelrotiaUrls
import appinfo.AppInfoFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.setting.SelectRegisterCredentialMethodBottomSheetDialog
import jp.solveren.melrotia.ui.setting.player.PlayerSettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.SignedInApp
import java.time.Duration

/** Settings, opened as Home opens it: each screen row opens the screen it names, a link row its URL; logout asks first (a guest is offered to register, and warned). */
@RunWith(RobolectricTestRunner::class)
class SettingJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun eachRowOpensWhatItNames() {
        val activity = app.main
        // The settings screen is pushed onto the rule's main activity, so its rows are found
        // through activity.findViewById.
        app.push(SettingFragment())
        val rows = mapOf(
            R.id.setting_player to PlayerSettingFragment::class.java,
            R.id.setting_cache to CacheSettingFragment::class.java,
            R.id.setting_app_info to AppInfoFragment::class.java,
            R.id.setting_profile_container to AccountSettingFragment::class.java,
        )
        // Each row is clicked, the screen it names must be among the fragments, and back is
        // pressed before the next row, so each check starts from settings again.
        for ((row, screen) in rows) {
            activity.findViewById<View>(row)!!.performClick()
            settle()
            // The screen's simple name is the failure message, so a failing row is named in the
            // report.
            assertTrue(screen.simpleName, activity.supportFragmentManager.fragments.any { screen.isInstance(it) })
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }

        // The help row is checked only after a browser exists to take its VIEW intent.
        giveBrowser(activity)
        activity.findViewById<View>(R.id.setting_help)!!.performClick()
        settle()
        // The started intent's data must equal the help URL string from resources exactly.
        assertEquals(activity.getString(R.string.melrotia_help_url), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun logoutAsksAndReturnsToTheStartupScreen() {
        app.push(SettingFragment())
        app.main.findViewById<View>(R.id.setting_logout_button)!!.performClick()
        app.settle()
        // Confirms the logout question; a signed-in user gets no second question here.
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        // await polls until an activity has been started, and that activity must be the startup
        // MainActivity.
        assertEquals(MainActivity::class.java.name, app.await { shadowOf(app.main).nextStartedActivity }.component?.className)
        // Logout must clear the session stored on the device and also remove it from the server's
        // session table.
        assertFalse(LoginUserPreferences(app.main).hasSession())
        assertFalse(app.session.userSession in app.server.store.sessions)
    }

    @Test
    fun aGuestsLogoutOffersTheRegisterSheetAndWarnsAboutTheGuestData() {
        // With the stored login cleared, the MainActivity built next starts with no session and
        // shows the guest start button.
        LoginUserPreferences(MelrotiaApplication.instance).clear2()
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app.settle()
        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        // The main screen is built from the intent MainActivity started after the guest tap, so it
        // runs as a guest.
        val main = Robolectric.buildActivity(MainContentActivity::class.java, app.await { shadowOf(startup).nextStartedActivity }).setup().get()
        giveBrowser(main)
        // Settings are pushed onto this guest activity, not onto app.main.
        TabNavigator.pushFragment(main, SettingFragment())
        // Log out → the logout question → the guest's question, whose button is [which].
        fun logOut(which: Int) {
            settle()
            main.findViewById<View>(R.id.setting_logout_button)!!.performClick()
            // The logout question must be showing before it is tapped; await polls for the latest
            // AlertDialog while it is shown.
            app.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            app.tapDialog(DialogInterface.BUTTON_POSITIVE)
            // The second tap answers the guest's question: positive leads to the register sheet,
            // negative to the guest-data warning.
            app.tapDialog(which)
        }

        logOut(DialogInterface.BUTTON_POSITIVE)
        // single() requires exactly one register sheet among the fragments.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<SelectRegisterCredentialMethodBottomSheetDialog>().single().requireView()
        assertEquals(listOf(R.string.cancel, R.string.account_setting_register_email, R.string.account_setting_register_sns).map { main.getString(it) },
            app.texts(sheet))
        sheet.findViewById<View>(R.id.register_mail_address)!!.performClick()
        settle()
        // The email row must open the register-mail URI.
        assertEquals(MelrotiaUrls.buildRegisterMailUri().toString(), shadowOf(main).nextStartedActivity.dataString)

        logOut(DialogInterface.BUTTON_NEGATIVE)
        // The warning's title view must show the release-attention title from resources.
        val warning = main.supportFragmentManager.fragments.filterIsInstance<AccountReleaseAttentionDialog>().single().requireDialog()
        assertEquals(main.getString(R.string.account_release_attention_title),
            warning.findViewById<TextView>(R.id.dialog_account_release_attention_title)!!.text.toString())
    }

    /** The device's browser, which the app's opener looks for. */
    private fun giveBrowser(activity: Activity) {
        // The package and class are only names for the fake browser activity.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            // The filter matches VIEW intents in the BROWSABLE category for http and https, the
            // shape of intent a link row starts.
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
    }

    /** Lets the clock run on, so the rows' double-tap guard lets the next tap through. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
}
