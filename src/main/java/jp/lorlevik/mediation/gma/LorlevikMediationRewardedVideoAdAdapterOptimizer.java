package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import dc.a_2;
import dc.b0_2;
import dc.b_2;
import dc.d0_2;
import dc.e_2;
import dc.n_2;
import dc.w_2;
import dc.x_2;
import dc.y_2;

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
public class LorlevikMediationRewardedVideoAdAdapterOptimizer extends a_2 implements w_2, b0_2 {
    private static final String TAG = LorlevikMediationRewardedVideoAdAdapterOptimizer.class.getSimpleName();

    private BidLiftRewardedVideoOptimizer optimizer;
    /**
     * Set only when a load succeeds. Every playback callback returns early while it is null, so
     * events before success are dropped.
     */
    private x_2 rewardedAdCallback;


    @Override
    public d0_2 getSDKVersionInfo() {
        // Both version getters return the same fixed value.
        return new d0_2(9, 1, 2);
    }

    @Override
    public d0_2 getVersionInfo() {
        return new d0_2(9, 1, 2);
    }


    @Override
    public void initialize(Context context, b_2 initializationCompleteCallback, List<n_2> mediationConfigurations) {
        // Completion is reported at once. Mediation init happens on each load instead.
        initializationCompleteCallback.b();
    }

    @Override
    public void loadRewardedAd(y_2 mediationRewardedAdConfiguration, final e_2<w_2, x_2> mediationAdLoadCallback) {
        LorlevikMediationInitializer.initGmaMediation();

        Bundle serverParameters = mediationRewardedAdConfiguration.d();
        // The server config arrives under the "parameter" key. A missing key is reported as a load
        // failure before split is reached.
        String serverParameter = serverParameters.getString("parameter");
        if (serverParameter == null) {
            Log.w(TAG, "No server parameter");
            mediationAdLoadCallback.a("No server parameter");
            return;
        }
        // The parameter must be "groupId,unitId,token". For example, "g,u,t" gives three parts,
        // but "g,u," gives two because split drops trailing empty strings, so it is rejected.
        String[] params = serverParameter.split(",");
        if (params.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            mediationAdLoadCallback.a("Invalid server parameter");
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
                mediationAdLoadCallback.a(unitId);
            }

            @Override
            public void onLoaded() {
                // The callback returned by onSuccess receives all later playback events.
                rewardedAdCallback = mediationAdLoadCallback.onSuccess(LorlevikMediationRewardedVideoAdAdapterOptimizer.this);
            }

            @Override
            public void onOpened() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.b();
            }

            @Override
            public void onShouldReward() {
                if (rewardedAdCallback == null) return;
                // Completion is signalled before the reward is passed to c().
                rewardedAdCallback.onVideoComplete();
                rewardedAdCallback.c(jc.b_2.a);
            }

            @Override
            public void onStarted() {
                if (rewardedAdCallback == null) return;
                // Start triggers h() and then g(), in that order.
                rewardedAdCallback.h();
                rewardedAdCallback.g();
            }

            @Override
            public void onClicked() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.i();
            }

            @Override
            public void onClosed() {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.d();
            }

            @Override
            public void onFailedToPlay(String unitId, LorlevikErrorCode lorlevikErrorCode) {
                if (rewardedAdCallback == null) return;
                rewardedAdCallback.f(unitId);
            }
        };

        // This check runs after parameter parsing, so a bad parameter is reported before a
        // non-Activity context.
        if (!(mediationRewardedAdConfiguration.a() instanceof Activity)) {
            Log.w(TAG, "Passed context is not activity.");
            mediationAdLoadCallback.a("Passed context is not activity.");
            return;
        }

        Activity activity = (Activity) mediationRewardedAdConfiguration.a();
        LorlevikRewardedVideoSettings settings = LorlevikMediationUtils.extraRewardedVideoSettings(mediationRewardedAdConfiguration);
        LorlevikAdRequestTargeting targeting = LorlevikMediationUtils.extraAdRequestTargeting(mediationRewardedAdConfiguration);
        // The optimizer keeps the application context, while load receives the Activity.
        optimizer = new BidLiftRewardedVideoOptimizer(groupId, unitId, token, fullscreenVideoListener, settings, activity.getApplicationContext());
        optimizer.load(activity, targeting);
    }

    @Override
    public void showAd(Context context) {
        // Requires a loadRewardedAd that got past all checks, since otherwise optimizer is null.
        optimizer.show(context);
    }

    @Override
    public void onImmersiveModeUpdated(boolean b) {

    }
}
