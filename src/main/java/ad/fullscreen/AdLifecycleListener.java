/*
 * Declares the lifecycle callbacks for an ad; each one receives the MediaWrapper the event came
 * from, and the view-error callback also receives the AdError.
 */
package ad.fullscreen;

/**
 * Callbacks for ad lifecycle events.
 */
public interface AdLifecycleListener {

    void onFiveAdStart(MediaWrapper source);

    void onFiveAdImpression(MediaWrapper source);

    void onFiveAdClick(MediaWrapper source);

    void onFiveAdStall(MediaWrapper source);

    void onFiveAdRecover(MediaWrapper source);

    void onFiveAdResume(MediaWrapper source);

    void onFiveAdPause(MediaWrapper source);

    void onFiveAdViewThrough(MediaWrapper source);

    void onFiveAdClose(MediaWrapper source);

    void onFiveAdViewError(MediaWrapper source, AdError error);

    void onFiveAdReplay(MediaWrapper source);
}
