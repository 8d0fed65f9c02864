// Stand-in for the Amazon Publisher Services AdMob adapter (com.amazon.admob_adapter), which no
// registry serves: the banner custom event. It loads no ad and reports a no-fill to its listener.
package com.amazon.admob_adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public final class APSAdMobCustomBannerSingleEvent implements CustomEventBanner {
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
