/*
 * Keeps the sort type and order type of a search as two strings in the SharedPreferences file
 * "search_condition". Each reads "" while unset, and each is written through apply(). Every setter
 * opens its own editor, so setting both values takes two separate apply() calls, and a listener
 * registered here sees two change callbacks. clearDefined() removes the two keys and clear()
 * empties the file.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchConditionPreference$$Impl implements SearchConditionPreference {
    private final SharedPreferences preferences;

    public SearchConditionPreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("search_condition", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public String sortTypeValue() {
        // Gives "" when no sort type is stored; storing null removes the key, so it also reads ""
        // afterwards.
        return preferences.getString("sortTypeValue", "");

    }

    @Override
    public void sortTypeValue(String value) {
        preferences.edit()
                .putString("sortTypeValue", value)
                .apply();

    }

    @Override
    public String orderTypeValue() {
        // Uses the same "" default as the sort type, so callers reading an empty value cannot tell
        // unset from stored-empty without contains().
        return preferences.getString("orderTypeValue", "");

    }

    @Override
    public void orderTypeValue(String value) {
        preferences.edit()
                .putString("orderTypeValue", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When unset, both keys are written as "", so contains() becomes true for each of them.
        sortTypeValue(sortTypeValue());
        orderTypeValue(orderTypeValue());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("sortTypeValue");
        editor.remove("orderTypeValue");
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
