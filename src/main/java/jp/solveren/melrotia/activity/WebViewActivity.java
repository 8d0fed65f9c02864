/*
 * Shows one web page or an HTML string passed in the intent, titled from the intent or else from
 * the loaded page. After the first page finishes, links the market presenter does not treat as
 * internal are handed to a WebViewPresenter to open elsewhere, and play links are noted in the
 * watch log. A Mortar child scope keyed by the class name lives on the application context:
 * getSystemService creates it on demand, and onDestroy removes it only when the activity is
 * finishing.
 */
package jp.solveren.melrotia.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import jp.solveren.melrotia.R;

import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.WebViewPresenter;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.CookieUtils;

import lombok.Getter;

import mortar.MortarScope;
import mortar.bundler.BundleServiceRunner;
import mortar.dagger2support.DaggerService;

/**
 * WebViewを扱うためのアクティビティ
 */
public class WebViewActivity extends BaseActivity {
    Toolbar toolbar;
    WebView webView;
    WebViewPresenter presenter;
    IMarketPresenter marketPresenter;
    WatchEventLogService watchLogService;
    @Getter
    SimpleConfirmPopup confirmPopup;

    String title;
    /**
     * localFile leaves the options menu empty for file: URLs. pageLoaded stays false until the
     * first onPageFinished and decides whether link clicks may leave the WebView.
     */
    private boolean localFile, pageLoaded;

    /**
     * Every instance of this activity therefore shares one scope, which survives a recreated
     * activity.
     */
    private String getScopeName() {
        return WebViewActivity.class.getName();
    }

    @Override
    public Object getSystemService(String name) {
        // The scope is built lazily on the first lookup and reused after that. Names the scope
        // does not hold fall through to the platform's system services.
        MortarScope scope = MortarScope.findChild(getApplicationContext(), getScopeName());
        if (scope == null) {
            MortarScope.Builder builder = MortarScope.buildChild(getApplicationContext());
            builder.withService(BundleServiceRunner.SERVICE_NAME, new BundleServiceRunner());
            scope = builder.build(getScopeName());
        }

        if (scope.hasService(name)) {
            return scope.getService(name);
        }

        return super.getSystemService(name);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mortarのUIセットアップ
        setContentView(2131558429);
        AppComponent component = (AppComponent) DaggerService.getDaggerComponent(getApplication());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(2131362626);

        // タイトルの取得及び反映
        title = getIntent().getStringExtra("webview_title");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(!TextUtils.isEmpty(title) ? title : "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2131231032);
        marketPresenter = component.marketPresenter();
        presenter = new WebViewPresenter(marketPresenter);
        confirmPopup = new SimpleConfirmPopup(this);
        watchLogService = component.watchEventLogService();

        // URLの判別
        final String url = getIntent().getStringExtra("webview_url");
        final String data = getIntent().getStringExtra("webview_content");

        // A file: URL marks the content as local. invalidateOptionsMenu then rebuilds the menu, so
        // onCreateOptionsMenu sees the flag and inflates nothing.
        if (!TextUtils.isEmpty(url) && url.startsWith("file:")) {
            localFile = true;
        }
        invalidateOptionsMenu();

        // WebViewの設定

        // Cookieの読み込み
        CookieUtils.updateCookies(getApplicationContext(), component.userLoginDao(), component.nicosid());

        // UserAgentに情報を追記
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " MelroTia/Android/2.95.0"
        );
        // JavaScriptを有効化する
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // タイトルが指定されていない場合Webページのタイトルを表示する
                if (TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(view.getTitle());
                }
                super.onPageFinished(view, url);
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The play link is logged on every intercepted navigation, whether or not it is
                // then taken out of the WebView.
                if (isPlayUrl(url)) {
                    watchLogService.setVideoDetail("home");
                }
                // Before the first page finishes, every navigation, redirects included, stays in
                // the WebView by returning false. Afterwards, non-internal URLs go to the
                // presenter together with a flag saying whether a native app should open them, and
                // returning true stops the WebView from loading them.
                if (pageLoaded && !marketPresenter.isInternalUrl(url)) {
                    presenter.openUrl(url, marketPresenter.shouldOpenInNativeApp(url));
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A URL wins over inline HTML when both are given. With neither, nothing is loaded and the
        // view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html;charset=UTF-8", "UTF-8", null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!localFile) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(2131623941, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            MortarScope scope = MortarScope.findChild(getApplicationContext(), getScopeName());
            if (scope != null) {
                scope.destroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンでwebview内を戻る
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first walks back through the WebView's history. Once there is nothing left to
            // go back to, the key falls through to the default handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2131361867) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The presenter's view is dropped before pause and taken again after resume, so it is
        // attached only while the activity is in the foreground. This matches the display mode
        // reported to the watch log.
        presenter.dropView(this);
        super.onPause();
        watchLogService.setDisplayMode("background");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.takeView(this);
        watchLogService.setDisplayMode("foreground");
    }

    public boolean isPlayUrl(String url) {
        Uri uri = Uri.parse(url);
        return TextUtils.equals(uri.getHost(), "play");
    }
}
