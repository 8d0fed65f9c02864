/*
 * Builds a loader, web view and dispatcher from the shared ad context and attaches the web view to
 * the given container. The sizing methods then derive dimensions from the web view's AdSize.
 */
package ad.fullscreen;

import android.content.Context;
import android.widget.FrameLayout;

import app.ads.sdk.AdSize;
import core.AdListenerAdapter;
import request.AdLoader;

/**
 * Places an {@link AdWebView} in a container and keeps the ad's aspect ratio.
 */
public class AdPlayerContainer {

    public final AdContext adContext = AdContextProvider.getInstance().adContext;
    public final AdLoader loader;
    public final AdWebView webView;
    public final AdDispatcher dispatcher;
    public static final MediaCacheItemState layoutType = MediaCacheItemState.CUSTOM_LAYOUT;

    public AdPlayerContainer(Context context, String adId, AdListenerAdapter listener,
                             FrameLayout container, boolean forceReward, boolean disableStructuredErrors) {
        this.loader = adContext.factory.create(adId, layoutType, forceReward, disableStructuredErrors);
        webView = new AdWebView(context, adContext);
        dispatcher = new AdDispatcher(context, adContext, loader, webView, listener);
        // A failure to attach the view is logged through the context's logger and rethrown, so
        // construction fails.
        try {
            container.addView(webView);
        } catch (Exception error) {
            AdLogger logger = adContext.logger;
            logger.logError(error);
            throw error;
        }
    }

    public int scaleWidth(int width) {
        AdWebView webView = this.webView;
        AdSize size = webView.size;
        AdDispatcher controller = dispatcher;
        int result;
        // Returns 0 unless the dispatcher reports LOADED and a size is known; otherwise integer
        // math applies, e.g. width 320 with a 300x250 ad gives 320*250/300 = 266.
        if (controller.getState() == AdState.LOADED && size != null) {
            result = width * size.height / size.width;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Centers and sizes the WebView within the container to preserve the ad's aspect ratio.
     */
    public void updateLayout(int containerWidth, int containerHeight) {
        AdWebView webView = this.webView;
        AdSize size = webView.size;
        if (size == null) {
            return;
        }

        // Compares aspect ratios by cross-multiplying: if the ad is relatively taller, the view
        // takes the full container height, otherwise the full width. Example: a 320x480 ad in a
        // 1080x1920 container gives 614400 against 518400, so the view is 1080 wide and
        // 480*1080/320 = 1620 high; 17 is Gravity.CENTER.
        if (size.width * containerHeight < size.height * containerWidth) {
            webView.setLayoutParams(new FrameLayout.LayoutParams(
                    size.width * containerHeight / size.height, containerHeight, 17));
        } else {
            webView.setLayoutParams(new FrameLayout.LayoutParams(
                    containerWidth, size.height * containerWidth / size.width, 17));
        }
    }

}
