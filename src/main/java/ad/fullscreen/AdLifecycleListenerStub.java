/*
 * Implements AdLifecycleListener with bodies that raise a NullPointerException through throw null;
 * only the impression callback can return normally, and the view-error callback reports the error
 * first.
 */
package ad.fullscreen;

/**
 * Listener whose callbacks all throw, except {@link #onFiveAdImpression}, which throws only
 * for image creatives.
 */
public final class AdLifecycleListenerStub implements AdLifecycleListener {

    /**
     * The parser argument is ignored; the instance holds no state.
     */
    public AdLifecycleListenerStub(FollowingUserParser parser) {
    }

    @Override
    public void onFiveAdStart(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdImpression(MediaWrapper source) {
        // Any other creative type, including NOT_LOADED, returns without throwing.
        if (source.getCreativeType() == CreativeType.IMAGE) {
            throw null;
        }
    }

    @Override
    public void onFiveAdClick(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdStall(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdRecover(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdResume(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdPause(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdViewThrough(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdClose(MediaWrapper source) {
        throw null;
    }

    @Override
    public void onFiveAdViewError(MediaWrapper source, AdError error) {
        // The error reaches AdDispatcher.reportError before the exception is raised, so it is
        // reported even though the caller sees a failure.
        AdDispatcher.reportError(error);
        throw null;
    }

    @Override
    public void onFiveAdReplay(MediaWrapper source) {
        throw null;
    }
}
