// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves:
// builds the extras bundle that the AdMob custom event reads.
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdUtil {
    private DTBAdUtil() {
    }

    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("amazon_custom_event_slot_uuid", slotUuid);
        bundle.putInt("amazon_custom_event_width", width);
        bundle.putInt("amazon_custom_event_height", height);
        return bundle;
    }
}
