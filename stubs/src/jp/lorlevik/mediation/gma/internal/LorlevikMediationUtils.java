// Stand-in for the internals of the lorlevik AdMob mediation adapter (jp.lorlevik.mediation.gma.internal), which no
// registry serves: only the members the adapters in jp/lorlevik/mediation/gma call. No ad is loaded; each request
// reports "no ad" through the AdMob callback it is handed.
package jp.lorlevik.mediation.gma.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;

public final class LorlevikMediationUtils {
    private LorlevikMediationUtils() {
    }

    public static int convertLorlevikErrorCodeToGmaAdRequest(LorlevikErrorCode errorCode) {
        return errorCode == LorlevikErrorCode.NO_ADS ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INTERNAL_ERROR;
    }

    public static LorlevikAdRequestTargeting convertAdRequestTarget(Bundle customEventExtras) {
        return new LorlevikAdRequestTargeting();
    }

    public static boolean isChildDirectedTreatmentRequired(MediationAdRequest mediationRequest) {
        return mediationRequest != null
                && mediationRequest.taggedForChildDirectedTreatment() == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
    }

    public static Activity assertContextIsActivity(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Passed context is not activity.");
        }
        return (Activity) context;
    }

    public static LorlevikVideoInterstitialSettings extraVideoInterstitialSettings(Bundle customEventExtras) {
        return new LorlevikVideoInterstitialSettings();
    }

    public static LorlevikRewardedVideoSettings extraRewardedVideoSettings(MediationRewardedAdConfiguration configuration) {
        return new LorlevikRewardedVideoSettings();
    }

    public static LorlevikAdRequestTargeting extraAdRequestTargeting(MediationRewardedAdConfiguration configuration) {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setIsChildDirectedTreatmentRequired(configuration.taggedForChildDirectedTreatment()
                == MediationRewardedAdConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        return targeting;
    }
}
