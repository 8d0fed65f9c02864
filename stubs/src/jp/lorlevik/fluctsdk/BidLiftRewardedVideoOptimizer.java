// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

public class BidLiftRewardedVideoOptimizer {
    private final String unitId;
    private final BidLiftFullscreenVideoOptimizer.Listener listener;

    public BidLiftRewardedVideoOptimizer(String groupId, String unitId, String token, BidLiftFullscreenVideoOptimizer.Listener listener, LorlevikRewardedVideoSettings settings, Context context) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void load(Activity activity, LorlevikAdRequestTargeting targeting) {
        listener.onFailedToLoad(unitId, LorlevikErrorCode.NO_ADS);
    }

    public void show(Context context) {
        listener.onFailedToPlay(unitId, LorlevikErrorCode.NO_ADS);
    }
}
