package ad.fullscreen;

import android.view.ViewGroup;
import android.view.WindowManager;

public class ShowDialogTask extends SafeRunnable {

    public final FullScreenAdController owner;

    public ShowDialogTask(FullScreenAdController owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Stop the player and keep the session's values before showing the dialog.
        owner.player.stop();
        // Session values are read after the player has stopped.
        owner.savedProgress = owner.adSession.getPosition();
        owner.savedDuration = owner.adSession.getDuration();

        // Show the dialog while its window is not focusable, then make it focusable again.
        owner.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        owner.dialog.show();
        owner.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Make the dialog window fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current attributes so that only width and height change.
        lp.copyFrom(owner.dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        owner.dialog.getWindow().setAttributes(lp);
    }
}
