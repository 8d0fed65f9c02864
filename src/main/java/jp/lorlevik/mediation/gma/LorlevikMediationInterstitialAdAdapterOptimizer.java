/*
 * Adapts a BidLiftVideoInterstitialOptimizer to the Google Mobile Ads custom-event interstitial
 * interface. requestInterstitialAd initializes GMA mediation, splits the server parameter into
 * group ID, unit ID and token, and requires an Activity context. It builds a listener that maps
 * the optimizer's fullscreen video events onto the GMA interstitial listener, then loads with
 * settings and targeting read from the extras. showInterstitial uses the stored optimizer and
 * context, which onDestroy clears, so showing after destroy or before a successful request throws
 * IllegalStateException.
 */
package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoOptimizer;
import jp.lorlevik.fluctsdk.BidLiftVideoInterstitialOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationInitializer;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationUtils;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationInterstitialAdAdapterOptimizer implements CustomEventInterstitial {
    private static final String TAG = LorlevikMediationInterstitialAdAdapterOptimizer.class.getSimpleName();

    private BidLiftVideoInterstitialOptimizer optimizer;
    /**
     * Kept from the request because show() needs a Context and the showInterstitial callback
     * receives none.
     */
    private Context context;

    @Override
    public void onDestroy() {
        optimizer = null;
        context = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest _mediationRequest, Bundle customEventExtras) {
        // LorlevikMediationInitializer.initGmaMediation runs on every request, even one that then
        // fails the parameter check below.
        LorlevikMediationInitializer.initGmaMediation();

        String[] params = serverParameter.split(",");
        // Three comma-separated values are required; "g1,u1,tok" passes, while "g1,u1" reports
        // failure with no optimizer created and no context stored.
        if (params.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            // report an invalid request
            customEventInterstitialListener.onAdFailedToLoad(1);
            return;
        }
        String groupId = params[0];
        String unitId = params[1];
        String token = params[2];

        this.context = context;
        // The context is stored before the Activity check; the optimizer receives the plain
        // context, while load() receives the Activity.
        Activity activity = LorlevikMediationUtils.assertContextIsActivity(context);

        // Both load and playback failures are reported through onAdFailedToLoad() with the converted error code.
        // onShouldReward and onStarted are ignored here.
        BidLiftFullscreenVideoOptimizer.Listener fullscreenVideoListener = new BidLiftFullscreenVideoOptimizer.Listener() {
            @Override
            public void onFailedToLoad(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                customEventInterstitialListener.onAdFailedToLoad(LorlevikMediationUtils.convertLorlevikErrorCodeToGmaAdRequest(lorlevikErrorCode));
            }

            @Override
            public void onLoaded() {
                customEventInterstitialListener.onAdLoaded();
            }

            @Override
            public void onOpened() {
                customEventInterstitialListener.onAdOpened();
            }

            @Override
            public void onShouldReward() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onClicked() {
                // A click is reported twice, first as onAdClicked and then through onAdLeftApplication().
                customEventInterstitialListener.onAdClicked();
                customEventInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void onClosed() {
                customEventInterstitialListener.onAdClosed();
            }

            @Override
            public void onFailedToPlay(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                customEventInterstitialListener.onAdFailedToLoad(LorlevikMediationUtils.convertLorlevikErrorCodeToGmaAdRequest(lorlevikErrorCode));
            }

        };

        // Settings and targeting both come from customEventExtras, and the GMA mediation request
        // argument is unused.
        LorlevikVideoInterstitialSettings settings = LorlevikMediationUtils.extraVideoInterstitialSettings(customEventExtras);
        LorlevikAdRequestTargeting targeting = LorlevikMediationUtils.convertAdRequestTarget(customEventExtras);
        optimizer = new BidLiftVideoInterstitialOptimizer(groupId, unitId, token, fullscreenVideoListener, settings, context);
        optimizer.load(activity, targeting);
    }

    @Override
    public void showInterstitial() {
        // Either field is null after onDestroy, or when no request got far enough to store them,
        // for example one with a bad server parameter.
        if (optimizer == null || context == null) {
            throw new IllegalStateException("Optimizer or context was destroyed");
        }
        optimizer.show(context);
    }

}
