/*
 * Adapts a BidLiftBannerStarter to the Google Mobile Ads custom-event banner interface.
 * requestBannerAd stores the GMA listener, splits the server parameter into group ID, unit ID and
 * token, builds targeting from the custom-event extras, and starts a request sized from the GMA
 * AdSize. The listener field turns the starter's load, failure and leave-application events into
 * GMA callbacks. Destroy unloads the starter, and pause and resume are no-ops.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.BidLiftBannerStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationUtils;

import com.google.android.gms.ads.AdSize;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationBannerAdAdapterStarter implements CustomEventBanner {
    private static final String TAG = LorlevikMediationBannerAdAdapterStarter.class.getSimpleName();

    /**
     * Assigned at the start of each requestBannerAd, before validation; the callbacks below do
     * nothing while it is null.
     */
    private CustomEventBannerListener customEventListener;
    private BidLiftBannerStarter starter;

    private final BidLiftBannerStarter.Listener listener = new BidLiftBannerStarter.Listener() {
        @Override
        public void onFailedToLoad(LorlevikErrorCode lorlevikErrorCode) {
            Log.w(TAG, "didFailed Lorlevik Banner request with LorlevikErrorCode: " + lorlevikErrorCode.label);
            if (customEventListener != null) {
                customEventListener.onAdFailedToLoad(LorlevikMediationUtils.convertLorlevikErrorCodeToGmaAdRequest(lorlevikErrorCode));
            }
        }

        @Override
        public void onLeftApplication() {
            // Leaving the application is reported twice, first as a click and then through onAdLeftApplication().
            if (customEventListener != null) {
                customEventListener.onAdClicked();
                customEventListener.onAdLeftApplication();
            }
        }

        @Override
        public void onLoaded(LorlevikAdView lorlevikAdView) {
            if (customEventListener != null) {
                // GMA receives the LorlevikAdView itself as the banner to show.
                customEventListener.onAdLoaded(lorlevikAdView);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (starter != null) {
            starter.unloadAd();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventListener, String serverParameter, final AdSize adSize, MediationAdRequest mediationRequest, Bundle customEventExtras) {
        this.customEventListener = customEventListener;
        // Exactly three comma-separated values are required: "g1,u1,tok" proceeds, while "g1,u1"
        // fails with no starter created. A trailing comma drops the empty last field, so "g1,u1,"
        // fails too.
        String[] params = serverParameter.split(",");
        if (params.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            // report an invalid request
            customEventListener.onAdFailedToLoad(1);
            return;
        }
        String groupId = params[0];
        String unitId = params[1];
        String token = params[2];
        LorlevikAdRequestTargeting targeting = LorlevikMediationUtils.convertAdRequestTarget(customEventExtras);
        // Child-directed treatment is switched on if either the GMA request or the extras asked
        // for it, and it is never switched off here; for example, extras true and request false
        // still gives true.
        targeting.setIsChildDirectedTreatmentRequired(
                LorlevikMediationUtils.isChildDirectedTreatmentRequired(mediationRequest) || targeting.isChildDirectedTreatmentRequired()
        );
        starter = new BidLiftBannerStarter(groupId, unitId, token, listener);
        starter.request(adSize.getWidth(), adSize.getHeight(), context, targeting);
    }
}
