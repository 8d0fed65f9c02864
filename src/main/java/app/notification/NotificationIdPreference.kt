/*
 * Declares the fixed notification ids and hands their integer values to PreferenceIdGenerator
 * under the NOTIFICATION_ID group and its own key.
 */
package app.notification

import app.preferences2.PreferenceGroup
import app.preferences2.PreferenceIdGenerator

object NotificationIdPreference : PreferenceIdGenerator(
        PreferenceGroup.NOTIFICATION_ID,
        "key_of_notification_id",
        NotificationId.values().map(NotificationId::notificationId)
) {

    /**
     * [android.app.Notification] のID
     */
    enum class NotificationId(val notificationId: Int) {
        /**
         * Changing a number here changes the id list passed to the generator above.
         */
        MediaCache(1),
        PlayerController(2);
    }
}
