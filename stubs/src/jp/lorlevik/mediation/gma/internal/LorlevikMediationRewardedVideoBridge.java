// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal;

import android.content.Context;

import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public class LorlevikMediationRewardedVideoBridge {
    private final MediationRewardedAd ad;

    public LorlevikMediationRewardedVideoBridge(MediationRewardedAd ad) {
        this.ad = ad;
    }

    /** The stand-in is no release of the SDK: it reports 0.0.0. */
    public VersionInfo sdkVersion() {
        return new VersionInfo(0, 0, 0);
    }

    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations) {
        callback.onInitializationSucceeded();
    }

    public void load(MediationRewardedAdConfiguration configuration,
                     MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure("No ad");
    }

    /** No ad was loaded, so there is nothing to show. */
    public void show() {
    }
}
