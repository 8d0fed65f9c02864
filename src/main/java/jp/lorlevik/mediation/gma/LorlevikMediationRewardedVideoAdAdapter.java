package jp.lorlevik.mediation.gma;

import android.content.Context;

import dc.a_2;
import dc.b_2;
import dc.d0_2;
import dc.e_2;
import dc.n_2;
import dc.w_2;
import dc.x_2;
import dc.y_2;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.LorlevikMediationRewardedVideoBridge;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationRewardedVideoAdAdapter extends a_2 implements w_2 {
    /**
     * Created in initialize, or on demand in loadRewardedAd if a load comes first. The version
     * getters and showAd dereference it without a check, so one of those calls must come first.
     */
    private LorlevikMediationRewardedVideoBridge mBridge;

    @Override
    public d0_2 getSDKVersionInfo() {
        return mBridge.sdkVersion();
    }

    @Override
    public d0_2 getVersionInfo() {
        return mBridge.sdkVersion();
    }

    @Override
    public void initialize(Context context, b_2 initializationCompleteCallback, List<n_2> mediationConfigurations) {
        // initialize always replaces any bridge, including one an earlier load created.
        mBridge = new LorlevikMediationRewardedVideoBridge(this);
        mBridge.initialize(context, initializationCompleteCallback, mediationConfigurations);
    }

    @Override
    public void loadRewardedAd(y_2 mediationRewardedAdConfiguration, e_2<w_2, x_2> mediationAdLoadCallback) {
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
