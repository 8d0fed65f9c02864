/*
 * Wraps an existing view tree holding a mini player: a ConstraintLayout root with a
 * MarqueeTextView title, an owner TextView, a RangeProgressBar inside a FrameLayout wrapper, and
 * an ImageView thumbnail. This class has no inflate method, so a caller obtains a binding only by
 * passing an already-present root to bind. bind resolves the five children by id in a fixed order
 * and calls the constructor once all are found. At the first absent id it throws an exception
 * naming that id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.sephiroth.android.library.rangeseekbar.RangeProgressBar;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.player.MarqueeTextView;

public final class MiniPlayerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MarqueeTextView miniPlayerMediaTitle;

    @NonNull
    public final TextView miniPlayerOwnerName;

    @NonNull
    public final RangeProgressBar miniPlayerSeekBar;

    @NonNull
    public final FrameLayout miniPlayerSeekBarWrapper;

    @NonNull
    public final ImageView miniPlayerThumbnail;

    public MiniPlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull MarqueeTextView miniPlayerMediaTitle,
            @NonNull TextView miniPlayerOwnerName,
            @NonNull RangeProgressBar miniPlayerSeekBar,
            @NonNull FrameLayout miniPlayerSeekBarWrapper,
            @NonNull ImageView miniPlayerThumbnail) {
        this.rootView = rootView;
        this.miniPlayerMediaTitle = miniPlayerMediaTitle;
        this.miniPlayerOwnerName = miniPlayerOwnerName;
        this.miniPlayerSeekBar = miniPlayerSeekBar;
        this.miniPlayerSeekBarWrapper = miniPlayerSeekBarWrapper;
        this.miniPlayerThumbnail = miniPlayerThumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MiniPlayerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.mini_player_media_title;
            MarqueeTextView miniPlayerMediaTitle = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerMediaTitle == null) {
                break missingId;
            }

            id = R.id.mini_player_owner_name;
            TextView miniPlayerOwnerName = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerOwnerName == null) {
                break missingId;
            }

            // The seek bar and its wrapper are looked up separately by id. Finding the wrapper
            // does not satisfy the seek bar check, and the reverse is also true.
            id = R.id.mini_player_seek_bar;
            RangeProgressBar miniPlayerSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerSeekBar == null) {
                break missingId;
            }

            id = R.id.mini_player_seek_bar_wrapper;
            FrameLayout miniPlayerSeekBarWrapper = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerSeekBarWrapper == null) {
                break missingId;
            }

            id = R.id.mini_player_thumbnail;
            ImageView miniPlayerThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerThumbnail == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws. The check happens after all
            // five children are found, so a root of the wrong type that also lacks a child reports
            // the missing id instead.
            return new MiniPlayerBinding((ConstraintLayout) rootView, miniPlayerMediaTitle,
                    miniPlayerOwnerName, miniPlayerSeekBar, miniPlayerSeekBarWrapper,
                    miniPlayerThumbnail);
        }
        // getResourceName turns the failing numeric id into its package:type/entry name. This
        // makes the message identify, for example, mini_player_thumbnail rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
