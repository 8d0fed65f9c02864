package jp.solveren.melrotia.model.preference;

import de.alrador.esperandro.SharedPreferenceMode;
import de.alrador.esperandro.annotations.SharedPreferences;

/**
 * Values live in the private "login" preferences file; firstLoginCompleted reads false until
 * written.
 */
@SharedPreferences(name = "login", mode = SharedPreferenceMode.PRIVATE)
public interface LoginPreference {

    boolean firstLoginCompleted();

    void firstLoginCompleted(boolean firstLoginCompleted);
}
