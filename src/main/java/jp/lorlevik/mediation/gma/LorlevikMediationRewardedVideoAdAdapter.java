package jp.lorlevik.mediation.gma;

import android.content.Context;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.LorlevikMediationRewardedVideoBridge;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationRewardedVideoAdAdapter extends Adapter implements MediationRewardedAd {
    /**
     * Created in initialize, or on demand in loadRewardedAd or the version getters if one of
     * those comes first. showAd dereferences it without a check, so a load must come first.
     */
    private LorlevikMediationRewardedVideoBridge mBridge;

    @Override
    public VersionInfo getSDKVersionInfo() {
        if (mBridge == null) {
            mBridge = new LorlevikMediationRewardedVideoBridge(this);
        }
        return mBridge.sdkVersion();
    }

    @Override
    public VersionInfo getVersionInfo() {
        if (mBridge == null) {
            mBridge = new LorlevikMediationRewardedVideoBridge(this);
        }
        return mBridge.sdkVersion();
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        // initialize always replaces any bridge, including one an earlier load created.
        mBridge = new LorlevikMediationRewardedVideoBridge(this);
        mBridge.initialize(context, initializationCompleteCallback, mediationConfigurations);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        if (mBridge == null) {
            mBridge = new LorlevikMediationRewardedVideoBridge(this);
        }
        mBridge.load(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    }

    @Override
    public void showAd(Context context) {
        mBridge.show();
    }

}
