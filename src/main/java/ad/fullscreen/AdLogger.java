package ad.fullscreen;

import java.util.HashMap;

/**
 * Forwards ad module messages and errors to {@link AdDiagnostics}.
 */
public final class AdLogger {

    /**
     * Reports a message under the key {@code "wa"}.
     */
    public void logMessage(String message) {
        String tag = AdDiagnostics.TAG;
        HashMap<String, String> values = new HashMap<>();
        // Each call reports a one-entry map under the key "wa".
        values.put("wa", message);
        AdDiagnostics.logValues(values);
    }

    /**
     * Reports a throwable.
     */
    public void logError(Throwable throwable) {
        AdDiagnostics.logException(throwable);
    }
}
