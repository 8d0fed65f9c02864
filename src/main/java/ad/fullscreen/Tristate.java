package ad.fullscreen;

/**
 * Three-way state: {@code UNSPECIFIED = 0}, {@code FALSE = 1}, {@code TRUE = 2}.
 */
public enum Tristate {

    /** State has not been determined. */
    UNSPECIFIED(0),

    /** State is explicitly disabled / false. */
    FALSE(1),

    /** State is explicitly enabled / true. */
    TRUE(2);

    /**
     * Numeric code for the state; here it equals the ordinal.
     */
    public final int value;

    Tristate(int value) {
        this.value = value;
    }
}
