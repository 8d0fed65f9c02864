/*
 * Persists the logged-in user's passport, session, cached profile, code verifier and related
 * timestamps in one SharedPreferences file, by default the plain preferences of the login-user
 * group. Every setter writes through edit().apply(), so the disk write is asynchronous but later
 * reads on the same preferences already see the value. Getters rebuild their objects from the
 * stored strings on every read. The profile is stored as JSON via UserInfoMapper, with its
 * timestamp formatted by TimePointUtils under a separate key.
 */
package app.premiumuser

import android.content.Context
import android.content.SharedPreferences
import app.account.AccountPassport2
import app.account.Credential
import app.auth.AuthenticationResult
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import commonutil.TimePointUtils
import timestamp.Timestamp
import user.UserProfile

class LoginUserPreferences(context: Context,
                                    private val preference: SharedPreferences =
                                            EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.LOGIN_USER_ACCOUNT)) {

    /**
     * Removes every key, including the code verifier, owner id and playlist timestamp, in a single
     * apply.
     */
    fun clear2() {
        preference.edit().clear().apply()
    }

    /**
     * A new AccountPassport2 is built on each read; null when no passport was saved.
     */
    val accountPassport: Credential?
        get() {
            val accountPassportAsBase64 = preference.getString(KEY_ACCOUNT_PASSPORT, null)
            return if (accountPassportAsBase64 != null) AccountPassport2(accountPassportAsBase64) else null
        }

    fun setAccountPassport(accountPassport: Credential) {
        preference.edit().putString(KEY_ACCOUNT_PASSPORT, accountPassport.value).apply()
    }

    val userSession: String?
        get() = preference.getString(KEY_USER_SESSION, null)

    fun hasSession(): Boolean {
        return preference.contains(KEY_USER_SESSION)
    }

    fun setUserSession(session: String) {
        preference.edit().putString(KEY_USER_SESSION, session).apply()
    }

    /**
     * Passport, session and profile are written in three separate edits in this order. The profile
     * timestamp is the given authenticateTimestamp, not the time of the call.
     */
    fun saveAuthenticationResult(authenticationResult: AuthenticationResult, authenticateTimestamp: Timestamp) {
        setAccountPassport(authenticationResult.accountPassport)
        this.setUserSession(authenticationResult.userSession)
        setUserInfo(authenticationResult.nicoUserInfo, authenticateTimestamp)
    }

    /**
     * Parses the stored JSON on each read, and UserInfoMapper.parseUserInfo throws ApiException if
     * it is malformed. The cached time comes from userInfoTimestamp.
     */
    val userInfo: CachedPremiumUserInfo?
        get() {
            val value = preference.getString(KEY_USER_INFO, null)
            return if (value == null) {
                null
            } else CachedPremiumUserInfo(UserInfoMapper.parseUserInfo(value), userInfoTimestamp)
        }

    /**
     * Profile JSON and its timestamp go into one editor, so they are applied together.
     */
    fun setUserInfo(nicoUserInfo: UserProfile, timestamp: Timestamp) {
        val userInfoAsJson = UserInfoMapper.toJson(nicoUserInfo)

        val editor = preference.edit()
        editor.putString(KEY_USER_INFO, userInfoAsJson.toString())
        editor.putString(KEY_USER_INFO_TIMESTAMP, TimePointUtils.formatDateTime(timestamp))
        editor.apply()
    }

    val userInfoTimestamp: Timestamp
        get() {
            val value = preference.getString(KEY_USER_INFO_TIMESTAMP, null)
            // A missing timestamp falls back to Timestamp.fromMillis(0) instead of failing the read.
            return value?.let { TimePointUtils.parseDateTime(it) } ?: Timestamp.fromMillis(0)
        }

    val fetchPlaylistsTimestamp: Timestamp?
        get() {
            val fetchPlaylistsTimestampString = preference.getString(KEY_FETCH_PLAYLISTS, null)
            return if (fetchPlaylistsTimestampString != null) TimePointUtils.parseDateTime(fetchPlaylistsTimestampString) else null
        }

    /**
     * Passing null calls putString with a null value, which SharedPreferences treats as a removal,
     * so the getter then returns null.
     */
    fun setFetchPlaylistsTimestamp(timestamp: Timestamp?) {
        preference.edit().putString(KEY_FETCH_PLAYLISTS, if (timestamp != null) TimePointUtils.formatDateTime(timestamp) else null).apply()
    }

    /**
     * Returns 0 when no owner id has been stored.
     */
    val ownerIdInDb: Long
        get() = preference.getLong(KEY_OWNER_ID_IN_DB, 0)

    fun setOwnerIdInDb(ownerId: Long) {
        preference.edit().putLong(KEY_OWNER_ID_IN_DB, ownerId).apply()
    }

    val codeVerifier: String?
        get() = preference.getString(KEY_CODE_VERIFIER, null)

    fun setCodeVerifier(codeVerifier: String) {
        preference.edit().putString(KEY_CODE_VERIFIER, codeVerifier).apply()
    }

    /**
     * After this, or after clear2, codeVerifier returns null until setCodeVerifier is called
     * again.
     */
    fun removeCodeVerifier() {
        preference.edit().remove(KEY_CODE_VERIFIER).apply()
    }

    /**
     * These strings are the stored key names, so renaming one leaves values already saved under
     * the old name unreachable.
     */
    companion object {
        private val KEY_ACCOUNT_PASSPORT = "account_passport"
        private val KEY_USER_SESSION = "user_session"
        private val KEY_CODE_VERIFIER = "code_verifier"
        private val KEY_USER_INFO = "user_info"
        private val KEY_USER_INFO_TIMESTAMP = "user_info_timestamp"
        private val KEY_FETCH_PLAYLISTS = "fetch_playlists_timestamp"
        private val KEY_OWNER_ID_IN_DB = "owner_id_in_db"
    }

}
