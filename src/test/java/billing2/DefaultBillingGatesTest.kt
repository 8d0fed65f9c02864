/*
 * Runs DefaultBillingGates against the stub server named by the melrotia.server property, with
 * stub-session mapped to user 100 in the stub store. The first test reads subscriptions before and
 * after the store marks user 100 paid. The second starts a purchase with no store to buy from and
 * checks that it fails and the user stays unpaid. BillingGateway is configured before the gates
 * are made, and the property and server are cleaned up in finally.
 */
package billing2

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.billingclient.api.ProductDetails
import billingcontext.BillingClientContext
import jp.co.lanvavex.android.billinggates.model.DefaultUserSession
import jp.co.lanvavex.android.billinggates.model.LifecycleState
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfoErrorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultBillingGatesTest {
    @Test
    fun purchaseServerAnswersUnpaidUntilTheTestSetsItPaid() = runBlocking {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        try {
            server.store.sessions["stub-session"] = 100L
            val app = RuntimeEnvironment.getApplication()
            BillingGateway.configure(BillingClientContext(app))
            val gates = DefaultBillingGates(app)
            val session = DefaultUserSession("stub-session")

            assertTrue(gates.checkMaintenance() is Result.SuccessWithNoContent)
            // An unpaid user has no subscriptions, so data is an empty list.
            assertEquals(emptyList<Any>(), gates.querySubscriptions(session).data)
            // A session the store does not know is answered as Unauthorized, not as an empty list.
            assertTrue(gates.querySubscriptions(DefaultUserSession("other")).error is SubscriptionInfoErrorType.Unauthorized)

            server.store.setPaid(100, true)
            // After setPaid, the same query returns exactly one subscription, and it is active.
            assertEquals(LifecycleState.ACTIVE, gates.querySubscriptions(session).data!!.single().lifecycleState)
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }

    @Test
    fun subscribeWithoutAStoreEndsNotPurchasedAndTheUserStaysUnpaid() {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        try {
            server.store.sessions["stub-session"] = 100L
            val app = RuntimeEnvironment.getApplication()
            BillingGateway.configure(BillingClientContext(app))
            val gates = DefaultBillingGates(app)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // ProductDetails is built through its declared String constructor, made accessible by
            // reflection. The JSON gives an id, the subs type and no offers.
            val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
                .newInstance("""{"productId":"melrotia_premium_monthly","type":"subs","title":"Premium","name":"Premium","description":"","subscriptionOfferDetails":[]}""")
            val product = ProductInfo("melrotia_premium_monthly", "Premium", "", "P1M", "¥550", 550_000_000, "JPY", details)

            @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
            val result = GlobalScope.async(Dispatchers.IO) { gates.subscribe(activity, DefaultUserSession("stub-session"), product) }
            val deadline = System.currentTimeMillis() + 20_000
            // Polls for up to 20 seconds of real time; past the deadline, await below still blocks
            // until the result is done.
            while (!result.isCompleted && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }

            // With no store behind it, the purchase ends as SubscribeUnknownError.
            assertTrue(runBlocking { result.await() }.error is SubscribeErrorType.SubscribeUnknownError)
            // The failed purchase must leave user 100 unpaid on the server.
            assertEquals(false, server.store.isPaid(100))
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }
}
