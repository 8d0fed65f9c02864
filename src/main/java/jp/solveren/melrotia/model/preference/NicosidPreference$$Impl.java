/*
 * Stores one string under "nicosid" in a SharedPreferences file of the same name, and reads it
 * back as "" while nothing is set. Writes go through apply(), updating memory at once and disk
 * later. Because unset and empty both read as "", contains("nicosid") is the way to tell whether a
 * value was ever stored. clearDefined() removes that key and clear() empties the file.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class NicosidPreference$$Impl implements NicosidPreference {
    private final SharedPreferences preferences;

    public NicosidPreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("nicosid", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public String nicosid() {
        // Gives "" when unset; since putString with null removes the key, nicosid(null) also leads
        // to "" here.
        return preferences.getString("nicosid", "");

    }

    @Override
    public void nicosid(String value) {
        preferences.edit()
                .putString("nicosid", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this stores "", so contains("nicosid") becomes true even though
        // the value stays empty.
        nicosid(nicosid());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("nicosid");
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
