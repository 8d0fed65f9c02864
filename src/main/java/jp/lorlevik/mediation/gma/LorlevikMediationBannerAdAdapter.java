/*
 * Implements the Google Mobile Ads custom-event banner interface by handing all work to a
 * LorlevikMediationBannerBridge. requestBannerAd builds the bridge from every request argument and
 * a factory, which the bridge calls to construct the LorlevikAdView. It then starts loading. The
 * pause, resume and destroy callbacks are forwarded to that bridge once it exists.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationBannerBridge;

import com.google.android.gms.ads.AdSize;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationBannerAdAdapter implements CustomEventBanner {

    /**
     * Null until requestBannerAd runs, and each request replaces it with a new bridge.
     */
    private LorlevikMediationBannerBridge mBridge;

    @Override
    public void onDestroy() {
        // Lifecycle calls that arrive before any request are ignored, since no bridge exists yet
        // to receive them.
        if(mBridge != null) {
            mBridge.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if(mBridge != null) {
            mBridge.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mBridge != null) {
            mBridge.onResume();
        }
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventListener, String serverParameter, final AdSize adSize, MediationAdRequest mediationRequest, Bundle customEventExtras) {
        // The factory ignores the requestedWidth and requestedHeight the bridge passes in and
        // sizes the view from the GMA AdSize captured here, so a 320x50 AdSize yields a 320x50
        // LorlevikAdView whatever the bridge requested.
        mBridge = new LorlevikMediationBannerBridge(context, customEventListener, serverParameter, adSize, mediationRequest, customEventExtras, new LorlevikMediationBannerBridge.AdViewFactory() {
            @Override
            public LorlevikAdView create(Context context, String groupId, String unitId, Integer requestedWidth, Integer requestedHeight, LorlevikAdRequestTargeting lorlevikAdRequestTargeting, LorlevikAdView.Listener lorlevikAdViewListener) {
                // Fluctのバナーサイズ = GMAのバナーサイズに変更
                return new LorlevikAdView(
                        context,
                        groupId,
                        unitId,
                        adSize.getWidth(),
                        adSize.getHeight(),
                        lorlevikAdRequestTargeting,
                        lorlevikAdViewListener);
            }
        });
        mBridge.loadAd();
    }

}
