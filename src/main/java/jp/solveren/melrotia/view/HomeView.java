/*
 * Home screen view that holds a web page, an info list, an error view and a loading indicator,
 * driven by a presenter while attached. Inflation wires up the children, refreshes cookies from
 * the stored login and configures the WebView. showUrl starts a load, and the WebViewClient then
 * either reveals the page when it finishes or switches to the network error state. Links tapped in
 * the page are never followed inside the WebView but are handed to the presenter, and the error
 * view's retry asks the presenter to refresh.
 */
package jp.solveren.melrotia.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.InfoAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;
import jp.solveren.melrotia.presenter.HomePresenter;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.CookieUtils;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.LoadingImageView;

import mortar.dagger2support.DaggerService;

import timber.log.Timber;

public class HomeView extends FrameLayout {

    /**
     * These fields are filled by the activity component in the constructor. They are
     * package-visible because the members injector in this package assigns them directly.
     */
    @Inject
    HomePresenter presenter;

    @Inject
    WatchEventLogService watchEventLogService;

    @Inject
    UserLoginDao userLoginDao;

    @Inject
    Nicosid nicosid;

    private SimpleConfirmPopup confirmPopup;
    ViewGroup container;
    RecyclerView recyclerView;
    WebView webView;
    ApiErrorView errorView;
    LoadingImageView loadingView;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, injection and the popup are skipped, so those fields stay null
        // there.
        if (!isInEditMode()) {
            DaggerService.<MainActivityComponent>getDaggerComponent(context).inject(this);
            confirmPopup = new SimpleConfirmPopup(context);
        }
    }

    /**
     * Containerの下マージンを設定
     *
     * @param hasPlayer Playerが表示されてるかどうかフラグ
     */
    public void setContainerBottomMargin(boolean hasPlayer) {
        // Only margin layout params can carry a bottom margin; with any other params this call
        // does nothing.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // With a player shown, the margin is the player-with-seek height; otherwise it is 0.
            int bottomMargin = hasPlayer ?
                    getContext().getResources().getDimensionPixelOffset(R.dimen.player_height_with_seek)
                    : 0;
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMargin);
            // setMargins only changes the params object, so a layout pass and redraw are requested
            // for the change to show.
            container.requestLayout();
            container.invalidate();
        }
    }

    public boolean isPlayUrl(String url) {
        Uri uri = Uri.parse(url);
        return TextUtils.equals(uri.getHost(), "play");
    }

    /**
     * Only the loading view is shown here. Whether the web view is visible is decided later, in
     * onPageFinished.
     */
    public void showUrl(String url) {
        loadingView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        errorView.setErrorType(ApiErrorView.ErrorType.NONE);
    }

    public void showError() {
        webView.setVisibility(View.INVISIBLE);
        errorView.setErrorType(ApiErrorView.ErrorType.NETWORK);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void retry(View view) {
        presenter.getRefreshAction().call();
    }

    public SimpleConfirmPopup getSimpleConfirmPopup() {
        return confirmPopup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter holds this view only between attach and detach, so it calls back into the
        // view only while the view is on screen.
        if (!isInEditMode()) {
            presenter.takeView(this);
            errorView.setNetworkListener(this::retry);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Children exist only after inflation, so they are looked up here rather than in the
            // constructor.
            container = (ViewGroup) findViewById(R.id.container);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            webView = (WebView) findViewById(R.id.web_view);
            errorView = (ApiErrorView) findViewById(R.id.error_view);
            loadingView = (LoadingImageView) findViewById(R.id.loading_view);

            // Cookies are refreshed from the login data before the WebView can load any page.
            CookieUtils.updateCookies(getContext(), userLoginDao, nicosid);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(null);

            // Appends an app marker to the WebView's default user agent rather than replacing it.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " MelroTia/Android/2.95.0");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Timber.d("onPageFinished %s", url);
                    // Reveals the page only if the error view's visibility is exactly INVISIBLE.
                    // VISIBLE or GONE keeps the page hidden, so the page and a visible error view
                    // are never shown together.
                    view.setVisibility(errorView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Timber.d("shouldOverrideUrlLoading : url = %s", url);
                    if (isPlayUrl(url)) {
                        watchEventLogService.setVideoDetail("home");
                    }
                    presenter.openWeb(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Timber.w("onReceivedError : %d, %s, %s", errorCode, description, failingUrl);
                    showError();
                }

                // On M and later this overload also reports subresource failures, but only main
                // frame failures show the error screen. Its base call may also invoke the older overload;
                // showError sets fixed states, so running it twice has the same effect.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Timber.w("onReceivedError : %d, %s", error.getErrorCode(), error.getDescription());
                    if (request.isForMainFrame()) {
                        showError();
                    }
                }
            });
        }
    }

    /**
     * Passing false lets views from the current adapter be reused by the new one, instead of being
     * removed and recycled first.
     */
    public void setInfoAdapter(InfoAdapter infoAdapter) {
        recyclerView.swapAdapter(infoAdapter, false);
    }
}
