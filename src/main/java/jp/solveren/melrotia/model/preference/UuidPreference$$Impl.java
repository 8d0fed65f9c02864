/*
 * Stores one string under "uuid" in a SharedPreferences file of the same name, reading it as ""
 * while the key is absent and writing it through apply(). An empty result may mean that nothing
 * was stored or that an empty value was, and contains("uuid") tells the two apart. clearDefined()
 * removes the key and clear() empties the file.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UuidPreference$$Impl implements UuidPreference {
    private final SharedPreferences preferences;

    public UuidPreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public String uuid() {
        // Gives "" when unset; since putString with null removes the key, uuid(null) also leads
        // back to "".
        return preferences.getString("uuid", "");

    }

    @Override
    public void uuid(String value) {
        preferences.edit()
                .putString("uuid", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this stores "", which makes contains("uuid") true, so that check
        // no longer shows whether a real value was ever set.
        uuid(uuid());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("uuid");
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
