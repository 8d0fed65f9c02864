/*
 * Wraps an AdPlayerHolder, and most public calls reach the holder's controller. Construction, play
 * and show pass any throwable to AdDiagnostics and then rethrow it, so the caller still sees the
 * failure.
 */
package ad.fullscreen;

import android.app.Activity;

import core.AdListenerAdapter;
import request.AdData;

/**
 * Ad that is loaded through an {@link AdPlayerHolder} and shown in a given activity.
 */
public class FullScreenAd implements MediaWrapper {

    public final AdPlayerHolder holder;

    public FullScreenAd(Activity activity, String adId) {
        AdListenerAdapter listener;
        try {
            listener = new AdListenerAdapter(this);
            holder = new AdPlayerHolder(activity, adId, listener);
        } catch (Throwable error) {
            AdDiagnostics.logException(error);
            throw error;
        }
    }

    /**
     * Returns the controller's current AdState, with no logging wrapper.
     */
    public AdState getAdView() {
        AdState state = holder.controller.getState();
        return state;
    }

    public void play() {
        try {
            // Only sets the controller's ready flag to true.
            holder.controller.setReady(true);
        } catch (Throwable error) {
            AdDiagnostics.logException(error);
            throw error;
        }
    }

    public void setListener(PlayerViewModel listener) {
        AdDispatcher controller = holder.controller;
        AdListenerRegistry registry = controller.listeners;
        // Sets the listener first and then the flag that tells the controller a view model is
        // attached.
        registry.playerViewModel.set(listener);
        controller.viewModelAttached = true;
    }

    public void setLifecycleListener(AdLifecycleListener listener) {
        AdDispatcher controller = holder.controller;
        AdListenerRegistry registry = controller.listeners;
        registry.lifecycleListener.set(listener);
        // Follows the same pattern as setListener, using the lifecycle slot of the registry and
        // its own flag.
        controller.listenerAttached = true;
    }

    public boolean show(Activity activity) {
        try {
            return holder.show(activity);
        } catch (Throwable error) {
            AdDiagnostics.logException(error);
            throw error;
        }
    }

    /**
     * Returns the creative type of the currently loaded ad (image, video, etc.), or
     * {@link CreativeType#NOT_LOADED} if no ad data is available.
     */
    @Override
    public CreativeType getCreativeType() {
        AdData ad = holder.controller.getAdData();
        return ad != null ? ad.creative.type : CreativeType.NOT_LOADED;
    }
}
