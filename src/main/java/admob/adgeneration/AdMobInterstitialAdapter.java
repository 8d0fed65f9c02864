/*
 * Relays interstitial ad events to a mediation load callback and to the mediation ad object that
 * callback returns on success. The loadHandled flag lets only the first success or failure reach
 * loadCallback, and the close handler clears it so the next load result is reported again. Event
 * forwarding goes through mediationAd, which is set only after a successful load.
 */
package admob.adgeneration;

import android.content.Context;
import android.util.Log;

import bk.a_2;
import bk.d_2;

import dc.e_2;
import dc.p_2;
import dc.q_2;

/**
 * Interstitial ad listener that forwards Ad Generation ad events to the mediation callbacks.
 */
public final class AdMobInterstitialAdapter extends d_2 implements p_2 {

    /**
     * Guards loadCallback so that it receives one result per load cycle.
     */
    public boolean loadHandled = false;

    // The interstitial ad object.
    public a_2 adInterstitial;

    // Notified when the ad request succeeds or fails.
    public final e_2<p_2, q_2> loadCallback;

    // Notified when ad events occur.
    public q_2 mediationAd;

    public AdMobInterstitialAdapter(a_2 adInterstitial,
                                    e_2<p_2, q_2> loadCallback) {
        this.adInterstitial = adInterstitial;
        this.loadCallback = loadCallback;
    }

    @Override
    public void c() {
        Log.d("ADGAdMobMediation", "Interstitial onAdClicked.");
        if (mediationAd != null) {
            mediationAd.i();
            mediationAd.a();
        }
    }

    @Override
    public void d(com.socdm.d.adgeneration.d_2.a_2 reason) {
        Log.e("ADGAdMobMediation", "Interstitial Failed to Received ad.");
        if (!loadHandled) {
            loadHandled = true;

            String message = "onFailedToReceiveAd : ADGErrorCode = " + reason;
            if (null != loadCallback) {
                // Code 3, with a message such as "onFailedToReceiveAd : ADGErrorCode = X" that
                // createLoadError then prefixes.
                loadCallback.b(AdapterUtils.createLoadError(3, message));
            } else {
                Log.e("ADGAdMobMediation", message);
            }
        }
    }

    @Override
    public void f() {
        Log.d("ADGAdMobMediation", "Interstitial Received ad.");
        if (!loadHandled) {
            loadHandled = true;
            if (null != loadCallback) {
                mediationAd = loadCallback.onSuccess(this);
            }
        }
    }

    @Override
    public void h() {
        Log.d("ADGAdMobMediation", "Interstitial onCloseInterstitial.");
        if (null != mediationAd) {
            mediationAd.d();
        }
        loadHandled = false;
    }

    @Override
    public void showAd(Context context) {
        Log.d("ADGAdMobMediation", "Interstitial showAd.");
        // When r() returns false, two calls go to mediationAd; otherwise e() gets a code 3 error.
        // mediationAd is used without a null check, so a successful load must come first.
        if (!adInterstitial.r()) {
            mediationAd.b();
            mediationAd.h();
        } else {
            mediationAd.e(AdapterUtils.createLoadError(
                    3, "Failed to open the interstitial window."));
        }
    }
}
