/*
 * Registers the Starter variant of the Lorlevik integration as a Google Mobile Ads mediation
 * adapter. The mediation SDK calls initialize, which succeeds immediately, and afterwards one load
 * method for each banner, interstitial or rewarded request. Each load method builds the matching
 * Starter loader from the SDK's configuration and load callback and calls its load(). Because the
 * callback is handed on, this class never reports a load result itself. Both version methods
 * return the constant 9.9.12.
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

import jp.lorlevik.mediation.gma.internal.obfuscated.StarterBannerCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.StarterInterstitialCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.StarterRewardedCustomEventLoader;

/**
 * Keeps no state. Each request builds a fresh Starter loader in a local variable, and nothing here
 * references it after load() returns. LorlevikMediationAdapter, by contrast, keeps its loaders in
 * fields.
 */
public class LorlevikMediationAdapterStarter extends Adapter {
    // AdMobのSDKが初期化された際に呼ばれるメソッド
    @Override
    public void initialize(
            final Context context,
            final InitializationCompleteCallback initializationCallback,
            final List<MediationConfiguration> mediationConfigurations) {
        // Neither the context nor the configuration list is read, so initialization succeeds
        // whatever the SDK passes, including an empty list.
        initializationCallback.onInitializationSucceeded();
    }

    // バナー広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadBannerAd(
            final MediationBannerAdConfiguration mediationBannerAdConfiguration,
            final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        // The banner configuration and callback go to the loader unchanged, and the loader is
        // started at once within this call.
        StarterBannerCustomEventLoader starterMediationBannerCustomEventLoader = new StarterBannerCustomEventLoader(
                mediationBannerAdConfiguration, mediationAdLoadCallback);
        starterMediationBannerCustomEventLoader.load();
    }

    // インタースティシャル広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadInterstitialAd(
            final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        // Interstitial loading starts before this method returns; any later outcome is reported
        // through the callback the loader now holds.
        StarterInterstitialCustomEventLoader starterMediationInterstitialCustomEventLoader = new StarterInterstitialCustomEventLoader(
                mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        starterMediationInterstitialCustomEventLoader.load();
    }

    // リワード広告の取得をリクエストする際に呼ばれるメソッド
    @Override
    public void loadRewardedAd(
            final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        // Rewarded requests use the same construct-then-load order as the other two formats.
        StarterRewardedCustomEventLoader starterMediationRewardedCustomEventLoader = new StarterRewardedCustomEventLoader(
                mediationRewardedAdConfiguration, mediationAdLoadCallback);
        starterMediationRewardedCustomEventLoader.load();
    }

    // 接続している広告ネットワークSDKのバージョン情報を返却するメソッド
    @Override
    public VersionInfo getSDKVersionInfo() {
        // SDK and adapter both report 9.9.12, the same triple as LorlevikMediationAdapter and
        // LorlevikMediationAdapterOptimizer.
        return new VersionInfo(9, 9, 12);
    }

    // 当Adapterのバージョン情報を返却するメソッド
    @Override
    public VersionInfo getVersionInfo() {
        // Must stay in step with getSDKVersionInfo and with the sibling adapters for all of them
        // to keep reporting one triple; editing only one method makes them differ.
        return new VersionInfo(9, 9, 12);
    }
}
