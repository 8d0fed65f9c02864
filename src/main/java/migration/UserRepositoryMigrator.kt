/*
 * Moves stored login data from the older USER_ACCOUNT preferences into LoginUserPreferences once,
 * and records completion as a boolean in a plain preference group. migrate stops early when the
 * context is gone, when the flag is set, or when the new store already has user info. The flag is
 * written before the old store is cleared, and also when reading the old store fails, so later
 * calls skip the copy.
 */
package migration

import android.content.Context
import app.premiumuser.LoginUserPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import app.preferences2.SharedPreferencesCache
import app.ui.util.ContextRef

class UserRepositoryMigrator(context: Context) {
    private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.USER_REPOSITORY_MIGRATION)
    private val context = ContextRef(context)

    fun migrate() {
        // With no context the flag stays unset, so a later call tries again.
        val context = context.getContext() ?: return
        if (prefs.getBoolean(KEY_MIGRATION_DONE, false)) {
            return
        }
        val newPreferences = LoginUserPreferences(context)
        if (newPreferences.userInfo != null) {
            markMigrationDone()
            return
        }
        val oldResult = runCatching {
            val oldPreferences = SharedPreferencesCache.get(context, PreferenceGroup.USER_ACCOUNT)
            LoginUserPreferences(context, oldPreferences)
        }
        oldResult.onSuccess { oldPreferences ->
            oldPreferences.userSession?.let {
                newPreferences.setUserSession(it)
            }
            oldPreferences.accountPassport?.let {
                newPreferences.setAccountPassport(it)
            }
            oldPreferences.userInfo?.let {
                // The old timestamp travels with the user info.
                newPreferences.setUserInfo(it, oldPreferences.userInfoTimestamp)
            }
            oldPreferences.fetchPlaylistsTimestamp?.let {
                newPreferences.setFetchPlaylistsTimestamp(it)
            }
            // An owner id of 0 counts as unset and is not copied.
            oldPreferences.ownerIdInDb.takeIf { it != 0L }?.let {
                newPreferences.setOwnerIdInDb(it)
            }
            oldPreferences.codeVerifier?.let {
                newPreferences.setCodeVerifier(it)
            }
            // 旧LoginUserPreferencesを消す前に新しいLoginUserPreferencesへマイグレーションが完了していることを保存する
            // その後の処理で旧preferenceの消去に失敗しても、次回マイグレーションを行わないようにしておく
            markMigrationDone()
            oldPreferences.clear2()
        }
        // 旧preferenceの読み込みに失敗した場合も、次回マイグレーションを行わない
        if (oldResult.exceptionOrNull() != null) {
            markMigrationDone()
        }
    }

    private fun markMigrationDone() {
        prefs.edit().putBoolean(KEY_MIGRATION_DONE, true).apply()
    }

    companion object {
        private const val KEY_MIGRATION_DONE = "user_repository_migration_done"
    }
}
