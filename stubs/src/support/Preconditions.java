// Stand-in for the ad SDK's argument checks (support.Preconditions), which no registry serves.
package support;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
