/*
 * Binds an already inflated view that holds the player's range seek bar, its current-time and
 * duration texts, their containers, and a media summary view. There is no inflate method, so the
 * caller supplies the root, which bind treats as a LinearLayout. bind checks six ids in order and
 * throws a NullPointerException naming the first one with no view below the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.player.MelrotiaRangeSeekBar;
import jp.solveren.melrotia.ui.player.PlayerMediaSummaryView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerMediaSeekBarBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MelrotiaRangeSeekBar seekBar;

    @NonNull
    public final ConstraintLayout seekBarContainer;

    @NonNull
    public final TextView seekBarCurrentTime;

    @NonNull
    public final TextView seekBarDuration;

    @NonNull
    public final FrameLayout seekBarWrapper;

    /**
     * Found under player_media_summary_container and stored as the PlayerMediaSummaryView itself,
     * so the cast requires that id to sit on that view class.
     */
    @NonNull
    public final PlayerMediaSummaryView summary;

    public PlayerMediaSeekBarBinding(
            @NonNull LinearLayout rootView,
            @NonNull MelrotiaRangeSeekBar seekBar,
            @NonNull ConstraintLayout seekBarContainer,
            @NonNull TextView seekBarCurrentTime,
            @NonNull TextView seekBarDuration,
            @NonNull FrameLayout seekBarWrapper,
            @NonNull PlayerMediaSummaryView summary
    ) {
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

    /**
     * findChildViewById searches only below rootView, so none of these ids may sit on the root
     * itself. A root carrying player_media_seek_bar would still have that id reported as missing.
     */
    @NonNull
    public static PlayerMediaSeekBarBinding bind(@NonNull View rootView) {
        int viewId;
        // If rootView is not a ViewGroup, every lookup returns null, so the exception names
        // player_media_seek_bar.
        MelrotiaRangeSeekBar seekBar =
                (MelrotiaRangeSeekBar) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_seek_bar);
        if (seekBar == null) {
            return missingId(rootView, viewId);
        }

        // Each cast assumes the declared class. A mismatch throws ClassCastException instead of
        // reaching missingId.
        ConstraintLayout seekBarContainer =
                (ConstraintLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_seek_bar_container);
        if (seekBarContainer == null) {
            return missingId(rootView, viewId);
        }

        TextView seekBarCurrentTime =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_seek_bar_current_time);
        if (seekBarCurrentTime == null) {
            return missingId(rootView, viewId);
        }

        TextView seekBarDuration =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_seek_bar_duration);
        if (seekBarDuration == null) {
            return missingId(rootView, viewId);
        }

        FrameLayout seekBarWrapper =
                (FrameLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_seek_bar_wrapper);
        if (seekBarWrapper == null) {
            return missingId(rootView, viewId);
        }

        PlayerMediaSummaryView summary =
                (PlayerMediaSummaryView) ViewBindings.findChildViewById(rootView, viewId = R.id.player_media_summary_container);
        if (summary == null) {
            return missingId(rootView, viewId);
        }

        // The root cast comes last, so a root that is not a LinearLayout fails only after all six
        // lookups succeed.
        return new PlayerMediaSeekBarBinding(
                (LinearLayout) rootView,
                seekBar,
                seekBarContainer,
                seekBarCurrentTime,
                seekBarDuration,
                seekBarWrapper,
                summary
        );
    }

    /**
     * Always throws; the return type only lets bind end each failing branch with return.
     * getResourceName turns viewId into the full resource name used in the message.
     */
    @NonNull
    private static PlayerMediaSeekBarBinding missingId(@NonNull View rootView, int viewId) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
