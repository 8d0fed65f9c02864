/*
 * Process-wide logging hook: callers use the static log methods, which forward to whatever Logger
 * subclass was installed with setLogger, and the message is dropped when none is set.
 */
package commonutil;

public abstract class Logger {

    public static Logger logger;

    public static void setLogger(Logger loggerSingleton) {
        logger = loggerSingleton;
    }

    public abstract void debug(String category, String message);
    public abstract void info (String category, String message);

    public abstract void warn(String category, String message);
    public abstract void error  (String category, String message, Exception e);

    public static void logInfo(String category, String message) {
        // Reading the field once into a local means a setLogger(null) between the check and the
        // call cannot cause a NullPointerException; each log method repeats this pattern.
        Logger current = logger;
        if(current != null) {
            current.info(category, message);
        }
    }

    public static void logDebug(String category, String message) {
        Logger current = logger;
        if(current != null) {
            current.debug(category, message);
        }
    }

    public static void logWarn(String category, String message) {
        Logger current = logger;
        if(current != null) {
            current.warn(category, message);
        }

    }

    public static void logError(String category, String message, Exception e) {
        Logger current = logger;
        if(current != null) {
            current.error(category, message, e);
        }

    }
}
