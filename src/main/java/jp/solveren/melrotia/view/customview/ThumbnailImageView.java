/*
 * Stacks an ImageView showing a placeholder with, when the pattern effect is on, a view drawn with
 * a pattern background on top of it. The constructor reads the effect flag, placeholder and
 * pattern resource from XML attributes, then calls rebuildViews. setShowPatternEffect reruns
 * rebuildViews, and getImageView gives callers the lower image to load into.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import jp.solveren.melrotia.R;

/**
 * 背景の表示パターンを挟んだ画像を表示するためのView。
 */
public class ThumbnailImageView extends FrameLayout {
    private ImageView imageView;
    private View patternView;

    /**
     * The placeholder is loaded once in the constructor and stays null when tiv_placeholder is not
     * set.
     */
    private Drawable placeholderDrawable;
    private int patternResId;
    private boolean showPatternEffect;


    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailImageView);
        showPatternEffect = attributes.getBoolean(R.styleable.ThumbnailImageView_tiv_showPatternEffect, false);
        int placeHolderResId = attributes.getResourceId(R.styleable.ThumbnailImageView_tiv_placeholder, 0);
        // A fixed resource id is the fallback when tiv_pattern is not set.
        patternResId = attributes.getResourceId(R.styleable.ThumbnailImageView_tiv_pattern, 2131230862);
        if (placeHolderResId != 0) {
            placeholderDrawable = ContextCompat.getDrawable(context, placeHolderResId);
        }

        // placeholderDrawable must already be loaded here, because the ImageView takes it only
        // when it is created.
        rebuildViews();

        attributes.recycle();
    }

    /**
     * 子Viewを作り直す。
     *
     * {@link #showPatternEffect}が有効な場合は、画像の上にパターン表示用のViewを重ねる。
     */
    private void rebuildViews() {
        // Both children are removed, but the ImageView survives in its field and is added back, so
        // an image already loaded into it is kept when the effect is toggled.
        removeAllViews();
        ViewGroup.LayoutParams lpMatchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (this.imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(lpMatchParent);
            // The placeholder is only applied when the view is first created, not on later
            // rebuilds.
            imageView.setImageDrawable(placeholderDrawable);
        }
        addView(imageView);

        if (!showPatternEffect) {
            // removeAllViews has already detached the old pattern view; dropping the reference
            // means a new one is created if the effect is turned back on.
            patternView = null;
        } else {
            if (patternView == null) {
                patternView = new ImageView(getContext());
            }
            patternView.setBackgroundResource(patternResId);
            patternView.setLayoutParams(lpMatchParent);
            // Index 1 places the pattern above the image at index 0, so the pattern draws over it.
            addView(patternView, 1);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setShowPatternEffect(boolean showPatternEffect) {
        this.showPatternEffect = showPatternEffect;
        rebuildViews();
    }
}
