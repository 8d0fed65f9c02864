/*
 * Hosts an ad page in a WebView placed inside a caller-supplied FrameLayout, loads generated HTML
 * into it and connects the page to native code in both directions. load() checks the container,
 * marks the handler STARTED, loads the HTML, attaches the WebView, posts a five-second timeout and
 * starts viewability tracking. The page reports back through URL navigations: lorlevik URLs report
 * success or failure and cancel the timeout, mraid URLs are emulated natively and answered with
 * scripts, and other valid URLs go to the listener. Load errors from URLs in TRUSTED_URLS end the
 * ad through notifyFailure, which tells the listener and then calls destroy. The state field and a
 * layout listener together require the container to hold exactly the WebView while STARTED and
 * nothing otherwise.
 */
package jp.lorlevik.fluctsdk.internal.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.vast.Utils;
import jp.lorlevik.fluctsdk.internal.webview.html.HtmlBuilder;
import jp.lorlevik.fluctsdk.internal.webview.mraid.AdEvent;
import jp.lorlevik.fluctsdk.internal.webview.mraid.AdEventType;
import jp.lorlevik.fluctsdk.internal.webview.mraid.JsCommandBuilder;
import jp.lorlevik.fluctsdk.internal.webview.viewability.ViewabilityState;
import jp.lorlevik.fluctsdk.internal.webview.viewability.ViewabilityTracker;
import features.Features;

/**
 * WebView関連の操作全般を担う。
 */
public class AdWebViewHandler {

    // behavior objects
    public final LogWriter logger;
    /**
     * Turns native values into script strings for evaluateScript; it is built from the same
     * SizeConverter that produces widthPx and heightPx.
     */
    public final JsCommandBuilder jsCommandBuilder;
    /**
     * Used only by handleOpenEvent; the short constructor supplies one that wraps Uri.parse, and a
     * null result is treated as an invalid URL.
     */
    public final UriParser uriParser;
    /**
     * Both posting and cancelling the connection timeout go through this Handler, so
     * removeCallbacks only works if the same instance is used for both.
     */
    public final Handler handler;

    // data objects
    public final HtmlBuilder htmlBuilder;

    // view objects
    public final WebView webView;
    /**
     * Must be empty until load and must hold the WebView as its only child afterwards, or
     * checkViewTree destroys the handler and throws.
     */
    public final FrameLayout container;
    public final FrameLayout.LayoutParams layoutParams;
    /**
     * Pixel sizes converted from adWidth and adHeight; both set layoutParams, and only widthPx is
     * passed to the HTML builder.
     */
    public final int widthPx;
    public final int heightPx;

    // properties
    public final AdConfig config;
    public final String adId;
    public final String adUnitId;
    /**
     * May be null at construction, but handleReady throws IllegalArgumentException if either is
     * null, so a page that reports success needs both set.
     */
    public final Integer adWidth;
    public final Integer adHeight;

    // references
    public final Listener listener;
    /**
     * Created in the constructor before the default WebViewProvider, because the provider is given
     * this client.
     */
    public final WebViewClient webViewClient;
    public final ViewEnvironment environment;
    public final ViewabilityTracker viewabilityTracker;

    // flags
    public State state = State.INITIALIZED;
    /**
     * One shared instance, so handler.removeCallbacks cancels exactly the Runnable that load
     * posted.
     */
    public final ConnectionTimeoutTask connectionTimeoutTask = new ConnectionTimeoutTask();
    /**
     * These two flags are set when the page registers viewableChange or exposureChange listeners
     * and cleared in handleReady; until then onViewabilityChanged only logs.
     */
    public boolean viewableListening = false;
    public boolean exposureListening = false;

    /**
     * 1000 * 5 = 5000 ms between load and the connection timeout firing.
     */
    public static final Long TIMEOUT_MILLIS = 1000L * 5; // 5 seconds
    /**
     * Errors are matched against this set by exact string equality, so a URL that differs only by
     * a query string or trailing slash is just logged and does not end the ad.
     */
    public static final Set<String> TRUSTED_URLS = new HashSet<>();

    static {
        // Same host as the base URL passed to loadDataWithBaseURL in load.
        TRUSTED_URLS.add("https://pdn.adingo.jp/p.js");
    }

    /**
     * Runs checkViewTree on every global layout of the container, so children added or removed by
     * outside code are caught; destroy unregisters it.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayoutChanged();
        }
    };

    /**
     * Every JavaScript dialog is confirmed at once without being shown, and console output goes to
     * the logger; returning false leaves the WebView's default console handling in place.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return confirmDialog(result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return confirmDialog(result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return confirmDialog(result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return confirmDialog(result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            logConsoleMessage(consoleMessage);
            return false;
        }

    };

    /**
     * Kept as a field so the same listener instance is handed to whichever tracker the constructor
     * ends up using.
     */
    public final ViewabilityTracker.Listener viewabilityListener = new ViewabilityTracker.Listener() {
        @Override
        public void onChanged(float visibleRatio, boolean isHidden, boolean isDisplayed, boolean isClipped) {
            onViewabilityChanged(visibleRatio, isHidden, isDisplayed, isClipped);
        }
    };

    /**
     * Supplies defaults: a SizeConverter from the container's context, a Uri.parse based parser,
     * and nulls for provider, tracker and environment, which the full constructor then builds
     * itself.
     */
    public AdWebViewHandler(
            FrameLayout container,
            AdConfig config,
            String adId,
            String adUnitId,
            Integer adWidth,
            Integer adHeight,
            Listener listener,
            LogWriter logger,
            HtmlBuilder htmlBuilder,
            Handler handler) {
        this(
            container,
            config,
            adId,
            adUnitId,
            adWidth,
            adHeight,
            listener,
            logger,
            htmlBuilder,
            new SizeConverter(container.getContext()),
            new UriParser() {
                @Override
                public Uri parseUri(String url) {
                    return Uri.parse(url);
                }
            },
            null,
            null,
            null,
            handler);
    }

    /**
     * The layout listener is registered before any WebView exists while state is INITIALIZED, so
     * the container must already be empty; any child present triggers destroy and an exception on
     * the next layout pass.
     */
    public AdWebViewHandler(
            FrameLayout container,
            AdConfig config,
            String adId,
            String adUnitId,
            Integer adWidth,
            Integer adHeight,
            Listener listener,
            LogWriter logger,
            HtmlBuilder htmlBuilder,
            SizeConverter sizeConverter,
            UriParser uriParser,
            WebViewProvider provider,
            ViewabilityTracker viewabilityTracker,
            ViewEnvironment environment,
            Handler handler) {
        this.adId = adId;
        this.adUnitId = adUnitId;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.container = container;
        this.jsCommandBuilder = new JsCommandBuilder(sizeConverter);
        this.listener = listener;
        this.config = config;
        this.logger = logger;
        this.htmlBuilder = htmlBuilder;
        this.uriParser = uriParser;
        this.webViewClient = createWebViewClient();
        this.handler = handler;
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        logger.verbose("LorlevikAdWebViewHandler", "Start illegal webview changes watching...");

        // A null provider is replaced by one wired to this handler's chromeClient and
        // webViewClient, so all page callbacks reach this object.
        if (provider == null) {
            provider = new WebViewProvider(container.getContext(), chromeClient, webViewClient, logger);
        }
        if (environment == null) {
            this.environment = new ViewEnvironment(container.getContext());
        } else {
            this.environment = environment;
        }

        widthPx = sizeConverter.toWidthPx(adWidth);
        heightPx = sizeConverter.toHeightPx(adHeight);
        layoutParams = LayoutParamsFactory.create(widthPx, heightPx);
        // The default tracker is built on this WebView, so the WebView must exist before the
        // tracker is chosen.
        webView = provider.createWebView();
        if (viewabilityTracker == null) {
            this.viewabilityTracker = new ViewabilityTracker(webView);
        } else {
            this.viewabilityTracker = viewabilityTracker;
        }
        this.viewabilityTracker.setListener(viewabilityListener);

    }

    public interface UriParser {
        public Uri parseUri(String uri);
    }

    public interface Listener {

        public void onVideoUrl(String url);

        public void onOpenUrl(Uri uri);

        public void onLoaded();

        public void onFinished(boolean isError);

        public void onFailedToLoad(LorlevikErrorCode errorCode);

        public void onClose();

    }


    /////////////////////////////////////
    // 外部からの呼び出し可能メソッド
    /////////////////////////////////////

    public void load() {
        // Runs while still INITIALIZED, so load fails with IllegalStateException if the container
        // is not empty.
        checkViewTree();
        // Set before the WebView is attached so that the layout passes triggered by addView are
        // checked against the STARTED shape.
        state = State.STARTED;

        String html = htmlBuilder.build(
                adId,
                adUnitId,
                config,
                environment.getInfo(),
                widthPx,
                adWidth,
                adHeight,
                logger
        );

        webView.loadDataWithBaseURL("https://pdn.adingo.jp", html, "text/html", "utf-8", null);
        container.addView(webView, 0, layoutParams);
        // Unless a recognised lorlevik event or destroy cancels it first, this ends the ad with
        // CONNECTION_TIMEOUT after 5000 ms.
        handler.postDelayed(connectionTimeoutTask, TIMEOUT_MILLIS);
        viewabilityTracker.start();
    }


    /**
     * Returns early once DESTROYED, so repeated calls from notifyFailure, notifyFinished or
     * checkViewTree run the teardown and onClose only once.
     */
    public void destroy() {
        if (state == State.DESTROYED) return;
        state = State.DESTROYED;

        handler.removeCallbacks(connectionTimeoutTask);
        viewabilityTracker.stop();

        // The WebView may already be gone if outside code removed it and checkViewTree called
        // destroy as a result.
        if (container.indexOfChild(webView) >= 0) {
            container.removeView(webView);
        }
        webView.destroy();
        container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        logger.verbose("LorlevikAdWebViewHandler", "Stop illegal webview changes watching.");
        // onClose comes last, after the timeout, tracker, WebView and layout listener have all
        // been torn down.
        listener.onClose();
    }

    public void crashWebView() {
        webView.loadUrl("chrome://crash");
    }

    public void onLayoutChanged() {
        checkViewTree();
    }

    public void onViewabilityChanged(float visibleRatio, boolean isHidden, boolean isDisplayed, boolean isClipped) {
        // Viewable only if not hidden, displayed, not clipped and at least half visible: 0.5 gives
        // true and 0.49 gives false.
        boolean result = !isHidden && isDisplayed && !isClipped && visibleRatio >= 0.5f;

        // Both values are computed on every callback, but a script is sent to the page only after
        // it has registered the matching listener.
        if (viewableListening) {
            logger.debug("LorlevikAdWebViewHandler", String.format(Locale.ROOT, "isViewable: %b", result));
            evaluateScript(jsCommandBuilder.viewableChangeScript(result));
        } else {
            logger.verbose("LorlevikAdWebViewHandler", "isViewable has not listened yet.");
        }

        // 0-100の整数値
        int exposure = (!isHidden && isDisplayed && !isClipped) ? Math.min(Math.round(Math.max(100 * visibleRatio, 0f)), 100) : 0;
        // Exposure is the visible ratio as a percentage, rounded and clamped: 0.734 gives 73, -0.2
        // gives 0, 1.2 gives 100, and any hidden, undisplayed or clipped view gives 0 even at
        // ratio 1.
        if (exposureListening) {
            logger.debug("LorlevikAdWebViewHandler", String.format(Locale.ROOT, "viewability: %d", exposure));
            evaluateScript(jsCommandBuilder.exposureChangeScript(exposure));
        } else {
            logger.verbose("LorlevikAdWebViewHandler", "viewability has not listened yet.");
        }
    }

    /////////////////////////////////////
    // webViewClientからの呼び出し可能メソッド
    /////////////////////////////////////


    public void handleUrl(Uri uri) {
        // The lorlevik scheme is matched case-sensitively and mraid case-insensitively. Any other URI
        // is passed on only if Utils accepts it, and otherwise it is silently dropped.
        logger.debug("LorlevikAdWebViewHandler", String.format(Locale.ROOT, "onUrlCalled: %s", uri.toString()));

        // getScheme can return null; neither string comparison matches null, so such a URI is
        // decided by Utils.isValidUrl alone.
        final String scheme = uri.getScheme();

        if ("lorlevik".equals(scheme)) {
            handleInternalEvent(uri);

        } else if ("mraid".equalsIgnoreCase(scheme)) {
            handleMraidEvent(uri);

        } else if(Utils.isValidUrl(uri.toString())) {
            listener.onOpenUrl(uri);
        }
    }

    public void onTransmissionError(String url, Integer code) {
        if (TRUSTED_URLS.contains(url)) {
            // A null code, such as when the feature flag is off, becomes -1, which is
            // WebViewClient.ERROR_UNKNOWN, so it maps to UNKNOWN.
            int actualCode = code != null ? code : -1;
            notifyFailure(fromWebViewError(actualCode));

        } else {
            logger.warn("LorlevikAdWebViewHandler", String.format(
                    Locale.ROOT,
                    "Transmission error detected from %s. WebViewClientErrorCode: %d",
                    url,
                    code));
        }
    }

    /**
     * Only TRUSTED_URLS errors are acted on, and statuses below 400 are ignored: 400 gives
     * BAD_REQUEST while 404 or 503 give SERVER_ERROR.
     */
    public void onHttpError(String resourceUri, int statusCode) {
        if (TRUSTED_URLS.contains(resourceUri)) {
            LorlevikErrorCode errorCode = fromHttpStatus(statusCode);
            if (errorCode != null) {
                notifyFailure(errorCode);
            }

        } else {
            logger.warn("LorlevikAdWebViewHandler", String.format(
                    Locale.ROOT,
                    "Http error detected from %s. StatusCode: %d",
                    resourceUri,
                    statusCode));
        }
    }

    @TargetApi(Build.VERSION_CODES.O) // RenderProcessGoneDetai用のアノテーション
    public boolean handleRenderProcessGone(RenderProcessGoneDetail detail) {
        notifyFinished(detail.didCrash()); // AdWebViewHandlerはfinishedが呼ばれたらwebviewを破棄する役目も担うので、notifyFinishedだけ呼べばいい
        // Returning true tells the WebView the lost renderer was handled here.
        return true;
    }


    /////////////////////////////////////
    // webChromeClientからの呼び出し可能メソッド
    /////////////////////////////////////

    public boolean confirmDialog(JsResult result) {
        logger.warn("LorlevikAdWebViewHandler", "Dialog prevented and confirmed.");
        // The dialog is resolved as if the user accepted it, and returning true tells the WebView
        // not to show it.
        result.confirm();
        return true;
    }

    // 監視がうまくいってるかの確認用
    public void checkViewTree() {
        boolean truth;

        // Example: while STARTED, an extra overlay view in the container makes the child count 2,
        // so the check fails.
        switch (state) {
            case STARTED:
                truth = container.getChildCount() == 1 && container.indexOfChild(webView) == 0;
                break;

            case INITIALIZED:
            case DESTROYED:
                truth = container.getChildCount() == 0 && container.indexOfChild(webView) == -1;
                break;
            default:
                throw new IllegalStateException("Anomaly state detected!");

        }

        if (!truth) {
            // destroy runs before the throw so the WebView is detached and onClose is delivered
            // even though the exception propagates, which also happens inside onGlobalLayout.
            destroy();
            throw new IllegalStateException("ViewTree has modified from outside.");
        }
    }

    // 広告的失敗を通知
    public final void notifyFailure(LorlevikErrorCode errorCode) {
        // Calling the listener before destroy means onFailedToLoad always precedes onClose.
        listener.onFailedToLoad(errorCode);
        destroy();
    }

    public static void failWithCode(AdWebViewHandler handler, LorlevikErrorCode errorCode) {
        // Static entry point used by ConnectionTimeoutTask.
        handler.notifyFailure(errorCode);
    }

    public void notifyFinished(boolean isError) {
        // As with failures, the listener hears the outcome before destroy triggers onClose.
        listener.onFinished(isError);
        destroy();
    }

    public final void evaluateScript(String script) {
        logger.debug("LorlevikAdWebViewHandler", String.format(Locale.ROOT, "JS: `%s`", script));
        if (supportsEvaluateJavascript()) {
            // The callback is null, so whatever the script returns is discarded.
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    public void logConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null) return;
        // The console message level is mapped to a LogWriter level, so page errors and warnings
        // keep their severity in the SDK log.
        LogWriter.LogLevel level = LogWriter.LogLevel.convertFromConsoleMessage(consoleMessage.messageLevel());
        logger.log(level, "LorlevikAdWebViewHandler", String.format(Locale.ROOT, "WebView: %s", consoleMessage.message()));
    }

    /////////////////////////////////////
    // 各種イベント系
    /////////////////////////////////////

    public final void handleInternalEvent(Uri uri) {
        // The URI host selects the event; an unknown host is only logged and leaves the connection
        // timeout running.
        final InternalEvent event = InternalEvent.fromHost(uri.getHost());
        if (event == null) {
            logger.warn("LorlevikAdWebViewHandler", "Unsupported internal event detected.");
            return;
        }

        // Any recognised internal event cancels the timeout before it is handled, whether it
        // reports success or failure.
        handler.removeCallbacks(connectionTimeoutTask);

        switch (event) {
            case SUCCEEDED:
                handleReady();
                break;

            case FAILED:
                handleErrorUri(uri);
                break;
        }
    }

    public final void handleMraidEvent(Uri uri) {
        // mraid.jsのメソッドを、ネイティブ側でエミュレートしている
        final AdEvent adEvent = AdEvent.parse(uri);
        // An unparseable mraid URI still gets a completion script for its host when it has one;
        // without a host nothing is sent back.
        if (adEvent == null) {
            logger.warn("LorlevikAdWebViewHandler", "Unsupported ad event detected.");
            if (uri.getHost() != null) {
                evaluateScript(jsCommandBuilder.callCompleteScript(uri.getHost()));
            }
            return;
        }

        if (adEvent instanceof AdEvent.OpenEvent) {
            handleOpenEvent((AdEvent.OpenEvent)adEvent);

        } else if(adEvent instanceof AdEvent.ListenerEvent) {
            handleEventListener((AdEvent.ListenerEvent) adEvent);

        } else if(adEvent instanceof AdEvent.VideoEvent) {
            handleVideoEvent((AdEvent.VideoEvent) adEvent);

        } else {
            // Reached only for an AdEvent subtype other than the three handled here.
            throw new IllegalArgumentException("Anomaly pattern detected!");
        }

    }

    public final void handleErrorUri(Uri uri) {
        // A missing code parameter passes null to ErrorCodeParser.parse, and the parsed result
        // decides the failure code reported.
        String query = uri.getQueryParameter("code");
        LorlevikErrorCode errorType = ErrorCodeParser.toLorlevikErrorCode(ErrorCodeParser.parse(query));

        notifyFailure(errorType);
    }

    public final void handleReady() {
        if (adWidth == null || adHeight == null) {
            // 必ずnot-null
            throw new IllegalArgumentException("Anomaly pattern detected!");
        }

        // Both listening flags start false, so viewability scripts flow only after the page
        // registers after ready.
        resetFlags();

        // Read before the scripts are sent; if the tracker has no state yet, no viewability script
        // is sent.
        ViewabilityState viewabilityState = viewabilityTracker.getState();

        // 広告起動に必要なスクリプトを注入
        evaluateScript(jsCommandBuilder.maxSizeScript(adWidth, adHeight));
        // Screen size and current position are also built from the ad's own dimensions, not from
        // the device.
        evaluateScript(jsCommandBuilder.screenSizeScript(adWidth, adHeight));
        evaluateScript(jsCommandBuilder.currentPositionScript(adWidth, adHeight));
        evaluateScript(jsCommandBuilder.stateScript("default"));
        evaluateScript(
                jsCommandBuilder.envScript(
                        config.sdkName,
                        config.sdkVersion,
                        config.appId,
                        config.advertisingId,
                        false));
        if (viewabilityState != null) {
            evaluateScript(jsCommandBuilder.viewabilityStateScript(viewabilityState));
        }

        // Called only after every setup script has been queued through evaluateScript.
        listener.onLoaded();
    }

    public final void resetFlags() {
        exposureListening = false;
        viewableListening = false;
    }

    public final void handleVideoEvent(AdEvent.VideoEvent event) {
        String url = event.getVideoUrl();
        // A null video URL is logged and gets no completion script, unlike a listener event.
        if (url == null) {
            logger.warn("LorlevikAdWebViewHandler", "Invalid video url detected.");
            return;
        }

        listener.onVideoUrl(url);
        evaluateScript(jsCommandBuilder.callCompleteScript(AdEventType.PLAY_VIDEO.command));
    }

    public final void handleEventListener(AdEvent.ListenerEvent event) {
        AdEvent.ListenerEvent.ListenerType type = event.getType();

        // The completion script is sent before the type is checked, so unsupported listener types
        // are still acknowledged.
        evaluateScript(jsCommandBuilder.callCompleteScript(AdEventType.ADD_EVENT_LISTENER.command));

        if (type == null) {
            logger.warn("LorlevikAdWebViewHandler", "Unsupported event listener type detected.");
            return;
        }

        switch (type) {
            case READY:
                evaluateScript(jsCommandBuilder.readyScript());
                break;

            case VIEWABLE_CHANGE:
                // mraid.isViewableをFiredする
                viewableListening = true;
                // The flag is set before requestUpdate, so any callback that results already
                // passes the gate in onViewabilityChanged.
                viewabilityTracker.requestUpdate();
                break;

            case EXPOSURE_CHANGE:
                exposureListening = true;
                viewabilityTracker.requestUpdate();
                break;
        }

    }

    public final void handleOpenEvent(AdEvent.OpenEvent event) {
        String url = event.getUrl();
        if (url == null) {
            logger.warn("LorlevikAdWebViewHandler", "Invalid URL detected.");
            return;
        }

        // Either a null URL or a null parse result stops here with no completion script.
        Uri uri = uriParser.parseUri(url);
        if (uri == null) {
            logger.warn("LorlevikAdWebViewHandler", "Invalid URL detected.");
            return;
        }

        // Routed through handleUrl, so an open of a lorlevik or mraid URL re-enters those handlers
        // before OPEN is acknowledged.
        handleUrl(uri);
        evaluateScript(jsCommandBuilder.callCompleteScript(AdEventType.OPEN.command));
    }

    /**
     * Posted by load and cancelled by destroy or by any recognised internal event; running means
     * the page never reported in time.
     */
    public class ConnectionTimeoutTask implements Runnable {
        @Override
        public void run() {
            failWithCode(AdWebViewHandler.this, LorlevikErrorCode.CONNECTION_TIMEOUT);
        }
    }

    public static LorlevikErrorCode fromWebViewError(int error) {
        // Example: ERROR_HOST_LOOKUP gives LOAD_FAILED, ERROR_BAD_URL gives BAD_REQUEST, and any
        // code not listed gives UNKNOWN.
        switch (error) {
            case WebViewClient.ERROR_TIMEOUT:
                return LorlevikErrorCode.CONNECTION_TIMEOUT;

            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                return LorlevikErrorCode.LOAD_FAILED;

            case WebViewClient.ERROR_BAD_URL:
                return LorlevikErrorCode.BAD_REQUEST;

            case WebViewClient.ERROR_UNKNOWN:
            default:
                return LorlevikErrorCode.UNKNOWN;
        }
    }

    public static LorlevikErrorCode fromHttpStatus(int status) {
        // Returns null below 400, which onHttpError reads as "not a failure".
        if (status < 400) return null;
        if (status == 400) return LorlevikErrorCode.BAD_REQUEST;
        return LorlevikErrorCode.SERVER_ERROR;
    }

    public final boolean supportsEvaluateJavascript() {
        return true;
    }

    public final WebViewClient createWebViewClient() {
        // The request-based and string-based overloads of the URL and error callbacks both lead to
        // handleUrl or onTransmissionError, so both API paths behave the same.
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The WebResourceRequest overload exists from API 24, so it throws on anything
                // older.
                if (Build.VERSION.SDK_INT < 24) {
                    throw new IllegalStateException("Anomaly pattern detected!");
                }

                handleUrl(request.getUrl());

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // When the feature flag is off the code is passed as null, which
                // onTransmissionError maps to UNKNOWN.
                Integer errorCode = Features.isEnabled("WEB_RESOURCE_ERROR_GET_CODE") ?
                        error.getErrorCode() : null;
                onTransmissionError(request.getUrl().toString(), errorCode);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onTransmissionError(failingUrl, errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The request URL string is what onHttpError compares against TRUSTED_URLS.
                onHttpError(request.getUrl().toString(), errorResponse.getStatusCode());
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // RenderProcessGoneDetail exists from API 26, matching the @TargetApi on
                // handleRenderProcessGone.
                if (Build.VERSION.SDK_INT < 26) {
                    throw new IllegalStateException("Anomaly pattern detected!");
                }
                return AdWebViewHandler.this.handleRenderProcessGone(detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(Uri.parse(url));
                // Returning true stops the WebView from navigating itself, so every URL is handled
                // only through handleUrl.
                return true;
            }
        };
    }

    /**
     * Has no path back to INITIALIZED, and a DESTROYED handler expects an empty container just
     * like a new one.
     */
    public enum State {
        INITIALIZED,
        STARTED,
        DESTROYED;
    }
}
