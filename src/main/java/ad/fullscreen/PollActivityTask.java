package ad.fullscreen;

/**
 * Closes the ad once the app is no longer in the foreground, checking every 200 ms for a
 * limited number of attempts.
 */
public class PollActivityTask extends SafeRunnable {

    public final FullScreenAdController owner;
    private static final long MAX_DISMISS_ATTEMPTS = 25;
    public int attempts = 0;

    public PollActivityTask(FullScreenAdController owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Post-increment allows runs at counts 0 to 25: 26 checks 200 ms apart, about 5 s. After
        // that polling stops without closing.
        if (attempts++ > MAX_DISMISS_ATTEMPTS) {
            return;
        }
        if (!FullScreenAdController.isAppInForeground(owner.activity)) {
            owner.close();
        } else {
            // Reposts this same instance, so the attempt count carries over between checks.
            owner.handler.postDelayed(this, 200);
        }
    }
}
