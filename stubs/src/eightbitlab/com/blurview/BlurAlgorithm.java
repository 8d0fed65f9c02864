package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Stand-in for the BlurView library's blur algorithm interface (the library is not served by any registry).
 */
public interface BlurAlgorithm {
    /**
     * Blurs the bitmap with the given radius and returns the result (it may be the same bitmap).
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
