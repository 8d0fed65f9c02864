package jp.solveren.melrotia.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.customview.ThumbnailView;

public class PlayListAdapter$PlayListViewHolder$$ViewInjector {
  /**
   * Fields are set in alphabetical order; a missing id throws, so earlier fields keep their views
   * while later ones stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final PlayListAdapter.PlayListViewHolder target, Object source) {
    target.actionMenuButton = (ImageButton) finder.findRequiredView(source, R.id.actionMenuButton, "field 'actionMenuButton'");
    target.cardChildView = (ViewGroup) finder.findRequiredView(source, R.id.cardChildView, "field 'cardChildView'");
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.dragHandler = (ImageView) finder.findRequiredView(source, R.id.dragHandler, "field 'dragHandler'");
    target.itemCountTextView = (TextView) finder.findRequiredView(source, R.id.itemCountTextView, "field 'itemCountTextView'");
    target.musicTitlesTextView = (TextView) finder.findRequiredView(source, R.id.musicTitlesTextView, "field 'musicTitlesTextView'");
    target.playTimeTextView = (TextView) finder.findRequiredView(source, R.id.playTimeTextView, "field 'playTimeTextView'");
    // Cast to ThumbnailView, so the view with this id must be that class or a subclass, or a
    // ClassCastException follows.
    target.thumbnailView = (ThumbnailView) finder.findRequiredView(source, R.id.thumbnailView, "field 'thumbnailView'");
    target.titleTextView = (TextView) finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
  }

  /**
   * Clears the same nine fields that inject sets; a field added to inject needs a matching line
   * here.
   */
  public static void reset(PlayListAdapter.PlayListViewHolder target) {
    target.actionMenuButton = null;
    target.cardChildView = null;
    target.checkBox = null;
    target.dragHandler = null;
    target.itemCountTextView = null;
    target.musicTitlesTextView = null;
    target.playTimeTextView = null;
    target.thumbnailView = null;
    target.titleTextView = null;
  }
}
