/*
 * Adapts a BidLiftVideoInterstitialStarter to the Google Mobile Ads custom-event interstitial
 * interface. requestInterstitialAd initializes GMA mediation, splits the server parameter into
 * group ID, unit ID and token, and requires an Activity context. It builds a listener that maps
 * the starter's fullscreen video events onto the GMA interstitial listener. The starter gets
 * settings and targeting from the extras plus log-event helpers taken from the application
 * context, and is loaded with the Activity. showInterstitial uses the stored starter and context,
 * which onDestroy clears, so it throws IllegalStateException after destroy or without a successful
 * request.
 */
package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoStarter;
import jp.lorlevik.fluctsdk.BidLiftVideoInterstitialStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationInitializer;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationUtils;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationInterstitialAdAdapterStarter implements CustomEventInterstitial {
    private static final String TAG = LorlevikMediationInterstitialAdAdapterStarter.class.getSimpleName();

    private BidLiftVideoInterstitialStarter starter;
    private Context context;

    @Override
    public void onDestroy() {
        starter = null;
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
        // Runs on every request, including ones that fail the parameter check below.
        LorlevikMediationInitializer.initGmaMediation();

        String[] params = serverParameter.split(",");
        // Exactly three comma-separated values are needed: "g1,u1,tok" proceeds, while
        // "g1,u1,tok,x" reports failure and leaves both starter and context unset.
        if (params.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            // report an invalid request
            customEventInterstitialListener.onAdFailedToLoad(1);
            return;
        }
        String groupId = params[0];
        String unitId = params[1];
        String token = params[2];

        // Stored before the Activity check; load() receives the Activity, while show() later
        // receives this plain context.
        this.context = context;
        Activity activity = LorlevikMediationUtils.assertContextIsActivity(context);

        // Both load and playback failures are reported through onAdFailedToLoad() with the converted error code.
        // onShouldReward and onStarted are ignored here.
        BidLiftFullscreenVideoStarter.Listener fullscreenVideoListener = new BidLiftFullscreenVideoStarter.Listener() {

            @Override
            public void onFailedToLoad(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                customEventInterstitialListener.onAdFailedToLoad(LorlevikMediationUtils.convertLorlevikErrorCodeToGmaAdRequest(lorlevikErrorCode));
            }

            @Override
            public void onLoad() {
                // onLoad here plays the role of onLoaded in the optimizer listener; both report a
                // successful load to GMA.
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

        LorlevikVideoInterstitialSettings settings = LorlevikMediationUtils.extraVideoInterstitialSettings(customEventExtras);
        // Unlike the optimizer variant, targeting is passed to the constructor rather than to
        // load().
        LorlevikAdRequestTargeting targeting = LorlevikMediationUtils.convertAdRequestTarget(customEventExtras);
        // LogEventDataProvider and LogEventRecorder are obtained from the application context
        // rather than from the Activity.
        starter = new BidLiftVideoInterstitialStarter(groupId, unitId, token, fullscreenVideoListener, settings, targeting, LogEventDataProvider.getInstance(activity.getApplicationContext()), LogEventRecorder.getInstance(activity.getApplicationContext()));
        starter.load(activity);
    }

    @Override
    public void showInterstitial() {
        // Null after onDestroy, or when the request returned early on a bad server parameter.
        if (starter == null || context == null) {
            throw new IllegalStateException("Starter or context was destroyed");
        }
        starter.show(context);
    }

}
