// Stand-in for the BlurView library (eightbitlab.com.blurview), which no registry serves: a
// FrameLayout that draws a blurred copy of what lies behind it in the root view it is set up
// with, using the given blur.BlurAlgorithm; with no algorithm it draws the frame-clear drawable.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import blur.BlurAlgorithm;

/**
 * Each onDraw draws the root into a bitmap at one-eighth scale, offset to this view's place in the
 * window, then blurs it and draws it scaled back up. While that is happening, draw() and onDraw
 * return at once so this view does not draw itself into its own background. With auto-update on,
 * each frame asks for another. Detaching destroys the algorithm, as does replacing it with another
 * one.
 */
public class BlurView extends FrameLayout {
    private static final float SCALE = 0.125f;

    private ViewGroup root;
    private Drawable frameClearDrawable;
    private BlurAlgorithm algorithm;
    private float radius = 16f;
    private boolean autoUpdate = true;
    private boolean drawingBackground;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView) {
        this.root = rootView;
        invalidate();
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm blurAlgorithm) {
        if (algorithm != null && algorithm != blurAlgorithm) {
            algorithm.destroy();
        }
        this.algorithm = blurAlgorithm;
        return this;
    }

    public BlurView setBlurRadius(float blurRadius) {
        this.radius = blurRadius;
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.autoUpdate = enabled;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawingBackground) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, w, h);
            frameClearDrawable.draw(canvas);
        }
        if (root == null || algorithm == null || w == 0 || h == 0) {
            return;
        }
        Bitmap background = Bitmap.createBitmap(Math.max(1, (int) (w * SCALE)), Math.max(1, (int) (h * SCALE)),
                Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(background);
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(location);
        backgroundCanvas.scale(SCALE, SCALE);
        backgroundCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        drawingBackground = true;
        try {
            root.draw(backgroundCanvas);
        } finally {
            drawingBackground = false;
        }
        Bitmap blurred = algorithm.blur(background, radius);
        canvas.save();
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.drawBitmap(blurred, 0f, 0f, null);
        canvas.restore();
        if (autoUpdate) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingBackground) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (algorithm != null) {
            algorithm.destroy();
            algorithm = null;
        }
    }

    /** The root view the background is taken from. */
    public View getBlurRoot() {
        return root;
    }
}
