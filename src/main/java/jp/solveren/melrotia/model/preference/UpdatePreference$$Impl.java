/*
 * Stores one int, lastNgVersion, in the SharedPreferences file "update", reading it as 0 while the
 * key is absent. Writes go through apply(), so the new value is visible at once and saved in the
 * background. clearDefined() and clear() both remove the key, after which reads return 0 again.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreference$$Impl implements UpdatePreference {
    private final SharedPreferences preferences;

    public UpdatePreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public int lastNgVersion() {
        // Returns 0 when never set, so any positive version number compares greater than an unset
        // value.
        return preferences.getInt("lastNgVersion", 0);

    }

    @Override
    public void lastNgVersion(int value) {
        preferences.edit()
                .putInt("lastNgVersion", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this writes 0, so contains("lastNgVersion") becomes true while the
        // value stays 0.
        lastNgVersion(lastNgVersion());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("lastNgVersion");
        editor.apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Android holds the listener only weakly, so the caller must keep its own reference.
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
