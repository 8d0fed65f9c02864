package filter;

/**
 * Defines filter mode
 */
public enum FilterMode {
    INCLUDED("included"),
    EXCLUDED("excluded"),
    ONLY("only");

    /**
     * The lowercase wire form of each mode, returned by getValue().
     */
    public final String value;

    FilterMode(String value) {
        this.value = value;
    }

    /**
     * Returns an array for all values of this enum.
     *
     * @return an array filled with all values of this enum
     */
    public static FilterMode[] all() {
        // Builds a new array on each call, in declaration order, so callers may change it. A new
        // constant must be added here as well.
        return new FilterMode[] {
                INCLUDED, EXCLUDED, ONLY
        };
    }

    /**
     * Returns the string value of this {@link filter.FilterMode}
     *
     * @return the string value of this {@link filter.FilterMode}
     */
    public String getValue() {
        return value;
    }
}
