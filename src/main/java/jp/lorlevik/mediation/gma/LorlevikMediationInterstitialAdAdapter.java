/*
 * Implements the Google Mobile Ads custom-event interstitial interface by forwarding each call to
 * a LorlevikMediationVideoInterstitialBridge. requestInterstitialAd creates a new bridge from all
 * request arguments and asks it to load. showInterstitial and the pause, resume and destroy
 * callbacks then go to that same bridge, so they rely on a request having happened first.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.lorlevik.mediation.gma.internal.LorlevikMediationVideoInterstitialBridge;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationInterstitialAdAdapter implements CustomEventInterstitial {
    private LorlevikMediationVideoInterstitialBridge mBridge;

    @Override
    public void onDestroy() {
        mBridge.onDestroy();
        // The reference is released so the destroyed bridge can be collected; a new request
        // creates a fresh one.
        mBridge = null;
    }

    @Override
    public void onPause() {
        mBridge.onPause();
    }

    @Override
    public void onResume() {
        mBridge.onResume();
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationRequest, Bundle customEventExtras) {
        mBridge = new LorlevikMediationVideoInterstitialBridge(context, listener, serverParameter, mediationRequest, customEventExtras);
        mBridge.requestInterstitialAd();
    }

    @Override
    public void showInterstitial() {
        mBridge.showInterstitial();
    }

}
