// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class LorlevikAdView extends FrameLayout {
    public interface Listener {
        void onFailedToLoad(LorlevikErrorCode errorCode);
    }

    private final Listener listener;

    public LorlevikAdView(Context context, String groupId, String unitId, Integer width, Integer height,
                          LorlevikAdRequestTargeting targeting, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadAd() {
        listener.onFailedToLoad(LorlevikErrorCode.NO_ADS);
    }
}
