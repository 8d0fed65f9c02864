// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

public final class BidLiftFullscreenVideoStarter {
    public interface Listener {
        void onFailedToLoad(String unitId, LorlevikErrorCode errorCode);

        void onLoad();

        void onOpened();

        void onShouldReward();

        void onStarted();

        void onClicked();

        void onClosed();

        void onFailedToPlay(String unitId, LorlevikErrorCode errorCode);
    }

    private BidLiftFullscreenVideoStarter() {
    }
}
