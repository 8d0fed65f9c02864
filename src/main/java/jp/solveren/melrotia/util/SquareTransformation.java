/*
 * Picasso transformation that hands each source bitmap, together with the configured size and
 * padding, to ImageUtils.centerCropSquare and returns its result.
 */
package jp.solveren.melrotia.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class SquareTransformation implements Transformation {
	private int size;
	private int padding;

	public SquareTransformation(int size, int padding) {
		this.size = size;
		this.padding = padding;
	}

	@Override
	public Bitmap transform(Bitmap source){
		return ImageUtils.centerCropSquare(source, size, padding);
	}

	@Override
	public String key() {
		// Picasso uses this string to tell transformations apart in its cache; for a size of 100
		// it is square(100).
		return String.format("square(%d)", size);
	}
}
