// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

import android.content.Context;

public class BidLiftBannerStarter {
    public interface Listener {
        void onFailedToLoad(LorlevikErrorCode errorCode);

        void onLeftApplication();

        void onLoaded(LorlevikAdView adView);
    }

    private final Listener listener;

    public BidLiftBannerStarter(String groupId, String unitId, String token, Listener listener) {
        this.listener = listener;
    }

    public void request(int width, int height, Context context, LorlevikAdRequestTargeting targeting) {
        listener.onFailedToLoad(LorlevikErrorCode.NO_ADS);
    }

    /** Nothing was loaded, so nothing is released. */
    public void unloadAd() {
    }
}
