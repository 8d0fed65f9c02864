/*
 * Adapts the 16:9 black-bar crop in ImageUtils to Picasso's transformation hook. The constant key
 * lets Picasso cache the cropped result under one name.
 */
package jp.solveren.melrotia.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropBlackAreaTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return ImageUtils.cropBlackArea(bitmap);
    }

    @Override
    public String key() {
        return "cropBlackArea()";
    }

}
