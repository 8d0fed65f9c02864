package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the BlurView library's set-up chain (the library is not served by any registry).
 */
public interface BlurViewFacade {
    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);
}
