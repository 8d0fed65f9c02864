// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves:
// a bid request. It wins no bid: loadAd reports NO_FILL to the callback on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }

    public List<DTBAdSize> getSizes() {
        return sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid: ad service not available")));
    }
}
