package jp.solveren.melrotia.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the layout resource ID associated with the annotated type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    /**
     * Runtime retention lets this ID be read by reflection while the app runs.
     */
    int value();
}
