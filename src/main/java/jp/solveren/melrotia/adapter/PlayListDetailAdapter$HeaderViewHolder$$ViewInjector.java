/*
 * Binds a PlayListDetailAdapter.HeaderViewHolder to its views and unbinds it again. inject looks
 * up each view by resource id within source through ButterKnife's Finder and stores it in the
 * holder's fields. reset sets those same fields back to null.
 */
package jp.solveren.melrotia.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.view.customview.ThumbnailImageView;

public class PlayListDetailAdapter$HeaderViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PlayListDetailAdapter.HeaderViewHolder target, Object source) {
        // The quoted text names the field in the error ButterKnife raises when the id is not found
        // under source.
        target.itemCountTextView = (TextView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.itemCountTextView, "field 'itemCountTextView'");
        target.playTimeTextView = (TextView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.playTimeTextView, "field 'playTimeTextView'");
        target.titleTextView = (TextView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.titleTextView, "field 'titleTextView'");
        // The list keeps the order imageView1 to imageView4, so index 0 holds imageView1 and index
        // 3 holds imageView4.
        target.imageViews = ButterKnife.Finder.listOf(
            (ThumbnailImageView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.imageView1, "imageViews"),
            (ThumbnailImageView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.imageView2, "imageViews"),
            (ThumbnailImageView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.imageView3, "imageViews"),
            (ThumbnailImageView) finder.findRequiredView(source, jp.solveren.melrotia.R.id.imageView4, "imageViews"));
    }

    public static void reset(PlayListDetailAdapter.HeaderViewHolder target) {
        target.itemCountTextView = null;
        target.playTimeTextView = null;
        target.titleTextView = null;
        target.imageViews = null;
    }
}
