package admob.adgeneration;

import android.util.Log;
import android.view.View;

import com.socdm.adgeneration.a_2;
import com.socdm.adgeneration.d_2;
import com.socdm.adgeneration.e_2;

import dc.j_2;
import dc.k_2;

/**
 * Ad listener that forwards Ad Generation ad events to the mediation callbacks.
 */
public final class AdMobNativeAdapter extends e_2 implements j_2 {

    public a_2 adView;

    // Notified when the ad request succeeds or fails.
    public final dc.e_2<j_2, k_2> loadCallback;

    // Notified when ad events occur.
    public k_2 mediationAd;

    public AdMobNativeAdapter(a_2 adView,
                              dc.e_2<j_2, k_2> loadCallback) {
        this.adView = adView;
        this.loadCallback = loadCallback;
    }

    /**
     * Called when an ad click is detected.
     */
    @Override
    public void c() {
        Log.d("ADGAdMobMediation", "onAdClicked.");
        if (mediationAd != null) {
            mediationAd.i();
            mediationAd.a();
        }
    }

    /**
     * Called when the ad could not be received.
     */
    @Override
    public void d(d_2.a_2 reason) {
        Log.d("ADGAdMobMediation", "Failed to Received ad.");
        // Only these four reasons report a load failure, with code 3. Any other reason calls g0()
        // on the ad view instead, and the load callback is not told here.
        switch (reason) {
            case EXCEED_LIMIT:
            case NEED_CONNECTION:
            case RECEIVED_FILLER:
            case NO_AD:
                loadCallback.b(
                        AdapterUtils.createLoadError(3,
                                "onFailedToReceiveAd : ADGErrorCode = " + reason));
                break;
            default:
                if (null != adView) {
                    adView.g0();
                }
        }
    }

    /**
     * This method is called when a ad data is received successfully.
     */
    @Override
    public void f() {
        Log.d("ADGAdMobMediation", "Received ad.");
        // With no ad view, getView would have nothing to return, so the load is reported as failed
        // with code 0.
        if (adView == null) {
            sb.a_2 error = new sb.a_2(0, null, null);
            loadCallback.b(error);
            return;
        }

        if (null != loadCallback) {
            // mediationAd is set only here, so clicks that arrive before a successful load are
            // logged but not forwarded.
            mediationAd = loadCallback.onSuccess(this);
            mediationAd.h();
        } else {
            Log.e("ADGAdMobMediation", "MediationAdLoadCallback is null.");
        }
    }

    @Override
    public void g(Object ad) {
        Log.e("ADGAdMobMediation", "Not implemented native ad");

        // For example, a String ad gives "Not implemented native ad [(String)]" and a null ad
        // gives "Not implemented native ad []".
        String message = "Not implemented native ad [" +
                ((ad != null) ? "(" + ad.getClass().getSimpleName() + ")" : "") +
                "]";
        Log.e("ADGAdMobMediation", message);

        if (null != loadCallback) {
            loadCallback.b(AdapterUtils.createLoadError(0, message));
        } else {
            Log.e("ADGAdMobMediation", "MediationAdLoadCallback is null.");
        }
    }

    @Override
    public View getView() {
        return adView;
    }
}
