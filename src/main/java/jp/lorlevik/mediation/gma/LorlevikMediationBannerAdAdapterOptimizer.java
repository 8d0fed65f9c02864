/*
 * Adapts a BidLiftBannerOptimizer to the Google Mobile Ads custom-event banner interface.
 * requestBannerAd stores the GMA listener, splits the server parameter into group ID, unit ID and
 * token, and starts a request sized from the GMA AdSize. The listener field then turns the
 * optimizer's load, failure and leave-application events into the matching GMA callbacks. Destroy
 * unloads the optimizer, while pause and resume do nothing.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.BidLiftBannerOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationUtils;

import com.google.android.gms.ads.AdSize;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationBannerAdAdapterOptimizer implements CustomEventBanner {
    private static final String TAG = LorlevikMediationBannerAdAdapterOptimizer.class.getSimpleName();

    /**
     * Set at the start of each requestBannerAd, even when the parameter check then fails; the
     * callbacks below skip forwarding while it is still null.
     */
    private CustomEventBannerListener customEventListener;
    private BidLiftBannerOptimizer optimizer;

    private final BidLiftBannerOptimizer.Listener listener = new BidLiftBannerOptimizer.Listener() {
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
                // The loaded LorlevikAdView itself is handed to GMA as the banner view to display.
                customEventListener.onAdLoaded(lorlevikAdView);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (optimizer != null) {
            optimizer.unloadAd();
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
        // Exactly three comma-separated values are expected, so "g1,u1,tok" gives groupId g1,
        // unitId u1 and token tok, while "g1,u1" or "g1,u1,tok,x" fails the request without
        // creating an optimizer; a trailing comma drops the empty last field, so "g1,u1," also
        // fails.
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
        // Width and height come straight from the GMA AdSize; mediationRequest and
        // customEventExtras are not used here, so no targeting is passed to the optimizer.
        optimizer = new BidLiftBannerOptimizer(groupId, unitId, token, listener);
        optimizer.request(adSize.getWidth(), adSize.getHeight(), context);
    }
}
