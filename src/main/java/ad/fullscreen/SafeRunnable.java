package ad.fullscreen;

/**
 * A {@link Runnable} that runs {@link #execute()} and passes any throwable to
 * {@link AdDiagnostics#logException} instead of letting it propagate.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        // Errors are caught as well as exceptions, so a failing task never propagates to the
        // looper. run() is final; subclasses override execute().
        try {
            execute();
        } catch (Throwable error) {
            AdDiagnostics.logException(error);
        }
    }

    public abstract void execute() throws Exception;
}
