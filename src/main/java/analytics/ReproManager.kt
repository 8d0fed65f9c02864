/*
 * Turns a UserProfile plus a few usage figures into a ReproCustomUserProfile, then writes that
 * profile to the Repro SDK as a user ID and named profile attributes. createUserProfile builds the
 * value and applyUserProfile sends it, and neither keeps state between calls. The other methods
 * pass opt-in, the push registration ID and SDK setup straight through to Repro.
 */
package analytics

import android.app.Application
import app.support.PermissionHelper
import app.support.Sha256Hasher
import io.repro.android.Repro
import jp.solveren.melrotia.R
import user.UserProfile

object ReproManager {
    /** @param isCreator クリエーターユーザの場合trueを指定する。 */
    fun createUserProfile(
        userInfo: UserProfile,
        notificationPermissionCheckResult: PermissionHelper.PermissionStatus,
        isCreator: Boolean?,
        playlistsCount: Int?,
        playCount: Int,
        playTimeSec: Int,
        lastContentsId: String?,
    ): ReproCustomUserProfile {
        Sha256Hasher.hash(userInfo.userId)
        return ReproCustomUserProfile(
            sha256NicoUserId = Sha256Hasher.hash(userInfo.userId),
            pushPermissionAvailable = when (notificationPermissionCheckResult) {
                PermissionHelper.PermissionStatus.ALREADY_GRANTED,
                PermissionHelper.PermissionStatus.NO_REQUEST_REQUIRED,
                -> true
                PermissionHelper.PermissionStatus.SHOULD_REQUEST,
                PermissionHelper.PermissionStatus.SHOULD_SHOW_RATIONALE_AND_REQUEST,
                -> false
            },
            userGroup = getUserGroup(userInfo.userId),
            userType =
                when {
                    userInfo.isPremium -> ReproCustomUserProfile.UserType.PREMIUM
                    userInfo.isExplicitlyLoginable -> ReproCustomUserProfile.UserType.FREE
                    else -> ReproCustomUserProfile.UserType.GUEST
                },
            creator = isCreator,
            playlistsCount = playlistsCount,
            playCount = playCount,
            playTimeSec = playTimeSec,
            lastContentsId = lastContentsId,
        )
    }

    /**
     * Returns the last decimal digit of a numeric user ID, e.g. "12345" gives 5. An ID that is not
     * a number or does not fit in a Long gives null. A negative ID keeps its sign because Kotlin's
     * % follows the dividend: "-17" gives -7.
     */
    fun getUserGroup(userId: String): Int? {
        val userGroup: Int?
        val idNum = userId.toLongOrNull()
        if (idNum != null) {
            val lastDigit = idNum % 10
            userGroup = lastDigit.toInt()
        } else {
            userGroup = null
        }
        return userGroup
    }

    fun applyUserProfile(customUserProfile: ReproCustomUserProfile) {
        Repro.setUserID(customUserProfile.sha256NicoUserId)
        // system
        Repro.setStringUserProfile("os_type", "android")
        Repro.setIntUserProfile("version", 94)
        // The nullable fields user_group, is_creator, playlists_count and last_contents are sent
        // only when present; for null no call is made.
        customUserProfile.userGroup?.let { Repro.setIntUserProfile("user_group", it) }
        // Booleans go out as int attributes, 1 for true and 0 for false.
        Repro.setIntUserProfile(
            "push_permission",
            if (customUserProfile.pushPermissionAvailable) 1 else 0,
        )
        Repro.setStringUserProfile("user_type", customUserProfile.userType.code)
        // user
        customUserProfile.creator?.let { Repro.setIntUserProfile("is_creator", if (it) 1 else 0) }
        customUserProfile.playlistsCount?.let {
            Repro.setIntUserProfile(
                "playlists_count",
                it,
            )
        }
        Repro.setIntUserProfile("play_count", customUserProfile.playCount)
        Repro.setIntUserProfile("play_time", customUserProfile.playTimeSec)
        customUserProfile.lastContentsId?.let {
            Repro.setStringUserProfile(
                "last_contents",
                it,
            )
        }
    }

    fun setOptIn(enabled: Boolean) {
        Repro.optIn(enabled)
    }

    fun setPushRegistrationId(registrationId: String) {
        Repro.setPushRegistrationID(registrationId)
    }

    fun setup(application: Application) {
        // The SDK token comes from a string resource, and push notifications are enabled right
        // after setup.
        Repro.setup(application, application.getString(R.string.repro_sdk_token))
        Repro.enablePushNotification()
    }
}
