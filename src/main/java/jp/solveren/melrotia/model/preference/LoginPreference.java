/*
 * Declares a private "login" preferences file with one boolean, read by the getter and written by
 * its overload.
 */
package jp.solveren.melrotia.model.preference;

import de.devland.esperandro.SharedPreferenceMode;
import de.devland.esperandro.annotations.SharedPreferences;

@SharedPreferences(name = "login", mode = SharedPreferenceMode.PRIVATE)
public interface LoginPreference {

    boolean firstLoginCompleted();

    void firstLoginCompleted(boolean firstLoginCompleted);
}
