/*
 * Drives the banner adapter with a listener built as a dynamic proxy. The proxy records the error
 * code of each onAdFailedToLoad call and returns null for every other listener method. The two
 * requests differ only in the last comma-separated field of the server parameter, which is empty
 * in the first and "token" in the second. The assertion reads the list right after the second
 * call, so both failures must have been reported by then, in request order.
 */
package jp.lorlevik.mediation.gma

import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LorlevikMediationBannerAdAdapterStarterTest {
    /** AdMob hands the adapter its listener: a bad server parameter is an invalid request, a good one reports the SDK's "no ad". */
    @Test
    fun bannerRequestsReportABadParameterOrNoAdThroughTheAdMobListener() {
        val failures = mutableListOf<Int>()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CustomEventBannerListener::class.java)) { _, method, args ->
            if (method.name == "onAdFailedToLoad") failures += args[0] as Int
            null
        } as CustomEventBannerListener
        val adapter = LorlevikMediationBannerAdAdapterStarter()
        val context = RuntimeEnvironment.getApplication()

        adapter.requestBannerAd(context, listener, "group,unit,", AdSize.BANNER, null, Bundle())
        adapter.requestBannerAd(context, listener, "group,unit,token", AdSize.BANNER, null, Bundle())

        // The order matters: the empty third field gives the invalid-request code, and the filled
        // one gives the no-fill code.
        assertEquals(listOf(AdRequest.ERROR_CODE_INVALID_REQUEST, AdRequest.ERROR_CODE_NO_FILL), failures)
    }
}
