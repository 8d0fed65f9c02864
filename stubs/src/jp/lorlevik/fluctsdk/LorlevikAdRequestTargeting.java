// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
package jp.lorlevik.fluctsdk;

public class LorlevikAdRequestTargeting {
    private boolean childDirectedTreatmentRequired;

    public boolean isChildDirectedTreatmentRequired() {
        return childDirectedTreatmentRequired;
    }

    public void setIsChildDirectedTreatmentRequired(boolean required) {
        childDirectedTreatmentRequired = required;
    }
}
