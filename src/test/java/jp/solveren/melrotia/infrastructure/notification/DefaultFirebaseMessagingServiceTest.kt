/*
 * Checks that the manifest declares exactly one service for the Firebase messaging event action in
 * the app's package. It checks that this service is DefaultFirebaseMessagingService, and that the
 * created service accepts a new token without throwing.
 */
package jp.solveren.melrotia.infrastructure.notification

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DefaultFirebaseMessagingServiceTest {
    @Test
    fun manifestRoutesPushEventsToTheServiceWhichTakesNewTokens() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)

        // single() fails if no service or more than one answers the action.
        val resolved = app.packageManager.queryIntentServices(intent, 0).single()
        assertEquals(DefaultFirebaseMessagingService::class.java.name, resolved.serviceInfo.name)

        Robolectric.buildService(DefaultFirebaseMessagingService::class.java).create().get().onNewToken("push-token")
    }
}
