/*
 * Binds PlayerView's layout children into its package-visible fields and clears them again. inject
 * looks up each view by resource id through the ButterKnife finder and casts it to the field's
 * type; a required view that is absent makes the finder throw with the quoted description. reset
 * nulls the same fields so the views can be released. The three lists hold the four menu entries
 * in one shared order: play-list toggle, detail, video, share.
 */
package jp.solveren.melrotia.view;

import androidx.appcompat.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.customview.FloatingActionButton;

public class PlayerView$$ViewInjector {
  /**
   * Lookups run in field order, so the first missing id stops inject with an exception and leaves
   * the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final PlayerView target, Object source) {
    target.playingToolbar = (LinearLayout) finder.findRequiredView(source, R.id.playingToolbar, "field 'playingToolbar'");
    target.musicToolbar = (Toolbar) finder.findRequiredView(source, R.id.musicToolbar, "field 'musicToolbar'");
    target.musicTitleTextView = (TextView) finder.findRequiredView(source, R.id.musicTitleTextView, "field 'titleTextView'");
    target.playingMusicTitleTextView = (TextView) finder.findRequiredView(source, R.id.playingMusicTitleTextView, "field 'playingMusicTitleTextView'");
    target.musicControlTitleTextView = (TextView) finder.findRequiredView(source, R.id.musicControlTitleTextView, "field 'musicControlTitleTextView'");
    target.playingImageView = (ImageView) finder.findRequiredView(source, R.id.playingImageView, "field 'playingImageView'");
    target.containerView = (FrameLayout) finder.findRequiredView(source, R.id.musicContainerView, "field 'containerView'");
    target.thumbnailViewPager = (VerticalViewPager) finder.findRequiredView(source, R.id.thumbnailViewPager, "field 'thumbnailViewPager'");
    target.repeatButton = (ImageButton) finder.findRequiredView(source, R.id.repeatButton, "field 'repeatButton'");
    target.shuffleButton = (ImageButton) finder.findRequiredView(source, R.id.shuffleButton, "field 'shuffleButton'");
    target.playButton = (ImageButton) finder.findRequiredView(source, R.id.playButton, "field 'playButton'");
    target.nextButton = (ImageButton) finder.findRequiredView(source, R.id.nextButton, "field 'nextButton'");
    // The field previousButton is looked up under the id previosButton; the id must match the
    // layout exactly or the lookup fails.
    target.previousButton = (ImageButton) finder.findRequiredView(source, R.id.previosButton, "field 'previousButton'");
    target.playingMusicPauseButton = (ImageButton) finder.findRequiredView(source, R.id.playingMusicPauseButton, "field 'playingMusicPauseButton'");
    target.musicSlider = (SeekBar) finder.findRequiredView(source, R.id.musicSlider, "field 'slider'");
    target.playerControlFab = (FloatingActionButton) finder.findRequiredView(source, R.id.playerControlFab, "field 'playerControlFab'");
    target.fabMenuView = (RelativeLayout) finder.findRequiredView(source, R.id.fabMenuView, "field 'fabMenuView'");
    // There is no cast here: fabMenuBackground is held as a plain View, so any widget type can
    // carry this id.
    target.fabMenuBackground = finder.findRequiredView(source, R.id.fabMenuBackground, "field 'fabMenuBackground'");
    // The togglePlayListFab view is also the first element of fabs, so addToPlayListFab and
    // fabs.get(0) are one object. PlayerView relies on this: it animates that button on its own
    // and handles fabs from index 1 separately.
    target.addToPlayListFab = (FloatingActionButton) finder.findRequiredView(source, R.id.togglePlayListFab, "field 'addToPlayListFab'");
    target.currentPositionTextView = (TextView) finder.findRequiredView(source, R.id.currentPositionTextView, "field 'currentPositionTextView'");
    target.lengthTextView = (TextView) finder.findRequiredView(source, R.id.lengthTextView, "field 'lengthTextView'");
    // Order matters: PlayerView staggers its animations with indexOf on these lists and skips
    // index 0 of fabs.
    target.fabs = ButterKnife.Finder.listOf(
        (FloatingActionButton) finder.findRequiredView(source, R.id.togglePlayListFab, "fabs"),
        (FloatingActionButton) finder.findRequiredView(source, R.id.showDetailFab, "fabs"),
        (FloatingActionButton) finder.findRequiredView(source, R.id.playVideoFab, "fabs"),
        (FloatingActionButton) finder.findRequiredView(source, R.id.shareItemFab, "fabs")
    );
    // The labels follow the same order as fabs, so index i here belongs to button i there.
    target.fabTextViews = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, R.id.addToPlayListFabTextView, "fabTextViews"),
        (TextView) finder.findRequiredView(source, R.id.showDetailTextView, "fabTextViews"),
        (TextView) finder.findRequiredView(source, R.id.playVideoFabTextView, "fabTextViews"),
        (TextView) finder.findRequiredView(source, R.id.shareItemFabTextView, "fabTextViews")
    );
    // The same four entries again, this time as their LinearLayout containers and in the same
    // order.
    target.fabLayouts = ButterKnife.Finder.listOf(
        (LinearLayout) finder.findRequiredView(source, R.id.addToPlayListFabLayout, "fabLayouts"),
        (LinearLayout) finder.findRequiredView(source, R.id.showDetailFabLayout, "fabLayouts"),
        (LinearLayout) finder.findRequiredView(source, R.id.playVideoFabLayout, "fabLayouts"),
        (LinearLayout) finder.findRequiredView(source, R.id.shareItemFabLayout, "fabLayouts")
    );
  }

  /**
   * Nulls every field that inject fills, the three lists included. After this, any PlayerView
   * method that touches these views throws NullPointerException until inject runs again.
   */
  public static void reset(PlayerView target) {
    target.playingToolbar = null;
    target.musicToolbar = null;
    target.musicTitleTextView = null;
    target.playingMusicTitleTextView = null;
    target.musicControlTitleTextView = null;
    target.playingImageView = null;
    target.containerView = null;
    target.thumbnailViewPager = null;
    target.repeatButton = null;
    target.shuffleButton = null;
    target.playButton = null;
    target.nextButton = null;
    target.previousButton = null;
    target.playingMusicPauseButton = null;
    target.musicSlider = null;
    target.playerControlFab = null;
    target.fabMenuView = null;
    target.fabMenuBackground = null;
    target.addToPlayListFab = null;
    target.currentPositionTextView = null;
    target.lengthTextView = null;
    target.fabs = null;
    target.fabTextViews = null;
    target.fabLayouts = null;
  }
}
