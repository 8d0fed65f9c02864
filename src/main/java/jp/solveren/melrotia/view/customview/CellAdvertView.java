/*
 * Shows one advert cell. showAdvert clears any previous ad. If the result is present and its first
 * entry's corporate code is "AdGeneration", it builds an ADG view for that entry's zone and size
 * and starts loading. The shared adListener wraps a received ADGNativeAd in an
 * AdGenerationNativeAdvertView and adds it. On failures other than no connection, no ad or limit
 * exceeded, the listener calls start again. clearAd removes both the ADG view and the native view
 * from this container.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import jp.solveren.melrotia.model.api.advert.AdvertResult;

import timber.log.Timber;

public class CellAdvertView extends FrameLayout {

    /**
     * Rendered native ad; set only from onReceiveAd and cleared by clearAd.
     */
    private View nativeAdView;
    private ADG adView;

    /**
     * One listener is reused for every ADG view. It is detached from a view before that view is
     * stopped and dropped.
     */
    private final ADGListener adListener = new ADGListener() {

        @Override
        public void onReceiveAd() {

        }

        @Override
        public void onReceiveAd(Object ad) {
            Timber.d("onReceiveAd : %s", ad);
            if (ad instanceof ADGNativeAd) {
                nativeAdView = new AdGenerationNativeAdvertView(getContext());
                ((AdGenerationNativeAdvertView) nativeAdView).bindAd((ADGNativeAd) ad);
            }

            // The rendered view is added only while an ADG view exists, and it is registered with
            // that view through setAutomaticallyRemoveOnReload.
            if (nativeAdView != null && adView != null) {
                adView.setAutomaticallyRemoveOnReload(nativeAdView);
                addView(nativeAdView);
            }
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            Timber.d("onFailedToReceiveAd : error code = %s", errorCode);
            // These three errors are left alone; every other code calls start again on the current
            // view.
            switch (errorCode) {
                case NEED_CONNECTION:
                case NO_AD:
                case EXCEED_LIMIT:
                    break;
                default:
                    if (adView != null) {
                        adView.start();
                    }
                    break;
            }
        }
    };

    public CellAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAdvert(AdvertResult advertResult) {
        clearAd();

        if (advertResult.isPresent()) {
            // Only the first advert in the result is used.
            AdvertResult.Advert advert = advertResult.getData().get(0);
            String corporateCode = advert.getCorporateCode();
            // A switch on a String throws NullPointerException if the corporate code is null.
            switch (corporateCode) {
                case "AdGeneration":
                    loadAd(advert, null);
                    break;
                default:
                    Timber.w("showAdvert : invalid corporate code : %s", advert.getCorporateCode());
                    break;
            }
        }
    }

    /**
     * dtbAdResponse is optional; showAdvert passes null, so header-bidding parameters are added
     * only when a caller supplies a response.
     */
    private void loadAd(final AdvertResult.Advert advert, DTBAdResponse dtbAdResponse) {
        if (adView != null) {
            adView.setAdListener(null);
            adView.stop();
            removeView(adView);
            adView = null;
        }

        adView = new ADG(getContext());
        adView.setEnableTestMode(false);
        // A zone with no mapping yields a null location id, which is passed to setLocationId as
        // is.
        String locationId = locationIdForZone(advert.getZoneId());

        adView.setLocationId(locationId);
        adView.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(advert.getWidth(), advert.getHeight()));
        adView.setUsePartsResponse(true);
        adView.setInformationIconViewDefault(false);

        adView.setAdListener(adListener);

        if (dtbAdResponse != null) {
            adView.addHeaderBiddingParamsWithAmznAdResponse(dtbAdResponse);
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(adView, params);

        adView.start();
    }

    private void clearAd() {
        if (nativeAdView != null) {
            removeView(nativeAdView);
            nativeAdView = null;
        }

        if (adView != null) {
            adView.setAdListener(null);
            adView.stop();
            removeView(adView);
            adView = null;
        }
    }

    /**
     * Only zone ids 778 and 782 have location ids; any other zone maps to null.
     */
    private String locationIdForZone(int zoneId) {
        switch (zoneId) {
            case 778:
                return "67438";
            case 782:
                return "67439";
            default:
                return null;
        }
    }
}
