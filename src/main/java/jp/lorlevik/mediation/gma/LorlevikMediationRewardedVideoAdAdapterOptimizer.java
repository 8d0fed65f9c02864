/*
 * Implements the Google Mobile Ads rewarded-ad adapter on top of a BidLiftRewardedVideoOptimizer.
 * Initialization reports success immediately, and both version getters return a fixed 9.1.2.
 * loadRewardedAd reads the "parameter" server value, splits it into group ID, unit ID and token,
 * requires an Activity context, and loads the optimizer with settings and targeting taken from the
 * ad configuration. Its listener hands this adapter to GMA on load, keeps the returned
 * MediationRewardedAdCallback, and routes later playback events through it. showAd then shows the
 * optimizer's ad.
 */
package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.OnImmersiveModeUpdatedListener;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoOptimizer;
import jp.lorlevik.fluctsdk.BidLiftRewardedVideoOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationInitializer;
import jp.lorlevik.mediation.gma.internal.LorlevikMediationUtils;

/**
 * This is an adapter which lets Lorlevik testing custom events using the Google Mobile Ads SDK.
 */
public class LorlevikMediationRewardedVideoAdAdapterOptimizer extends Adapter implements MediationRewardedAd, OnImmersiveModeUpdatedListener {
    private static final String TAG = LorlevikMediationRewardedVideoAdAdapterOptimizer.class.getSimpleName();

    private BidLiftRewardedVideoOptimizer optimizer;
    /**
     * Set only when the optimizer reports a load; until then, every playback callback below
     * returns without doing anything.
     */
    private MediationRewardedAdCallback rewardedAdCallback;


    @Override
    public VersionInfo getSDKVersionInfo() {
        // Both getters report the same fixed version rather than querying any SDK.
        return new VersionInfo(9, 1, 2);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(9, 1, 2);
    }


    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        // Success is reported straight away with no work done here; GMA mediation is initialized
        // later, in loadRewardedAd.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        // Runs on every load, before any parameter check.
        LorlevikMediationInitializer.initGmaMediation();

        Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();
        // The adapter's configuration is read from the "parameter" key; a missing key fails the
        // load with a message rather than an error code.
        String serverParameter = serverParameters.getString("parameter");
        if (serverParameter == null) {
            Log.w(TAG, "No server parameter");
            mediationAdLoadCallback.onFailure("No server parameter");
            return;
        }
        String[] params = serverParameter.split(",");
        // For example, "g1,u1,tok" yields groupId g1, unitId u1 and token tok, while two or four
        // values fail the load.
        if (params.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            mediationAdLoadCallback.onFailure("Invalid server parameter");
            return;
        }
        String groupId = params[0];
        String unitId = params[1];
        String token = params[2];

        BidLiftFullscreenVideoOptimizer.Listener fullscreenVideoListener = new BidLiftFullscreenVideoOptimizer.Listener() {
            @Override
            public void onFailedToLoad(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                // The load failure is reported with unitId as its message, and lorlevikErrorCode is
                // not forwarded.
                mediationAdLoadCallback.onFailure(unitId);
            }

            @Override
            public void onLoaded() {
                // GMA returns the callback object for this ad when given the adapter as the loaded
                // MediationRewardedAd, and later events report through it.
                rewardedAdCallback = mediationAdLoadCallback.onSuccess(LorlevikMediationRewardedVideoAdAdapterOptimizer.this);
            }

            @Override
            public void onOpened() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.onAdOpened();
            }

            @Override
            public void onShouldReward() {
                if (rewardedAdCallback == null) return;
                // Completion is signalled before the reward is passed to onUserEarnedReward().
                rewardedAdCallback.onVideoComplete();
                rewardedAdCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            }

            @Override
            public void onStarted() {
                if (rewardedAdCallback == null) return;
                // Start triggers onVideoStart() and then reportAdImpression(), in that order.
                rewardedAdCallback.onVideoStart();
                rewardedAdCallback.reportAdImpression();
            }

            @Override
            public void onClicked() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.reportAdClicked();
            }

            @Override
            public void onClosed() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.onAdClosed();
            }

            @Override
            public void onFailedToPlay(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                if (rewardedAdCallback == null) return;
                // Playback failure is reported with unitId as the message, the same as load
                // failure, and the error code is dropped.
                rewardedAdCallback.onAdFailedToShow(unitId);
            }
        };

        // The Activity check comes after the listener is built but before any optimizer exists, so
        // a non-Activity context fails the load with no request made.
        if (!(mediationRewardedAdConfiguration.getContext() instanceof Activity)) {
            Log.w(TAG, "Passed context is not activity.");
            mediationAdLoadCallback.onFailure("Passed context is not activity.");
            return;
        }

        Activity activity = (Activity) mediationRewardedAdConfiguration.getContext();
        LorlevikRewardedVideoSettings settings = LorlevikMediationUtils.extraRewardedVideoSettings(mediationRewardedAdConfiguration);
        LorlevikAdRequestTargeting targeting = LorlevikMediationUtils.extraAdRequestTargeting(mediationRewardedAdConfiguration);
        // The optimizer gets the application context, while load() receives the Activity itself.
        optimizer = new BidLiftRewardedVideoOptimizer(groupId, unitId, token, fullscreenVideoListener, settings, activity.getApplicationContext());
        optimizer.load(activity, targeting);
    }

    @Override
    public void showAd(Context context) {
        // Uses the optimizer from the latest load, and the context passed by GMA goes straight to
        // show().
        optimizer.show(context);
    }

    @Override
    public void onImmersiveModeUpdated(boolean b) {

    }
}
