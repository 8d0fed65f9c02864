/*
 * Binds the ad seek bar view: a LinearLayout root with a range progress bar, current time and
 * duration texts, their container and wrapper, and a nested ad summary block. There is no inflate
 * here, so bind receives an existing view. bind finds five views by id, then finds the summary
 * container and binds it through PlayerAdInfoBinding.bind, keeping the result as summary. A
 * missing id at either level ends binding with a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import it.sephiroth.android.library.rangeseekbar.RangeProgressBar;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerAdSeekBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RangeProgressBar seekBar;

  @NonNull
  public final ConstraintLayout seekBarContainer;

  @NonNull
  public final TextView seekBarCurrentTime;

  @NonNull
  public final TextView seekBarDuration;

  @NonNull
  public final FrameLayout seekBarWrapper;

  /**
   * Nested binding built from the player_ad_summary_container view. It gives access to that
   * block's distributor, message, icon and title.
   */
  @NonNull
  public final PlayerAdInfoBinding summary;

  public PlayerAdSeekBarBinding(@NonNull LinearLayout rootView,
      @NonNull RangeProgressBar seekBar, @NonNull ConstraintLayout seekBarContainer,
      @NonNull TextView seekBarCurrentTime, @NonNull TextView seekBarDuration,
      @NonNull FrameLayout seekBarWrapper, @NonNull PlayerAdInfoBinding summary) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.seekBarCurrentTime = seekBarCurrentTime;
    this.seekBarDuration = seekBarDuration;
    this.seekBarWrapper = seekBarWrapper;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAdSeekBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.player_ad_seek_bar;
      RangeProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.player_ad_seek_bar_container;
      ConstraintLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.player_ad_seek_bar_current_time;
      TextView seekBarCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCurrentTime == null) {
        break missingId;
      }

      id = R.id.player_ad_seek_bar_duration;
      TextView seekBarDuration = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration == null) {
        break missingId;
      }

      id = R.id.player_ad_seek_bar_wrapper;
      FrameLayout seekBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (seekBarWrapper == null) {
        break missingId;
      }

      id = R.id.player_ad_summary_container;
      // Looked up as a plain View because it is only handed on to PlayerAdInfoBinding.bind, which
      // casts it to ConstraintLayout itself.
      View summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }
      // A child missing inside the summary throws from the nested bind, naming that child's id
      // rather than an id of this layout. The labelled block here never sees it.
      PlayerAdInfoBinding summary = PlayerAdInfoBinding.bind(summaryContainer);

      return new PlayerAdSeekBarBinding((LinearLayout) rootView, seekBar, seekBarContainer,
          seekBarCurrentTime, seekBarDuration, seekBarWrapper, summary);
    }
    // Only the six lookups in this method reach here. For example, a missing wrapper leaves id at
    // player_ad_seek_bar_wrapper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
