/*
 * Starts the app's own Application, since this class has no @Config(application = ...), and checks
 * that each ad SDK ends up set up from its resource settings. The app key must match the string
 * resource, test mode must be off, and the other two SDKs must report that they are initialised.
 */
package app.ads.sdk

import android.os.Looper
import com.amazon.device.ads.AdRegistration
import com.bytedance.sdk.openadsdk.TTAdSdk
import jp.solveren.melrotia.R
import lineads.FullscreenAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdSdkStartTest {
    /** The Application's start brings up the ad SDKs from their resource settings, without a network. */
    @Test
    fun theApplicationStartsTheAdSdksFromTheirResourceSettings() {
        val app = RuntimeEnvironment.getApplication()
        // Idling the main looper runs any start-up work posted there, so the assertions see
        // finished initialisation.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.config_amazon_publisher_services_app_key), AdRegistration.getAppKey())
        assertFalse(AdRegistration.isTestMode())
        assertTrue(TTAdSdk.isInitSuccess())
        assertTrue(FullscreenAdManager.isInitialized)
    }
}
