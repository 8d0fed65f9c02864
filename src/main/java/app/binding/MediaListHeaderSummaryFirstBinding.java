/*
 * Binds the media_list_header_summary_first layout, a ConstraintLayout root with a center
 * LinearLayout, a coaching balloon, two RoundedButton views with a FrameLayout container, a lock
 * icon and a title. inflate creates the tree and passes the root to bind. bind resolves seven ids
 * in a fixed order, takes contentLayout as the root itself, and constructs the binding only when
 * every view is found. A missing id throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView;

public final class MediaListHeaderSummaryFirstBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is the same object as contentLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout mediaListHeaderCenterContainer;

  /**
   * Not looked up by id: bind assigns the cast root here, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The layout must place a CoachingBalloonView under this id. The generic lookup result is
   * assigned to this type, so any other class there fails with ClassCastException during bind.
   */
  @NonNull
  public final CoachingBalloonView summaryFirstCoachingBalloon;

  /**
   * This and summaryFirstFollowingButton are two distinct RoundedButton views found under
   * different ids, and both are always present in a returned binding.
   */
  @NonNull
  public final RoundedButton summaryFirstFollowButton;

  @NonNull
  public final FrameLayout summaryFirstFollowButtonContainer;

  @NonNull
  public final RoundedButton summaryFirstFollowingButton;

  @NonNull
  public final ImageView summaryFirstLockIcon;

  @NonNull
  public final TextView summaryFirstTitle;

  /**
   * Assigns without checks. The non-null guarantee comes from bind, which constructs only after
   * all seven lookups succeeded.
   */
  public MediaListHeaderSummaryFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout mediaListHeaderCenterContainer,
      @NonNull ConstraintLayout contentLayout,
      @NonNull CoachingBalloonView summaryFirstCoachingBalloon,
      @NonNull RoundedButton summaryFirstFollowButton,
      @NonNull FrameLayout summaryFirstFollowButtonContainer,
      @NonNull RoundedButton summaryFirstFollowingButton,
      @NonNull ImageView summaryFirstLockIcon, @NonNull TextView summaryFirstTitle) {
    this.rootView = rootView;
    this.mediaListHeaderCenterContainer = mediaListHeaderCenterContainer;
    this.contentLayout = contentLayout;
    this.summaryFirstCoachingBalloon = summaryFirstCoachingBalloon;
    this.summaryFirstFollowButton = summaryFirstFollowButton;
    this.summaryFirstFollowButtonContainer = summaryFirstFollowButtonContainer;
    this.summaryFirstFollowingButton = summaryFirstFollowingButton;
    this.summaryFirstLockIcon = summaryFirstLockIcon;
    this.summaryFirstTitle = summaryFirstTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaListHeaderSummaryFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, while parent still supplies the layout
    // params type. Attaching is done separately below.
    View root = inflater.inflate(R.layout.media_list_header_summary_first, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return MediaListHeaderSummaryFirstBinding.bind(root);
  }

  @NonNull
  public static MediaListHeaderSummaryFirstBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // id is set before each search, so a break leaves the id of the first missing view for the
    // message after this block.
    missingId: {
      id = R.id.media_list_header_center_container;
      LinearLayout mediaListHeaderCenterContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaListHeaderCenterContainer == null) {
        break missingId;
      }

      // The root is cast after media_list_header_center_container was found. If that view is
      // absent, the missing-view exception comes before any ClassCastException for a wrong root
      // type.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.media_list_header_summary_first_coaching_balloon;
      CoachingBalloonView summaryFirstCoachingBalloon = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstCoachingBalloon == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_first_follow_button;
      RoundedButton summaryFirstFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstFollowButton == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_first_follow_button_container;
      FrameLayout summaryFirstFollowButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstFollowButtonContainer == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_first_following_button;
      RoundedButton summaryFirstFollowingButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstFollowingButton == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_first_lock_icon;
      ImageView summaryFirstLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstLockIcon == null) {
        break missingId;
      }

      id = R.id.media_list_header_summary_first_title;
      TextView summaryFirstTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups, so the returned binding has no null field.
      return new MediaListHeaderSummaryFirstBinding((ConstraintLayout) rootView,
          mediaListHeaderCenterContainer, contentLayout, summaryFirstCoachingBalloon,
          summaryFirstFollowButton, summaryFirstFollowButtonContainer,
          summaryFirstFollowingButton, summaryFirstLockIcon,
          summaryFirstTitle);
    }
    // getResourceName maps the failing int id back to its qualified name. It is called only on the
    // failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
