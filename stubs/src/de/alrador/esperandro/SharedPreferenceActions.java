// Stand-in for Esperandro (de.alrador.esperandro), which no registry serves: the actions every
// generated $$Impl preferences class offers beside its own getters and setters.
package de.alrador.esperandro;

import android.content.SharedPreferences;

public interface SharedPreferenceActions {
    SharedPreferences get();

    boolean contains(String key);

    void remove(String key);

    void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void clear();

    void clearDefined();

    void initDefaults();
}
