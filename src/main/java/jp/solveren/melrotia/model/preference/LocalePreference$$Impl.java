/*
 * Holds the country and language strings in the SharedPreferences file "locale". Each is read with
 * "" as the default and written through apply(). An unset key and a stored empty string both read
 * as "", so callers that must tell them apart use contains(). clearDefined() removes the two keys,
 * while clear() empties the whole file.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalePreference$$Impl implements LocalePreference {
    private final SharedPreferences preferences;

    public LocalePreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public String country() {
        // Gives "" when nothing is stored; SharedPreferences treats putString with null as a
        // removal, so after country(null) this also reads "".
        return preferences.getString("country", "");

    }

    @Override
    public void country(String value) {
        preferences.edit()
                .putString("country", value)
                .apply();

    }

    @Override
    public String language() {
        // Uses the same "" default as country, so an empty language means it was not set or was
        // set empty.
        return preferences.getString("language", "");

    }

    @Override
    public void language(String value) {
        preferences.edit()
                .putString("language", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // Writes "" for each unset key, so both keys exist afterwards and contains() reports true
        // for them.
        country(country());
        language(language());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("country");
        editor.remove("language");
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
