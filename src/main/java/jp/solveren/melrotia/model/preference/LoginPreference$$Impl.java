/*
 * Stores a single flag, firstLoginCompleted, in the "login" shared preferences file and also
 * exposes generic actions on that whole file. Each setter and removal opens a fresh editor and
 * finishes it with commit() below API 9 and apply() from API 9 on. In both cases the in-memory
 * value changes at once, but the disk write blocks the caller only on older devices. The getter
 * reads the key with a default of false.
 */
package jp.solveren.melrotia.model.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import de.devland.esperandro.SharedPreferenceActions;

/**
 * SharedPreference implementation created with Esperandro
 */
public class LoginPreference$$Impl implements SharedPreferenceActions, LoginPreference
{
    private SharedPreferences preferences;

    public LoginPreference$$Impl(Context context)
    {
        // Mode 0 equals Context.MODE_PRIVATE, matching the mode named in the interface annotation.
        this.preferences = context.getSharedPreferences("login", 0);
    }

    @Override
    public boolean firstLoginCompleted()
    {
        // An absent key reads as false until a value has been stored.
        return preferences.getBoolean("firstLoginCompleted", false);
    }

    @Override
    @SuppressLint("NewApi")
    public void firstLoginCompleted(boolean firstLoginCompleted)
    {
        // apply() exists only from API 9, so older versions fall back to the blocking commit().
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
        {
            preferences.edit().putBoolean("firstLoginCompleted", firstLoginCompleted).commit();
        }
        else
        {
            preferences.edit().putBoolean("firstLoginCompleted", firstLoginCompleted).apply();
        }
    }

    @Override
    public SharedPreferences get()
    {
        return preferences;
    }

    @Override
    public boolean contains(String key)
    {
        return preferences.contains(key);
    }

    @Override
    @SuppressLint("NewApi")
    public void remove(String key)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
        {
            preferences.edit().remove(key).commit();
        }
        else
        {
            preferences.edit().remove(key).apply();
        }
    }

    @Override
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l)
    {
        preferences.registerOnSharedPreferenceChangeListener(l);
    }

    @Override
    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l)
    {
        preferences.unregisterOnSharedPreferenceChangeListener(l);
    }

    @Override
    @SuppressLint("NewApi")
    public void clear()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
        {
            // Wipes every key in the file, not only the declared one; clearDefined removes just
            // firstLoginCompleted.
            preferences.edit().clear().commit();
        }
        else
        {
            preferences.edit().clear().apply();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void clearDefined()
    {
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("firstLoginCompleted");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
        {
            editor.commit();
        }
        else
        {
            editor.apply();
        }
    }

    @Override
    public void initDefaults()
    {
        // Writes back the current value, or false when the key is absent, so afterwards
        // contains("firstLoginCompleted") returns true.
        firstLoginCompleted(firstLoginCompleted());
    }
}
