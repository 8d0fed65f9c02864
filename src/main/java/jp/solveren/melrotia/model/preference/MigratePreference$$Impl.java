/*
 * Records in the SharedPreferences file "migrate" whether stored passwords have been moved over,
 * as one boolean that reads false until set. Reads go to the SharedPreferences object on each
 * call, and writes use apply(), so a new value is visible in memory at once, before it reaches
 * disk. clearDefined() and clear() both bring the flag back to false by removing the key.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class MigratePreference$$Impl implements MigratePreference {
    private final SharedPreferences preferences;

    public MigratePreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("migrate", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public boolean migratedPassword() {
        // Reads false when the key is missing, so a fresh install or a cleared file reports that
        // the migration has not run.
        return preferences.getBoolean("migratedPassword", false);

    }

    @Override
    public void migratedPassword(boolean value) {
        preferences.edit()
                .putBoolean("migratedPassword", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this writes false, so contains("migratedPassword") becomes true
        // while the value stays false.
        migratedPassword(migratedPassword());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("migratedPassword");
        // Removing the key rather than storing false leaves contains() false again.
        editor.apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void remove(String key) {
        preferences.edit()
                .remove(key)
                .apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

}
