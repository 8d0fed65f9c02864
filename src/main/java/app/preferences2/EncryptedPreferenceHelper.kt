/*
 * Opens SharedPreferences per PreferenceGroup, either plain or encrypted with an AES256-GCM master
 * key from the Android keystore. getOrRecreatePreferences is the recovering entry point: it tries
 * to open the encrypted file and, on a security failure, deletes both the master key and the file
 * before creating them again.
 */
package app.preferences2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.support2.CrashReporter
import java.security.GeneralSecurityException
import java.security.KeyStore

object EncryptedPreferenceHelper {
    fun createEncryptedPreferences(context: Context, preferenceGroupName: PreferenceGroup): SharedPreferences {
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

        return EncryptedSharedPreferences.create(
            context,
            preferenceGroupName.groupName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    @SuppressLint("ApplySharedPref")
    fun deletePreferences(context: Context, preferenceGroupName: PreferenceGroup) {
        // deleteSharedPreferences exists from API 24; older devices only clear the file's entries,
        // using commit so the clear finishes before recreation.
        if (Build.VERSION.SDK_INT >= 24) {
            context.deleteSharedPreferences(preferenceGroupName.groupName)
        } else {
            getPlainPreferences(context, preferenceGroupName).edit().clear().commit()
        }
    }

    fun deleteMasterKey() {
        // keystoreをロード
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The Android keystore must be loaded with load(null) before entries can be read or
        // removed.
        keyStore.load(null)

        // masterKeyをkeystoreから削除。
        keyStore.deleteEntry("_androidx_security_master_key_")
    }

    fun getOrRecreatePreferences(
        context: Context,
        preferenceGroupName: PreferenceGroup
    ): SharedPreferences {
        return try {
            createEncryptedPreferences(context, preferenceGroupName)
        } catch (e: GeneralSecurityException) {
            CrashReporter.recordException(e)
            // Stored values in this group are lost; a second failure while creating again is
            // thrown to the caller.
            deleteMasterKey()
            deletePreferences(context, preferenceGroupName)
            createEncryptedPreferences(context, preferenceGroupName)
        }
    }

    fun getPlainPreferences(context: Context, preferenceGroupName: PreferenceGroup): SharedPreferences {
        return context.getSharedPreferences(preferenceGroupName.groupName, Context.MODE_PRIVATE)
    }
}
