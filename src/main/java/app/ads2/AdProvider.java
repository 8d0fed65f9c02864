/*
 * Maps provider key strings to ad-provider constants.
 */
package app.ads2;

public enum AdProvider {
    OX("ox"),
    AD_MOB("AdMob"),
    AD_MOB_AMAZON("AdMob_Amazon"),
    UNKNOWN("unknown");

    /**
     * Each call builds a new array, so a caller may change it without affecting other callers.
     */
    public static AdProvider[] allProviders() {
        return new AdProvider[] {
                OX, AD_MOB, AD_MOB_AMAZON, UNKNOWN
        };
    }

    public static AdProvider fromKey(String key) {
        for (AdProvider provider : values()) {
            // The match is exact and case-sensitive: "admob" or a null key finds nothing and ends
            // in UNKNOWN.
            if (provider.getKey().equals(key)) {
                return provider;
            }
        }
        return UNKNOWN;
    }


    public final String key;

    AdProvider(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
