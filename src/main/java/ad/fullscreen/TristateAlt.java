/*
 * Mirrors Tristate: the same three constants with values 0, 1 and 2.
 */
package ad.fullscreen;

public enum TristateAlt {
    UNSPECIFIED(0),
    FALSE(1),
    TRUE(2);

    public final int value;

    TristateAlt(int value) {
        this.value = value;
    }
}
