package billing2

import android.app.Application
import billingcontext.BillingClientContext
import jp.co.lanvavex.android.billinggates.model.DefaultUserSession
import jp.co.lanvavex.android.billinggates.model.LifecycleState
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfoErrorType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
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
            assertEquals(emptyList<Any>(), gates.querySubscriptions(session).data)
            assertTrue(gates.querySubscriptions(DefaultUserSession("other")).error is SubscriptionInfoErrorType.Unauthorized)

            server.store.setPaid(100, true)
            assertEquals(LifecycleState.ACTIVE, gates.querySubscriptions(session).data!!.single().lifecycleState)
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }
}
