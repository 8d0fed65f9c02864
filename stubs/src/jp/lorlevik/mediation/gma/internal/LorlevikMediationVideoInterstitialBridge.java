// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class LorlevikMediationVideoInterstitialBridge {
    private final CustomEventInterstitialListener listener;

    public LorlevikMediationVideoInterstitialBridge(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                                    MediationAdRequest mediationRequest, Bundle customEventExtras) {
        this.listener = listener;
    }

    public void requestInterstitialAd() {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** No ad was loaded, so there is nothing to show. */
    public void showInterstitial() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
