/*
 * Closes the owning controller when the dialog is dismissed; an Exception from close is logged
 * instead of propagating, and close itself ignores repeat calls.
 */
package ad.fullscreen;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final FullScreenAdController owner;

    public DismissListener(FullScreenAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            owner.close();
        } catch (Exception error) {
            owner.adContext.logger.logError(error);
        }
    }
}
