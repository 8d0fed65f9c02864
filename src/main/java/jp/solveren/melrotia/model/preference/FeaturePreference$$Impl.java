/*
 * Keeps a single flag, whether deleting a mylist asks for confirmation, in the SharedPreferences
 * file "data", the same file DataPreference$$Impl uses. Reads return true while the key is absent,
 * and writes go through apply(). Because the file is shared, clear() also wipes the cache-limit
 * and cellular-data keys, whereas clearDefined() removes only "confirmDeleteMylist".
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class FeaturePreference$$Impl implements FeaturePreference {
    private final SharedPreferences preferences;

    public FeaturePreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public boolean confirmDeleteMylist() {
        // Defaults to true, so confirmation reads as on until something stores false.
        return preferences.getBoolean("confirmDeleteMylist", true);

    }

    @Override
    public void confirmDeleteMylist(boolean value) {
        preferences.edit()
                .putBoolean("confirmDeleteMylist", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this writes true, so contains("confirmDeleteMylist") is true
        // afterwards.
        confirmDeleteMylist(confirmDeleteMylist());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("confirmDeleteMylist");
        editor.apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Fires for changes to any key in "data", including the keys DataPreference$$Impl writes.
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
