// Stand-in for the RenderScript Intrinsics Replacement Toolkit (com.google.android.renderscript),
// which no registry serves: a blur of an ARGB_8888 bitmap by a radius of 1 to 25 pixels (a box
// blur run three times each way, close to a Gaussian), into a new bitmap.
package com.google.android.renderscript;

import android.graphics.Bitmap;

/**
 * Blurs with three rounds of a horizontal then vertical box average of width radius/3 (at least
 * 1), so radius 25 averages up to 17 pixels; edges average only the pixels in range, and the
 * result is always a new ARGB_8888 bitmap.
 */
public final class Toolkit {
    private Toolkit() {
    }

    public static Bitmap blur(Bitmap inputBitmap, int radius) {
        if (radius < 1 || radius > 25) {
            throw new IllegalArgumentException("The radius should be between 1 and 25. " + radius + " provided.");
        }
        Bitmap source = inputBitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? inputBitmap : inputBitmap.copy(Bitmap.Config.ARGB_8888, false);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int box = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, box, true);
            boxBlur(tmp, pixels, w, h, box, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
