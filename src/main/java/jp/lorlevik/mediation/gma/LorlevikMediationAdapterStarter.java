package jp.lorlevik.mediation.gma;

import mediation.AdapterVersion;
import mediation.MediationAdapter;
import mediation.InitializationCallback;
import mediation.MediationAdLoadCallback;
import mediation.MediationBannerAd;
import mediation.MediationBannerAdCallback;
import mediation.MediationBannerAdConfiguration;
import mediation.MediationConfiguration;
import mediation.MediationInterstitialAd;
import mediation.MediationInterstitialAdCallback;
import mediation.MediationInterstitialAdConfiguration;
import mediation.MediationRewardedAd;
import mediation.MediationRewardedAdCallback;
import mediation.MediationRewardedAdConfiguration;

import android.content.Context;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.obfuscated.StarterBannerCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.StarterInterstitialCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.StarterRewardedCustomEventLoader;

/**
 * Keeps no state. Each request builds a fresh Starter loader in a local variable, and nothing here
 * references it after load() returns. LorlevikMediationAdapter, by contrast, keeps its loaders in
 * fields.
 */
public class LorlevikMediationAdapterStarter extends MediationAdapter {
    // AdMobのSDKが初期化された際に呼ばれるメソッド
    @Override
    public void initialize(
            final Context context,
            final InitializationCallback initializationCallback,
            final List<MediationConfiguration> mediationConfigurations) {
        // Succeeds unconditionally; the context and configurations are unused, so nothing is
        // prepared before the first load.
        initializationCallback.onInitializationSucceeded();
    }

    // バナー広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadBannerAd(
            final MediationBannerAdConfiguration mediationBannerAdConfiguration,
            final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        // A new loader per request means two banner requests never share a loader instance.
        StarterBannerCustomEventLoader starterMediationBannerCustomEventLoader = new StarterBannerCustomEventLoader(
                mediationBannerAdConfiguration, mediationAdLoadCallback);
        starterMediationBannerCustomEventLoader.load();
    }

    // インタースティシャル広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadInterstitialAd(
            final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        StarterInterstitialCustomEventLoader starterMediationInterstitialCustomEventLoader = new StarterInterstitialCustomEventLoader(
                mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        starterMediationInterstitialCustomEventLoader.load();
    }

    // リワード広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadRewardedAd(
            final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        StarterRewardedCustomEventLoader starterMediationRewardedCustomEventLoader = new StarterRewardedCustomEventLoader(
                mediationRewardedAdConfiguration, mediationAdLoadCallback);
        starterMediationRewardedCustomEventLoader.load();
    }

    // 接続している広告ネットワークSDKのバージョン情報を返却するメソッド
    @Override
    public AdapterVersion getSDKVersionInfo() {
        // SDK and adapter both report 9.9.12, the same triple as LorlevikMediationAdapter and
        // LorlevikMediationAdapterOptimizer.
        return new AdapterVersion(9, 9, 12);
    }

    // 当Adapterのバージョン情報を返却するメソッド
    @Override
    public AdapterVersion getVersionInfo() {
        return new AdapterVersion(9, 9, 12);
    }
}
