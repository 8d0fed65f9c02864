/*
 * Returns a new StringBuilder that starts with the given string; a null argument appends the text
 * null.
 */
package sdk.ads;

public final class StringBuilderHelper {

    public static StringBuilder createBuilder(String value) {
        return new StringBuilder().append(value);
    }

}
