/*
 * Frame layout for the player thumbnail, holding an image view and a pattern overlay that are
 * looked up by id once inflation finishes. setThumbnail stores the thumbnail and loads its data
 * source through the Picasso instance given by setPicasso, so setPicasso must come first. The
 * margin and pattern setters act on both children together.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.viewmodel.player.MusicThumbnail;

public class PlayerImageLayout extends FrameLayout
{
    /**
     * Set in onFinishInflate, so it and patternLayout are null until this layout has been inflated
     * from XML; the setters below depend on that.
     */
    ImageView imageView;

    FrameLayout patternLayout;

    private MusicThumbnail thumbnail;

    private Picasso picasso;

    public PlayerImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MusicThumbnail getThumbnail()
    {
        return thumbnail;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        this.imageView = (ImageView) findViewById(R.id.player_thumbnail);
        this.patternLayout = (FrameLayout) findViewById(R.id.player_thumbnail_pattern_layout);
    }

    public void setImageViewMargin(int margin)
    {
        // Both children must carry FrameLayout.LayoutParams; the same margin on all four sides of
        // both keeps the overlay aligned with the image.
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        FrameLayout.LayoutParams patternParams = (FrameLayout.LayoutParams) patternLayout.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        patternParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(imageParams);
        patternLayout.setLayoutParams(patternParams);

        imageView.requestLayout();
        patternLayout.requestLayout();
    }

    public void setPatternImageLayoutVisible(boolean visible)
    {
        // Hidden through alpha rather than visibility, so the pattern layout keeps its place in
        // the layout and only becomes transparent.
        final float alphaValue = visible ? 1f : 0f;
        patternLayout.setAlpha(alphaValue);
    }

    public void setPicasso(Picasso picasso)
    {
        this.picasso = picasso;
    }

    public void setThumbnail(MusicThumbnail musicThumbnail)
    {
        thumbnail = musicThumbnail;
        // The thumbnail's data source string goes to Picasso unchanged.
        setThumbnailSource(thumbnail.getDataSource());
    }

    public void setThumbnailSource(String source)
    {
        // Each load shows a placeholder drawable, then resizes to 138 by 72 pixels and
        // centre-crops into the image view, whatever the view's own size.
        RequestCreator requestCreator = picasso.load(source);
        requestCreator.placeholder(2131231119);
        requestCreator.resize(138, 72); // NOTE fixed size
        requestCreator.centerCrop();
        requestCreator.into(imageView);
    }

}
