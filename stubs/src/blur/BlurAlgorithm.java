// Stand-in for the BlurView library (eightbitlab.com.blurview), which no registry serves: the
// algorithm a BlurView blurs its background with (blur.DefaultBlurAlgorithm implements it).
package blur;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /**
     * Blurs the bitmap by the radius and returns the result, which may be the same bitmap.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    /** Frees what the algorithm holds. */
    void destroy();
}
