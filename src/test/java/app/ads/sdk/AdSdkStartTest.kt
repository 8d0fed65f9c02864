package app.ads.sdk

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.amazon.device.ads.AdRegistration
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.android.gms.ads.MobileAds
import jp.solveren.melrotia.R
import lineads.FullscreenAdConfig
import lineads.FullscreenAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdSdkStartTest {
    @Test
    fun adSdksStartFromTheirResourceSettingsWithoutNetwork() {
        val app = RuntimeEnvironment.getApplication()

        AmazonAdsInitializer.initialize(app)
        PangleInitializer.init(app)
        FullscreenAdManager.initialize(app, FullscreenAdConfig(app.getString(R.string.config_line_app_id)))
        MobileAds.initialize(app) { }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.config_amazon_publisher_services_app_key), AdRegistration.getAppKey())
        assertFalse(AdRegistration.isTestMode())
        assertTrue(TTAdSdk.isInitSuccess())
        assertTrue(FullscreenAdManager.isInitialized)
    }
}
