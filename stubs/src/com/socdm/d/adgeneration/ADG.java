// Stand-in for the Ad Generation SDK (com.socdm.d.adgeneration), which no registry serves: the ad
// view. It keeps its settings and loads no ad: start() reports NO_AD to the listener on the main
// thread. Views handed to setAutomaticallyRemoveOnReload are removed from their parent on the next
// start().
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad view that keeps its settings but loads nothing: start() detaches the views given to
 * setAutomaticallyRemoveOnReload, then posts NO_AD to the listener on the main thread. stop()
 * clears started and drops that pending post, so a stop before the post runs suppresses the
 * report.
 */
public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50),
        RECT(300, 250),
        FREE(0, 0);

        private int width;
        private int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> removeOnReload = new ArrayList<>();
    private ADGListener listener;
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private boolean testMode;
    private boolean usePartsResponse;
    private boolean informationIconViewDefault = true;
    private DTBAdResponse headerBidding;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
        this.adFrameSize = size;
    }

    public AdFrameSize getAdFrameSize() {
        return adFrameSize;
    }

    public void setEnableTestMode(boolean enabled) {
        this.testMode = enabled;
    }

    public void setUsePartsResponse(boolean use) {
        this.usePartsResponse = use;
    }

    public void setInformationIconViewDefault(boolean use) {
        this.informationIconViewDefault = use;
    }

    public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
        this.headerBidding = response;
    }

    public void setAutomaticallyRemoveOnReload(View view) {
        removeOnReload.add(view);
    }

    public void start() {
        for (View view : removeOnReload) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        removeOnReload.clear();
        started = true;
        handler.post(() -> {
            if (started && listener != null) {
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }
}
