/*
 * Checks that the notification channels exist after the Application has started, and that calling
 * createChannels again keeps their count, a name and an importance.
 */
package app.notification

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {
    @Test
    fun channelsExistAfterStartAndKeepTheirNames() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)!!

        // The Application made them at its start; a second call keeps them as they are.
        NotificationChannels.createChannels(app)

        // One channel per NotificationChannelType, so the second call added none.
        assertEquals(NotificationChannelType.values().size, manager.notificationChannels.size)
        assertEquals("Playback", manager.getNotificationChannel("melrotia_background_player").name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("media_cache").importance)
    }
}
