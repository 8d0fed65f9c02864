// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
// The adapters only pass it on; the stand-in holds no setting.
package jp.lorlevik.fluctsdk;

public class LorlevikRewardedVideoSettings {
}
