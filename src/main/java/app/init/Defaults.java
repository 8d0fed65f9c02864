/*
 * Holds one shared default flag, enabled, fixed at false.
 */
package app.init;

public final class Defaults {
    public static final Boolean enabled = false;
}
