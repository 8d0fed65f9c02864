/*
 * Declares two constant session modes that carry no fields or methods.
 */
package download.cache;

public enum SessionMode {
    MIX, SOLO;
}
