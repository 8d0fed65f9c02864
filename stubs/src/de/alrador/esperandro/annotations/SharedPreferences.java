// Stand-in for Esperandro (de.alrador.esperandro), which no registry serves: names the preferences
// file of an interface and its mode (the generated $$Impl class follows them).
package de.alrador.esperandro.annotations;

import de.alrador.esperandro.SharedPreferenceMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SharedPreferences {
    String name() default "";

    SharedPreferenceMode mode() default SharedPreferenceMode.PRIVATE;
}
