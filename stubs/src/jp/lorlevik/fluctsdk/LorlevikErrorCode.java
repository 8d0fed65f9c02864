// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

public enum LorlevikErrorCode {
    NO_ADS("No ads");

    public final String label;

    LorlevikErrorCode(String label) {
        this.label = label;
    }
}
