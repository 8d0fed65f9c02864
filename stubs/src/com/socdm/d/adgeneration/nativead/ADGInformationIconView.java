// Stand-in for the Ad Generation SDK (com.socdm.d.adgeneration.nativead), which no registry
// serves: the small "i" mark shown on a native ad, placed at a corner.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws "i" or "i AD" on white with dark grey text or on black with white text, placed at the
 * given corner (top right by default); nativeAd is never read.
 */
public class ADGInformationIconView extends TextView {
    public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public enum BackgroundType { WHITE, BLACK }

    public ADGInformationIconView(Context context, ADGNativeAd nativeAd, boolean withText, Corner corner,
                                  BackgroundType backgroundType) {
        super(context);
        setText(withText ? "i AD" : "i");
        boolean white = backgroundType == BackgroundType.WHITE;
        setBackgroundColor(white ? Color.WHITE : Color.BLACK);
        setTextColor(white ? Color.DKGRAY : Color.WHITE);
        int gravity;
        switch (corner) {
            case TOP_LEFT: gravity = Gravity.TOP | Gravity.START; break;
            case BOTTOM_LEFT: gravity = Gravity.BOTTOM | Gravity.START; break;
            case BOTTOM_RIGHT: gravity = Gravity.BOTTOM | Gravity.END; break;
            default: gravity = Gravity.TOP | Gravity.END; break;
        }
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
    }
}
