// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal.obfuscated;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class StarterBannerCustomEventLoader {
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback;

    public StarterBannerCustomEventLoader(MediationBannerAdConfiguration configuration,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        this.callback = callback;
    }

    public void load() {
        callback.onFailure("No ad");
    }
}
