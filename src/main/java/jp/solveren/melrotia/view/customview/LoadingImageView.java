/*
 * Image view whose background is a frame animation that runs while the view is attached and
 * visible. Attaching or becoming VISIBLE starts it, while detaching or any other visibility stops
 * it. The attach and detach hooks skip edit mode, so layout previews do not animate.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingImageView extends AppCompatImageView
{
    public LoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(2131231138);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The cast assumes the background is still the AnimationDrawable set in the
            // constructor; another background type would throw ClassCastException here.
            AnimationDrawable loading = (AnimationDrawable) getBackground();
            loading.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (!isInEditMode()) {
            AnimationDrawable loading = (AnimationDrawable) getBackground();
            loading.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The animation is only touched when a background exists, and isRunning keeps start from
        // being called again while it already runs.
        AnimationDrawable loading = (AnimationDrawable) getBackground();
        if (loading != null) {
            if (visibility != VISIBLE) {
                loading.stop();
            } else if (!loading.isRunning()) {
                loading.start();
            }
        }
        super.setVisibility(visibility);
    }
}
