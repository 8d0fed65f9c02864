/*
 * Connects the Lorlevik network to Google Mobile Ads mediation for banner, interstitial and
 * rewarded formats. The mediation SDK first calls initialize, which reports success straight away,
 * and then one load method per request. Each load method hands its configuration and load callback
 * to a format-specific loader, stores that loader in a field and starts it. Version queries return
 * fixed triples with no parsing step.
 */
package jp.lorlevik.mediation.gma;

import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import android.content.Context;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.obfuscated.SearchResultViewModel;
import jp.lorlevik.mediation.gma.internal.obfuscated.InterstitialCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.RewardedCustomEventLoader;

public class LorlevikMediationAdapter extends Adapter {
    /**
     * Each field holds only the loader from the most recent request of its format; a new request
     * overwrites it, so an earlier loader stays referenced here only until the next load of the
     * same format.
     */
    private SearchResultViewModel lorlevikMediationBannerCustomEventLoader;
    private InterstitialCustomEventLoader lorlevikMediationInterstitialCustomEventLoader;
    private RewardedCustomEventLoader lorlevikMediationRewardedCustomEventLoader;

    // AdMobのSDKが初期化された際に呼ばれるメソッド
    @Override
    public void initialize(
            final Context context,
            final InitializationCompleteCallback initializationCallback,
            final List<MediationConfiguration> mediationConfigurations) {
        // Initialization succeeds even with an empty configuration list or a null context, since
        // neither is read.
        initializationCallback.onInitializationSucceeded();
    }

    // バナー広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadBannerAd(
            final MediationBannerAdConfiguration mediationBannerAdConfiguration,
            final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
            // The loader receives the SDK's callback, so this method returns after starting the
            // load without reporting success or failure itself.
            lorlevikMediationBannerCustomEventLoader = new SearchResultViewModel(mediationBannerAdConfiguration, mediationAdLoadCallback);
            // load() runs after the field is assigned, so the field already points at the current
            // loader while it loads.
            lorlevikMediationBannerCustomEventLoader.load();
    }

    // インタースティシャル広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadInterstitialAd(
            final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
            // Same order as banners: replace the stored interstitial loader first, then start it.
            lorlevikMediationInterstitialCustomEventLoader = new InterstitialCustomEventLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
            lorlevikMediationInterstitialCustomEventLoader.load();
    }

    // リワード広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadRewardedAd(
            final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
            // Rewarded requests follow the same replace-then-load order, and the previous rewarded
            // loader is dropped from this field.
            lorlevikMediationRewardedCustomEventLoader = new RewardedCustomEventLoader(mediationRewardedAdConfiguration,
                    mediationAdLoadCallback);
            lorlevikMediationRewardedCustomEventLoader.load();
    }

    // 接続している広告ネットワークSDKのバージョン情報を返却するメソッド
    @Override
    public VersionInfo getSDKVersionInfo() {
        // SDK and adapter versions are both 9.9.12. Changing one without the other makes them
        // differ, unlike in the sibling Lorlevik adapters.
        return new VersionInfo(9, 9, 12);
    }

    // 当Adapterのバージョン情報を返却するメソッド
    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(9, 9, 12);
    }
}
