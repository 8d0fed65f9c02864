/*
 * Posted by the controller to show its current view and add it to the container; SafeRunnable logs
 * failures.
 */
package ad.fullscreen;

public class AddViewTask extends SafeRunnable {

    public final FullScreenAdController owner;

    public AddViewTask(FullScreenAdController owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.currentView.show();
        owner.container.addView(owner.currentView);
    }
}
