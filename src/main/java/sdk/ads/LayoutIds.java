/*
 * Holds two fixed integer constants assigned once in a static initializer.
 */
package sdk.ads;

public final class LayoutIds {
    public static final int adLayoutId;
    public static final int adLayoutAltId;

    static {
        adLayoutId = 2131558431;
        adLayoutAltId = 2131558432;
    }
}
