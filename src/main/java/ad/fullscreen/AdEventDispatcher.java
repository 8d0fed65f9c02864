/*
 * Translates web view events into calls on an AdDispatcher, choosing the call by the ordinal of
 * the event type; ordinals other than 1 to 7 are ignored.
 */
package ad.fullscreen;

import bridge.AdEvent;

public class AdEventDispatcher implements AdWebView.EventListener {
    public final AdDispatcher dispatcher;

    public AdEventDispatcher(AdDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleEvent(AdEvent event, int data) {
        switch (event.type.ordinal()) {
            case 1:
                dispatcher.play();
                break;
            case 2:
                dispatcher.setPlaybackActive(false);
                break;
            case 3:
                dispatcher.updateProgress(data);
                break;
            case 4:
                // Toggles by reading the current mute state, so two consecutive events of this
                // type restore the original state.
                dispatcher.setMuted(!dispatcher.isMuted());
                break;
            case 5:
                dispatcher.skip();
                break;
            case 6:
                dispatcher.replay(data);
                break;
            case 7:
                // An event of this type without a data string ends handling with no dispatcher
                // call.
                if (event.data == null) {
                    return;
                }
                dispatcher.openUrl(event.data);
                break;
            default:
                break;
        }
    }
}
