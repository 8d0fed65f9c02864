// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal;

public final class LorlevikMediationInitializer {
    private LorlevikMediationInitializer() {
    }

    /** The stand-in has no mediation set-up to run. */
    public static void initGmaMediation() {
    }
}
