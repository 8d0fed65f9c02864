/*
 * Stores the cache limit and the cellular-data flag in the SharedPreferences file "data", reading
 * and writing it straight through on each call. The Float limit passes through Esperandro's
 * serializer and is kept as a string, while the flag is a native boolean that defaults to true.
 * FeaturePreference$$Impl keeps its key in the same file, so clear() here removes that key as
 * well; clearDefined() removes only this interface's two keys.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import de.devland.esperandro.Esperandro;

public class DataPreference$$Impl implements DataPreference {
    private final SharedPreferences preferences;

    public DataPreference$$Impl(Context context) {
        // MODE_PRIVATE limits the file to this app, and Android hands back the same
        // SharedPreferences object for the same name within one process.
        this.preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public Float cacheLimit() {
        // The limit is kept as a serialized string under "cacheLimit"; when the key is missing,
        // the serializer receives a null string.
        return Esperandro.getSerializer().deserialize(preferences.getString("cacheLimit", null), Float.class);

    }

    @Override
    public void cacheLimit(Float value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // immediate cacheLimit() read already sees the new value.
        preferences.edit()
                .putString("cacheLimit", Esperandro.getSerializer().serialize(value))
                .apply();

    }

    @Override
    public boolean useCellularData() {
        return preferences.getBoolean("useCellularData", true);

    }

    @Override
    public void useCellularData(boolean value) {
        preferences.edit()
                .putBoolean("useCellularData", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // After this call, contains("useCellularData") returns true even if nothing had set it,
        // because the default true is written out.
        cacheLimit(cacheLimit());
        useCellularData(useCellularData());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("cacheLimit");
        editor.remove("useCellularData");
        editor.apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Android holds the listener only weakly, so the caller must keep its own reference for
        // callbacks to continue.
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
