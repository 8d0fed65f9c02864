/*
 * Opens links from the web view activity in an external browser, after the market presenter has
 * decorated the URL. When confirmation is asked for, the decorated URL is stored and a confirm
 * popup is shown. The browser opens only if the popup answers true while the activity is still
 * attached. The popup is bound to the activity's popup in onLoad and released in dropView.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;

import jp.solveren.melrotia.activity.WebViewActivity;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.util.IntentUtils;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.Presenter;
import mortar.bundler.BundleService;

public class WebViewPresenter extends Presenter<WebViewActivity> {
    private final IMarketPresenter marketPresenter;

    /**
     * The decorated URL waiting for confirmation. A second openUrl before the answer overwrites
     * it, so the popup opens the most recent one.
     */
    private String url;

    private PopupPresenter<SimpleConfirm, Boolean> confirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean result) {
            // A false answer, or an activity that is already gone, leaves the browser unopened.
            if (WebViewPresenter.this.hasView() && result) {
                IntentUtils.openUrlInBrowser((Context) WebViewPresenter.this.getView(), url);
            }
        }
    };

    public WebViewPresenter(IMarketPresenter marketPresenter) {
        this.marketPresenter = marketPresenter;
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);
        confirmPopup.takeView(getView().getConfirmPopup());
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Override
    public void dropView(WebViewActivity view) {
        confirmPopup.dropView(view.getConfirmPopup());
        super.dropView(view);
    }

    @Override
    protected BundleService extractBundleService(WebViewActivity view) {
        return BundleService.b(view);
    }

    public void openUrl(String url, boolean needConfirm) {
        if (needConfirm) {
            // The URL is decorated before it is stored, so the popup callback opens the decorated
            // form.
            this.url = marketPresenter.decorateUrl(url);
            WebViewActivity webViewActivity = (WebViewActivity) getView();
            // The popup's two texts come from the activity's string resources.
            SimpleConfirm simpleConfirm = new SimpleConfirm(webViewActivity.getString(2131886283), webViewActivity.getString(2131886254));
            this.confirmPopup.show(simpleConfirm);
        } else {
            // Without confirmation, the decorated URL opens at once and nothing is stored in url.
            IntentUtils.openUrlInBrowser(getView(), marketPresenter.decorateUrl(url));
        }
    }
}
