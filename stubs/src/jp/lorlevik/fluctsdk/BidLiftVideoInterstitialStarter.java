// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

public class BidLiftVideoInterstitialStarter {
    private final String unitId;
    private final BidLiftFullscreenVideoStarter.Listener listener;

    public BidLiftVideoInterstitialStarter(String groupId, String unitId, String token, BidLiftFullscreenVideoStarter.Listener listener, LorlevikVideoInterstitialSettings settings, LorlevikAdRequestTargeting targeting,
                                           LogEventDataProvider dataProvider, LogEventRecorder recorder) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void load(Activity activity) {
        listener.onFailedToLoad(unitId, LorlevikErrorCode.NO_ADS);
    }

    public void show(Context context) {
        listener.onFailedToPlay(unitId, LorlevikErrorCode.NO_ADS);
    }
}
