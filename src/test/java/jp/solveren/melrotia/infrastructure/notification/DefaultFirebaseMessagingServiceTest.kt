package jp.solveren.melrotia.infrastructure.notification

import android.app.Application
import android.content.Intent
import io.repro.android.Repro
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultFirebaseMessagingServiceTest {
    @Test
    fun manifestRoutesPushEventsToTheServiceWhichTakesNewTokens() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)

        val resolved = app.packageManager.queryIntentServices(intent, 0).single()
        assertEquals(DefaultFirebaseMessagingService::class.java.name, resolved.serviceInfo.name)

        Repro.setup(app, "token")
        Robolectric.buildService(DefaultFirebaseMessagingService::class.java).create().get().onNewToken("push-token")
    }
}
