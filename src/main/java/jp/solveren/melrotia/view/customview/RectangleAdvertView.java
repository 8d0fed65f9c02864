/*
 * Shows one rectangular ad, picked by the corporate code of the first advert in an AdvertResult.
 * showAdvert first clears every child and any pending request. It then takes one of three routes:
 * it builds an ADG view right away, it sends a DTB ad request whose success or failure then builds
 * the ADG view, or it adds an OxAdvertView. The shared ADG listener adds a native ad view when a
 * NativeAd arrives and restarts the ADG view on most errors. amazonAdRequest holds the latest
 * request, so callbacks from a replaced request are ignored.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.facebook.ads.NativeAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import jp.solveren.melrotia.model.api.advert.AdvertResult;

import timber.log.Timber;

/**
 * 四角く大きい広告を表示するためのView
 */
public class RectangleAdvertView extends FrameLayout {
    /**
     * The current ADG view. It is set by showAdGeneration and nulled by clearAdverts, which is why
     * the listener checks it for null before use.
     */
    private ADG adGenerationView;
    /**
     * Child built from a received NativeAd. It stays null when no native ad has arrived since the
     * last clear.
     */
    private View advertView;
    private OxAdvertView oxAdvertView;
    /**
     * The latest DTB request, compared by identity in its callbacks. clearAdverts nulls it, so a
     * response that arrives after a reset does nothing.
     */
    private DTBAdRequest amazonAdRequest;

    public RectangleAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adの表示状態変更に反応するリスナ
     */
    private final ADGListener adListener = new ADGListener() {
        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode error) {
            Timber.d("onFailedToReceiveAd : error code = %s", error);
            // EXCEED_LIMIT, NEED_CONNECTION and NO_AD end quietly, and every other error code
            // calls start again on the same view.
            switch (error) {
                case EXCEED_LIMIT:
                case NEED_CONNECTION:
                case NO_AD:
                    break;
                default:
                    // 通信エラーはリトライ
                    if (adGenerationView != null) {
                        adGenerationView.start();
                    }
                    break;
            }
        }

        @Override
        public void onReceiveAd() {
        }

        @Override
        public void onReceiveAd(Object ad) {
            Timber.d("onReceiveAd : %s", ad);
            // Only a NativeAd object creates a view here; any other received type creates nothing.
            if (ad instanceof NativeAd) {
                advertView = new FacebookNativeRectangleAdvertView(getContext());
                ((FacebookNativeRectangleAdvertView) advertView).bindAd((NativeAd) ad);
            }

            // 広告の更新時に広告をremoveするようにAdGenerationViewに伝達
            if (advertView != null && adGenerationView != null) {
                // This is registered before addView so that the ADG view removes this child by
                // itself when it reloads.
                adGenerationView.setAutomaticallyRemoveOnReload(advertView);
                addView(advertView);
            }
        }
    };

    /**
     * AdGeneration媒体で広告を表示する
     * @param advert 広告情報
     */
    private void showAdGeneration(final AdvertResult.Advert advert, final DTBAdResponse amazonAdResponse) {
        // 過去に表示中の広告があったらクリア
        if (adGenerationView != null) {
            // The listener is detached before stop so the old view can no longer add children or
            // restart itself.
            adGenerationView.setAdListener(null);
            adGenerationView.stop();
            this.removeView(adGenerationView);
            adGenerationView = null;
        }

        adGenerationView = new ADG(getContext());
        adGenerationView.setEnableTestMode(false);
        // A zone id other than 780, 784 or 776 gives a null location id.
        adGenerationView.setLocationId(getAdGenerationLocationId(advert.getZoneId()));
        // The frame is fixed at 300 by 250, the same size that showAmazonAdvert asks for in its
        // DTB request.
        adGenerationView.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(300, 250));
        adGenerationView.setUsePartsResponse(true);
        adGenerationView.setInformationIconViewDefault(false);
        adGenerationView.setAdListener(adListener);
        // The response is null on the direct route and after a DTB failure; otherwise it is passed
        // on as header-bidding parameters.
        if (amazonAdResponse != null) {
            adGenerationView.addHeaderBiddingParamsWithAmznAdResponse(amazonAdResponse);
        }
        final LayoutParams adParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // wrap_content with horizontal centring keeps the 300x250 frame from stretching to the
        // container width.
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(adGenerationView, adParams);
        adGenerationView.start();
    }

    /**
     * AdGeneration媒体の広告ゾーンIDを返す
     * @param zoneId ox広告ゾーンId
     * @return AdGeneration媒体の広告ゾーンId
     */
    private String getAdGenerationLocationId(int zoneId) {
        String locationId = null;
        // This uses the same three zone ids as getAmazonSlotId, and any other id returns null.
        switch (zoneId) {
            case 780:
                locationId = "ADG_LOCATION_ID_780";
                break;
            case 784:
                locationId = "ADG_LOCATION_ID_784";
                break;
            case 776:
                locationId = "ADG_LOCATION_ID_776";
                break;
        }
        return locationId;
    }

    /**
     * Amazon経由でAdGeneration媒体で広告を表示する
     * @param advert 広告情報
     */
    private void showAmazonAdvert(final AdvertResult.Advert advert) {
        final DTBAdRequest loader = new DTBAdRequest();
        // The request is stored before loadAd so both callbacks can check that they still belong
        // to the latest request.
        amazonAdRequest = loader;
        // ここで優先表示したい広告サイズを登録可能
        loader.setSizes(new DTBAdSize(300, 250, getAmazonSlotId(advert.getZoneId())));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Timber.w("showAdvertByAdGeneration : onFailure %s(%s)", adError.getMessage(), adError.getCode());
                // A later showAdvert or clearAdverts has replaced or nulled amazonAdRequest, so
                // this stale failure is dropped.
                if (loader != amazonAdRequest) {
                    return;
                }

                // AmazonのAdRequestが失敗した場合は、そのままAdGeneration媒体で広告を表示する
                showAdGeneration(advert, null);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Timber.d("showAdvertByAdGeneration : onSuccess");
                // The same identity check applies here: a success for a replaced request must not
                // add an ADG view.
                if (loader != amazonAdRequest) {
                    return;
                }

                // AdRequestの値をそのままAdGeneration媒体側にも渡す
                showAdGeneration(advert, dtbAdResponse);
            }
        });
    }

    /**
     * AmazonのSlotIdを返す
     * @param zoneId ox広告ゾーンId
     * @return AmazonのSlotId
     */
    private String getAmazonSlotId(int zoneId) {
        String slotId = null;
        switch (zoneId) {
            case 780:
                slotId = "AMAZON_SLOT_ID_780";
                break;
            case 784:
                slotId = "AMAZON_SLOT_ID_784";
                break;
            case 776:
                slotId = "AMAZON_SLOT_ID_776";
                break;
        }
        return slotId;
    }

    /**
     * 表示中の広告情報を破棄する
     */
    private void clearAdverts() {
        // Each ad view is removed from the layout and its field nulled, so the next showAdvert
        // starts from an empty container.
        if (oxAdvertView != null) {
            oxAdvertView.reset();
            this.removeView(oxAdvertView);
            oxAdvertView = null;
        }
        if (advertView != null) {
            this.removeView(advertView);
            advertView = null;
        }
        if (adGenerationView != null) {
            adGenerationView.setAdListener(null);
            adGenerationView.stop();
            this.removeView(adGenerationView);
            adGenerationView = null;
        }
        // Nulling the request here makes any pending DTB callback fail its identity check.
        amazonAdRequest = null;
    }

    /**
     * 広告情報を表示する
     *
     * @param result 広告情報
     */
    public void showAdvert(final AdvertResult result) {
        // 表示中の広告をクリア
        clearAdverts();

        // An empty result leaves no children, so isShown then returns false.
        if (!result.isPresent()) {
            // 表示物がないのでreturn
            return;
        }

        // Only the first entry is displayed; any further entries are ignored.
        final AdvertResult.Advert advert = (AdvertResult.Advert) result.getData().get(0);
        // The corporate code picks the route. "AdGeneration_Amazon" adds nothing until the DTB
        // callback runs, while "AdGeneration" and "ox" add their view right away.
        switch (advert.getCorporateCode()) {
            case "AdGeneration":
                showAdGeneration(advert, null);
                break;

            case "AdGeneration_Amazon":
                showAmazonAdvert(advert);
                break;

            case "ox":
                oxAdvertView = new OxAdvertView(getContext());
                oxAdvertView.show(advert, getWidth());
                addView(oxAdvertView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                // Unknown codes are only logged, and the container stays empty.
                Timber.w("showAdvert : invalid corporate code : %s", advert.getCorporateCode());
                break;
        }
    }

    /**
     * 広告を表示しているかどうか
     *
     * @return 広告を表示している場合はtrue
     */
    @Override
    public boolean isShown() {
        // This replaces View.isShown with a child count check. It returns true as soon as the ADG
        // view is added, even before any ad arrives, and it ignores the visibility of ancestors.
        return getChildCount() > 0;
    }
}
