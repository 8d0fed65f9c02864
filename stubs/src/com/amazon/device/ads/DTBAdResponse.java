// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves:
// a bid response. The stand-in never makes one, since it wins no bid.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DTBAdResponse {
    private final List<DTBAdSize> sizes;
    private final Map<String, List<String>> targeting;

    public DTBAdResponse(List<DTBAdSize> sizes, Map<String, List<String>> targeting) {
        this.sizes = sizes;
        this.targeting = targeting;
    }

    public List<DTBAdSize> getDTBAds() {
        return Collections.unmodifiableList(sizes);
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return Collections.unmodifiableMap(targeting);
    }
}
