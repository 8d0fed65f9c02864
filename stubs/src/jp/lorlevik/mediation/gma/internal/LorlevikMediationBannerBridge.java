// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;

public class LorlevikMediationBannerBridge {
    public interface AdViewFactory {
        LorlevikAdView create(Context context, String groupId, String unitId, Integer requestedWidth, Integer requestedHeight,
                              LorlevikAdRequestTargeting lorlevikAdRequestTargeting, LorlevikAdView.Listener lorlevikAdViewListener);
    }

    private final Context context;
    private final CustomEventBannerListener listener;
    private final String serverParameter;
    private final Bundle customEventExtras;
    private final AdViewFactory factory;
    private LorlevikAdView adView;

    public LorlevikMediationBannerBridge(Context context, CustomEventBannerListener listener, String serverParameter, AdSize adSize,
                                         MediationAdRequest mediationRequest, Bundle customEventExtras, AdViewFactory factory) {
        this.context = context;
        this.listener = listener;
        this.serverParameter = serverParameter;
        this.customEventExtras = customEventExtras;
        this.factory = factory;
    }

    /** The server parameter is "groupId,unitId". */
    public void loadAd() {
        String[] params = serverParameter == null ? new String[0] : serverParameter.split(",");
        if (params.length < 2) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        adView = factory.create(context, params[0], params[1], null, null, LorlevikMediationUtils.convertAdRequestTarget(customEventExtras),
                errorCode -> listener.onAdFailedToLoad(LorlevikMediationUtils.convertLorlevikErrorCodeToGmaAdRequest(errorCode)));
        adView.loadAd();
    }

    public void onDestroy() {
        adView = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
