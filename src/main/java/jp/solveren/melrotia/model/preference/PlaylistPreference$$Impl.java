/*
 * Keeps one boolean in the SharedPreferences file "playlist" recording whether the playlist
 * tutorial is finished. It reads false while the key is absent, and writes go through apply().
 * clearDefined() removes only that key and clear() empties the file; either one makes the flag
 * read false again.
 */
package jp.solveren.melrotia.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PlaylistPreference$$Impl implements PlaylistPreference {
    private final SharedPreferences preferences;

    public PlaylistPreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("playlist", Context.MODE_PRIVATE);
    }

    public SharedPreferences get() {
        return preferences;
    }

    @Override
    public boolean playlistTutorialCompleted() {
        // Defaults to false, so a fresh install or a cleared file reads as not finished.
        return preferences.getBoolean("playlistTutorialCompleted", false);

    }

    @Override
    public void playlistTutorialCompleted(boolean value) {
        preferences.edit()
                .putBoolean("playlistTutorialCompleted", value)
                .apply();

    }

    // Writes each current value (or its default) back to storage.
    public void initDefaults() {
        // When the key is unset this writes false, so contains("playlistTutorialCompleted")
        // becomes true while the value stays false.
        playlistTutorialCompleted(playlistTutorialCompleted());
    }

    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("playlistTutorialCompleted");
        // apply() commits the removal in memory at once, so a following read returns the false
        // default.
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
