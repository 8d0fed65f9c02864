/*
 * Holds typed references to every view of the user top screen layout, so callers reach them
 * without repeated lookups. inflate builds the view tree from R.layout.fragment_user_top, attaches
 * it to a parent if asked, and hands the root to bind. bind looks up each required child by ID in
 * a fixed sequence and wraps five skeleton placeholders in their own nested binding objects. Only
 * when every lookup succeeds does it call the constructor, which stores the references in public
 * final fields. If any lookup fails, bind throws with the resource name of the first missing ID,
 * so an instance returned by bind never holds a null view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CommonEmptyOrErrorView;
import jp.solveren.melrotia.ui.common.DetailDescriptionTextView;
import jp.solveren.melrotia.ui.common.GradientRoundedButton;
import jp.solveren.melrotia.ui.common.RoundedButton;
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer;
import jp.solveren.melrotia.ui.user.UserTopMuteMaskView;

/**
 * Implements ViewBinding so generic code can fetch the root through getRoot. Every field is final
 * and set once in the constructor, so the references stay tied to the one view tree they were
 * found in.
 */
public final class UserTopFragmentBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the view it is given to ConstraintLayout, so the
   * layout root must be that type or the cast throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under R.id.media_detail_meta_deta_container. Field names and resource IDs do not
   * always match here, so trace a field to the layout by the ID used in bind, not by its name.
   */
  @NonNull
  public final LinearLayout mediaDetailMetaDataContainer;

  @NonNull
  public final FrameLayout playlistThumbnailContainer;

  @NonNull
  public final ConstraintLayout playlistToolbarMenuContainer;

  @NonNull
  public final TextView playlistToolbarTitle;

  @NonNull
  public final CommonEmptyOrErrorView userTopAllMediaEmptyOrErrorView;

  @NonNull
  public final TextView userTopAllMediaMore;

  @NonNull
  public final RecyclerView userTopAllMediaRecyclerView;

  /**
   * A nested binding, not a view: bind first finds the child at user_top_all_media_skeleton, then
   * wraps it with SingleLinearLayoutBinding.bind. The included views are reached through this
   * object.
   */
  @NonNull
  public final SingleLinearLayoutBinding userTopAllMediaSkeleton;

  @NonNull
  public final TextView userTopAllMediaTitle;

  @NonNull
  public final View userTopBackgroundGradient;

  @NonNull
  public final NestedScrollView userTopContainerNestedScroll;

  @NonNull
  public final DetailDescriptionTextView userTopDescription;

  @NonNull
  public final LinearLayout userTopDescriptionContainer;

  /**
   * Nested binding over the child at user_top_description_skeleton, built with
   * SingleLinearBinding.bind.
   */
  @NonNull
  public final SingleLinearBinding userTopDescriptionSkeleton;

  /**
   * Nested binding over the child at user_top_icon_and_name_skeleton, built with
   * EmptyLinearBinding.bind.
   */
  @NonNull
  public final EmptyLinearBinding userTopIconAndNameSkeleton;

  /**
   * Looked up under user_top_media_and_public_mylist_container. This field and the other VelveVia
   * fields all map to IDs containing public_mylist, for example userTopVelveViaList to
   * user_top_public_mylist_list.
   */
  @NonNull
  public final LinearLayout userTopMediaAndVelveViaContainer;

  @NonNull
  public final CommonEmptyOrErrorView userTopMediaAndVelveViaErrorView;

  @NonNull
  public final MotionLayout userTopMetaDataMotionLayout;

  @NonNull
  public final TextView userTopMuteUser;

  @NonNull
  public final ConstraintLayout userTopMutedMask;

  @NonNull
  public final UserTopMuteMaskView userTopMutedMaskContent;

  @NonNull
  public final Toolbar userTopMutedMaskToolbar;

  @NonNull
  public final LinearLayout userTopNegativeActionButtonsContainer;

  @NonNull
  public final RecyclerView userTopVelveViaList;

  @NonNull
  public final CommonEmptyOrErrorView userTopVelveViaListEmptyOrErrorView;

  @NonNull
  public final TextView userTopVelveViaMore;

  /**
   * Nested binding over the child at user_top_public_mylist_skeleton, built with
   * SingleScrollViewBinding.bind.
   */
  @NonNull
  public final SingleScrollViewBinding userTopVelveViaSkeleton;

  @NonNull
  public final TextView userTopVelveViaTitle;

  @NonNull
  public final SwipeRefreshLayout userTopRefreshView;

  @NonNull
  public final TextView userTopReportUser;

  @NonNull
  public final RecyclerView userTopSnsList;

  @NonNull
  public final StartWatchButtonContainer userTopStartWatchButtonContainer;

  @NonNull
  public final ImageView userTopThumbnail;

  @NonNull
  public final View userTopThumbnailFilter;

  @NonNull
  public final MotionLayout userTopThumbnailMotionLayout;

  @NonNull
  public final Toolbar userTopToolbar;

  @NonNull
  public final AppBarLayout userTopToolbarLayout;

  @NonNull
  public final ImageView userTopToolbarMenuShare;

  @NonNull
  public final MotionLayout userTopToolbarMotionLayout;

  @NonNull
  public final CommonEmptyOrErrorView userTopTrendMediaEmptyOrErrorView;

  @NonNull
  public final RecyclerView userTopTrendMediaRecyclerView;

  /**
   * Nested binding over the child at user_top_trend_media_skeleton, using the same binding class
   * as userTopAllMediaSkeleton.
   */
  @NonNull
  public final SingleLinearLayoutBinding userTopTrendMediaSkeleton;

  @NonNull
  public final TextView userTopTrendMediaTitle;

  @NonNull
  public final GradientRoundedButton userTopUserFollowButton;

  @NonNull
  public final FrameLayout userTopUserFollowButtonContainer;

  @NonNull
  public final ConstraintLayout userTopUserFollowContainer;

  @NonNull
  public final TextView userTopUserFolloweeCount;

  @NonNull
  public final TextView userTopUserFollowerCount;

  @NonNull
  public final RoundedButton userTopUserFollowingButton;

  @NonNull
  public final ShapeableImageView userTopUserIcon;

  @NonNull
  public final TextView userTopUserName;

  public UserTopFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout mediaDetailMetaDataContainer,
      @NonNull FrameLayout playlistThumbnailContainer,
      @NonNull ConstraintLayout playlistToolbarMenuContainer,
      @NonNull TextView playlistToolbarTitle,
      @NonNull CommonEmptyOrErrorView userTopAllMediaEmptyOrErrorView,
      @NonNull TextView userTopAllMediaMore, @NonNull RecyclerView userTopAllMediaRecyclerView,
      @NonNull SingleLinearLayoutBinding userTopAllMediaSkeleton,
      @NonNull TextView userTopAllMediaTitle, @NonNull View userTopBackgroundGradient,
      @NonNull NestedScrollView userTopContainerNestedScroll,
      @NonNull DetailDescriptionTextView userTopDescription,
      @NonNull LinearLayout userTopDescriptionContainer,
      @NonNull SingleLinearBinding userTopDescriptionSkeleton,
      @NonNull EmptyLinearBinding userTopIconAndNameSkeleton,
      @NonNull LinearLayout userTopMediaAndVelveViaContainer,
      @NonNull CommonEmptyOrErrorView userTopMediaAndVelveViaErrorView,
      @NonNull MotionLayout userTopMetaDataMotionLayout, @NonNull TextView userTopMuteUser,
      @NonNull ConstraintLayout userTopMutedMask,
      @NonNull UserTopMuteMaskView userTopMutedMaskContent,
      @NonNull Toolbar userTopMutedMaskToolbar,
      @NonNull LinearLayout userTopNegativeActionButtonsContainer,
      @NonNull RecyclerView userTopVelveViaList,
      @NonNull CommonEmptyOrErrorView userTopVelveViaListEmptyOrErrorView,
      @NonNull TextView userTopVelveViaMore,
      @NonNull SingleScrollViewBinding userTopVelveViaSkeleton,
      @NonNull TextView userTopVelveViaTitle, @NonNull SwipeRefreshLayout userTopRefreshView,
      @NonNull TextView userTopReportUser, @NonNull RecyclerView userTopSnsList,
      @NonNull StartWatchButtonContainer userTopStartWatchButtonContainer,
      @NonNull ImageView userTopThumbnail, @NonNull View userTopThumbnailFilter,
      @NonNull MotionLayout userTopThumbnailMotionLayout, @NonNull Toolbar userTopToolbar,
      @NonNull AppBarLayout userTopToolbarLayout, @NonNull ImageView userTopToolbarMenuShare,
      @NonNull MotionLayout userTopToolbarMotionLayout,
      @NonNull CommonEmptyOrErrorView userTopTrendMediaEmptyOrErrorView,
      @NonNull RecyclerView userTopTrendMediaRecyclerView,
      @NonNull SingleLinearLayoutBinding userTopTrendMediaSkeleton,
      @NonNull TextView userTopTrendMediaTitle, @NonNull GradientRoundedButton userTopUserFollowButton,
      @NonNull FrameLayout userTopUserFollowButtonContainer,
      @NonNull ConstraintLayout userTopUserFollowContainer,
      @NonNull TextView userTopUserFolloweeCount, @NonNull TextView userTopUserFollowerCount,
      @NonNull RoundedButton userTopUserFollowingButton,
      @NonNull ShapeableImageView userTopUserIcon, @NonNull TextView userTopUserName) {
    // Plain field assignment in parameter order; no views are created or inspected here.
    this.rootView = rootView;
    this.mediaDetailMetaDataContainer = mediaDetailMetaDataContainer;
    this.playlistThumbnailContainer = playlistThumbnailContainer;
    this.playlistToolbarMenuContainer = playlistToolbarMenuContainer;
    this.playlistToolbarTitle = playlistToolbarTitle;
    this.userTopAllMediaEmptyOrErrorView = userTopAllMediaEmptyOrErrorView;
    this.userTopAllMediaMore = userTopAllMediaMore;
    this.userTopAllMediaRecyclerView = userTopAllMediaRecyclerView;
    this.userTopAllMediaSkeleton = userTopAllMediaSkeleton;
    this.userTopAllMediaTitle = userTopAllMediaTitle;
    this.userTopBackgroundGradient = userTopBackgroundGradient;
    this.userTopContainerNestedScroll = userTopContainerNestedScroll;
    this.userTopDescription = userTopDescription;
    this.userTopDescriptionContainer = userTopDescriptionContainer;
    this.userTopDescriptionSkeleton = userTopDescriptionSkeleton;
    this.userTopIconAndNameSkeleton = userTopIconAndNameSkeleton;
    this.userTopMediaAndVelveViaContainer = userTopMediaAndVelveViaContainer;
    this.userTopMediaAndVelveViaErrorView = userTopMediaAndVelveViaErrorView;
    this.userTopMetaDataMotionLayout = userTopMetaDataMotionLayout;
    this.userTopMuteUser = userTopMuteUser;
    this.userTopMutedMask = userTopMutedMask;
    this.userTopMutedMaskContent = userTopMutedMaskContent;
    this.userTopMutedMaskToolbar = userTopMutedMaskToolbar;
    this.userTopNegativeActionButtonsContainer = userTopNegativeActionButtonsContainer;
    this.userTopVelveViaList = userTopVelveViaList;
    this.userTopVelveViaListEmptyOrErrorView = userTopVelveViaListEmptyOrErrorView;
    this.userTopVelveViaMore = userTopVelveViaMore;
    this.userTopVelveViaSkeleton = userTopVelveViaSkeleton;
    this.userTopVelveViaTitle = userTopVelveViaTitle;
    this.userTopRefreshView = userTopRefreshView;
    this.userTopReportUser = userTopReportUser;
    this.userTopSnsList = userTopSnsList;
    this.userTopStartWatchButtonContainer = userTopStartWatchButtonContainer;
    this.userTopThumbnail = userTopThumbnail;
    this.userTopThumbnailFilter = userTopThumbnailFilter;
    this.userTopThumbnailMotionLayout = userTopThumbnailMotionLayout;
    this.userTopToolbar = userTopToolbar;
    this.userTopToolbarLayout = userTopToolbarLayout;
    this.userTopToolbarMenuShare = userTopToolbarMenuShare;
    this.userTopToolbarMotionLayout = userTopToolbarMotionLayout;
    this.userTopTrendMediaEmptyOrErrorView = userTopTrendMediaEmptyOrErrorView;
    this.userTopTrendMediaRecyclerView = userTopTrendMediaRecyclerView;
    this.userTopTrendMediaSkeleton = userTopTrendMediaSkeleton;
    this.userTopTrendMediaTitle = userTopTrendMediaTitle;
    this.userTopUserFollowButton = userTopUserFollowButton;
    this.userTopUserFollowButtonContainer = userTopUserFollowButtonContainer;
    this.userTopUserFollowContainer = userTopUserFollowContainer;
    this.userTopUserFolloweeCount = userTopUserFolloweeCount;
    this.userTopUserFollowerCount = userTopUserFollowerCount;
    this.userTopUserFollowingButton = userTopUserFollowingButton;
    this.userTopUserIcon = userTopUserIcon;
    this.userTopUserName = userTopUserName;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, so callers get the layout root
   * typed without a cast. It is the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. With attachToParent false, parent may be null
   * and the caller gets a detached tree to add itself.
   */
  @NonNull
  public static UserTopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment even when the caller asked to attach. LayoutInflater then
    // returns the layout's own root rather than parent, which is what bind needs. If parent is
    // given, it is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_user_top, parent, false);
    if (attachToParent) {
      // Attachment is done by hand after inflation, so root stays the layout root and not parent.
      parent.addView(root);
    }
    // If bind throws for a missing view, the root has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  /**
   * Finds every required child inside rootView and wraps them in a new binding. rootView must be
   * the root of a fragment_user_top tree and a ConstraintLayout. For example, if user_top_sns_list
   * were absent, every lookup through user_top_report_user succeeds. The next lookup returns null
   * with id still equal to R.id.user_top_sns_list, and the thrown message ends with that ID's
   * resource name.
   */
  @NonNull
  public static UserTopFragmentBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // The labeled block lets any failed lookup jump with break straight to the error path after
    // it, skipping the constructor call. The block's last statement is a return, so control leaves
    // it normally only through a break.
    missingId: {
      // Each step sets id before its lookup, so after any break id holds exactly the ID that
      // failed.
      id = R.id.media_detail_meta_deta_container;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, and
      // returns null when nothing matches. Its generic result is cast to the local variable's
      // type, so a view with this ID but another class fails with ClassCastException and never
      // reaches the null check.
      LinearLayout mediaDetailMetaDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaDetailMetaDataContainer == null) {
        break missingId;
      }

      id = R.id.playlist_thumbnail_container;
      FrameLayout playlistThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_menu_container;
      ConstraintLayout playlistToolbarMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistToolbarMenuContainer == null) {
        break missingId;
      }

      id = R.id.playlist_toolbar_title;
      TextView playlistToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistToolbarTitle == null) {
        break missingId;
      }

      id = R.id.user_top_all_media_empty_or_error_view;
      CommonEmptyOrErrorView userTopAllMediaEmptyOrErrorView = ViewBindings.findChildViewById(rootView, id);
      if (userTopAllMediaEmptyOrErrorView == null) {
        break missingId;
      }

      id = R.id.user_top_all_media_more;
      TextView userTopAllMediaMore = ViewBindings.findChildViewById(rootView, id);
      if (userTopAllMediaMore == null) {
        break missingId;
      }

      id = R.id.user_top_all_media_recycler_view;
      RecyclerView userTopAllMediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userTopAllMediaRecyclerView == null) {
        break missingId;
      }

      id = R.id.user_top_all_media_skeleton;
      // Skeleton lookups take a plain View first, because the null check must happen before a
      // nested binding can be built over it.
      View userTopAllMediaSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (userTopAllMediaSkeletonView == null) {
        break missingId;
      }
      // The nested bind works on the found child, so its own lookups are scoped to that subtree.
      // Any exception it throws leaves this method directly, not through the missingId path.
      SingleLinearLayoutBinding userTopAllMediaSkeleton =
          SingleLinearLayoutBinding.bind(userTopAllMediaSkeletonView);

      // Lookups run in the alphabetical order of the ID names, not in any screen order, so that
      // order decides which ID is reported when several are missing.
      id = R.id.user_top_all_media_title;
      TextView userTopAllMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTopAllMediaTitle == null) {
        break missingId;
      }

      id = R.id.user_top_background_gradient;
      View userTopBackgroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (userTopBackgroundGradient == null) {
        break missingId;
      }

      id = R.id.user_top_container_nested_scroll;
      NestedScrollView userTopContainerNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (userTopContainerNestedScroll == null) {
        break missingId;
      }

      id = R.id.user_top_description;
      DetailDescriptionTextView userTopDescription = ViewBindings.findChildViewById(rootView, id);
      if (userTopDescription == null) {
        break missingId;
      }

      id = R.id.user_top_description_container;
      LinearLayout userTopDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.user_top_description_skeleton;
      View userTopDescriptionSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (userTopDescriptionSkeletonView == null) {
        break missingId;
      }
      // Same two steps as the other skeletons: null check on the raw view, then a nested binding
      // over it.
      SingleLinearBinding userTopDescriptionSkeleton =
          SingleLinearBinding.bind(userTopDescriptionSkeletonView);

      id = R.id.user_top_icon_and_name_skeleton;
      View userTopIconAndNameSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (userTopIconAndNameSkeletonView == null) {
        break missingId;
      }
      // EmptyLinearBinding gets the raw skeleton child only after it has passed the null check.
      EmptyLinearBinding userTopIconAndNameSkeleton =
          EmptyLinearBinding.bind(userTopIconAndNameSkeletonView);

      // The ID here differs from the local name. The lookup, and so any error message, uses
      // user_top_media_and_public_mylist_container.
      id = R.id.user_top_media_and_public_mylist_container;
      LinearLayout userTopMediaAndVelveViaContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopMediaAndVelveViaContainer == null) {
        break missingId;
      }

      id = R.id.user_top_media_and_public_mylist_error_view;
      CommonEmptyOrErrorView userTopMediaAndVelveViaErrorView = ViewBindings.findChildViewById(rootView, id);
      if (userTopMediaAndVelveViaErrorView == null) {
        break missingId;
      }

      id = R.id.user_top_meta_data_motion_layout;
      MotionLayout userTopMetaDataMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTopMetaDataMotionLayout == null) {
        break missingId;
      }

      id = R.id.user_top_mute_user;
      TextView userTopMuteUser = ViewBindings.findChildViewById(rootView, id);
      if (userTopMuteUser == null) {
        break missingId;
      }

      id = R.id.user_top_muted_mask;
      ConstraintLayout userTopMutedMask = ViewBindings.findChildViewById(rootView, id);
      if (userTopMutedMask == null) {
        break missingId;
      }

      // Looked up from rootView, not from userTopMutedMask, so it is found anywhere in the tree.
      // The binding does not record which view contains which.
      id = R.id.user_top_muted_mask_content;
      UserTopMuteMaskView userTopMutedMaskContent = ViewBindings.findChildViewById(rootView, id);
      if (userTopMutedMaskContent == null) {
        break missingId;
      }

      id = R.id.user_top_muted_mask_toolbar;
      Toolbar userTopMutedMaskToolbar = ViewBindings.findChildViewById(rootView, id);
      if (userTopMutedMaskToolbar == null) {
        break missingId;
      }

      id = R.id.user_top_negative_action_buttons_container;
      LinearLayout userTopNegativeActionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopNegativeActionButtonsContainer == null) {
        break missingId;
      }

      // From here through user_top_public_mylist_title, the VelveVia locals take public_mylist
      // IDs. Keep these pairs in step when renaming either side.
      id = R.id.user_top_public_mylist_list;
      RecyclerView userTopVelveViaList = ViewBindings.findChildViewById(rootView, id);
      if (userTopVelveViaList == null) {
        break missingId;
      }

      id = R.id.user_top_public_mylist_list_empty_or_error_view;
      CommonEmptyOrErrorView userTopVelveViaListEmptyOrErrorView = ViewBindings.findChildViewById(rootView, id);
      if (userTopVelveViaListEmptyOrErrorView == null) {
        break missingId;
      }

      id = R.id.user_top_public_mylist_more;
      TextView userTopVelveViaMore = ViewBindings.findChildViewById(rootView, id);
      if (userTopVelveViaMore == null) {
        break missingId;
      }

      id = R.id.user_top_public_mylist_skeleton;
      View userTopVelveViaSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (userTopVelveViaSkeletonView == null) {
        break missingId;
      }
      // Nested binding for the public_mylist skeleton, built only after its raw view was found.
      SingleScrollViewBinding userTopVelveViaSkeleton =
          SingleScrollViewBinding.bind(userTopVelveViaSkeletonView);

      id = R.id.user_top_public_mylist_title;
      TextView userTopVelveViaTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTopVelveViaTitle == null) {
        break missingId;
      }

      // user_top_refresh_view comes after the public_mylist IDs because of the alphabetical order,
      // although the SwipeRefreshLayout may well enclose them in the layout.
      id = R.id.user_top_refresh_view;
      SwipeRefreshLayout userTopRefreshView = ViewBindings.findChildViewById(rootView, id);
      if (userTopRefreshView == null) {
        break missingId;
      }

      id = R.id.user_top_report_user;
      TextView userTopReportUser = ViewBindings.findChildViewById(rootView, id);
      if (userTopReportUser == null) {
        break missingId;
      }

      id = R.id.user_top_sns_list;
      RecyclerView userTopSnsList = ViewBindings.findChildViewById(rootView, id);
      if (userTopSnsList == null) {
        break missingId;
      }

      id = R.id.user_top_start_watch_button_container;
      StartWatchButtonContainer userTopStartWatchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopStartWatchButtonContainer == null) {
        break missingId;
      }

      id = R.id.user_top_thumbnail;
      ImageView userTopThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (userTopThumbnail == null) {
        break missingId;
      }

      id = R.id.user_top_thumbnail_filter;
      View userTopThumbnailFilter = ViewBindings.findChildViewById(rootView, id);
      if (userTopThumbnailFilter == null) {
        break missingId;
      }

      id = R.id.user_top_thumbnail_motion_layout;
      MotionLayout userTopThumbnailMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTopThumbnailMotionLayout == null) {
        break missingId;
      }

      // The toolbar and its AppBarLayout are looked up separately by their own IDs. Each must be
      // present, and neither is found through the other.
      id = R.id.user_top_toolbar;
      Toolbar userTopToolbar = ViewBindings.findChildViewById(rootView, id);
      if (userTopToolbar == null) {
        break missingId;
      }

      id = R.id.user_top_toolbar_layout;
      AppBarLayout userTopToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTopToolbarLayout == null) {
        break missingId;
      }

      id = R.id.user_top_toolbar_menu_share;
      ImageView userTopToolbarMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (userTopToolbarMenuShare == null) {
        break missingId;
      }

      id = R.id.user_top_toolbar_motion_layout;
      MotionLayout userTopToolbarMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTopToolbarMotionLayout == null) {
        break missingId;
      }

      id = R.id.user_top_trend_media_empty_or_error_view;
      CommonEmptyOrErrorView userTopTrendMediaEmptyOrErrorView = ViewBindings.findChildViewById(rootView, id);
      if (userTopTrendMediaEmptyOrErrorView == null) {
        break missingId;
      }

      id = R.id.user_top_trend_media_recycler_view;
      RecyclerView userTopTrendMediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userTopTrendMediaRecyclerView == null) {
        break missingId;
      }

      id = R.id.user_top_trend_media_skeleton;
      View userTopTrendMediaSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (userTopTrendMediaSkeletonView == null) {
        break missingId;
      }
      // Second use of SingleLinearLayoutBinding, over a different child, so the two skeleton
      // bindings are independent objects.
      SingleLinearLayoutBinding userTopTrendMediaSkeleton =
          SingleLinearLayoutBinding.bind(userTopTrendMediaSkeletonView);

      id = R.id.user_top_trend_media_title;
      TextView userTopTrendMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTopTrendMediaTitle == null) {
        break missingId;
      }

      // The follow button and the following button have separate IDs and are both required. A tree
      // holding only one of them fails here.
      id = R.id.user_top_user_follow_button;
      GradientRoundedButton userTopUserFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFollowButton == null) {
        break missingId;
      }

      id = R.id.user_top_user_follow_button_container;
      FrameLayout userTopUserFollowButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFollowButtonContainer == null) {
        break missingId;
      }

      id = R.id.user_top_user_follow_container;
      ConstraintLayout userTopUserFollowContainer = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFollowContainer == null) {
        break missingId;
      }

      id = R.id.user_top_user_followee_count;
      TextView userTopUserFolloweeCount = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFolloweeCount == null) {
        break missingId;
      }

      id = R.id.user_top_user_follower_count;
      TextView userTopUserFollowerCount = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFollowerCount == null) {
        break missingId;
      }

      id = R.id.user_top_user_following_button;
      RoundedButton userTopUserFollowingButton = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserFollowingButton == null) {
        break missingId;
      }

      id = R.id.user_top_user_icon;
      ShapeableImageView userTopUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserIcon == null) {
        break missingId;
      }

      // Passing this check means all 51 child lookups, including the five skeleton children, have
      // succeeded.
      id = R.id.user_top_user_name;
      TextView userTopUserName = ViewBindings.findChildViewById(rootView, id);
      if (userTopUserName == null) {
        break missingId;
      }

      // The cast is checked only at run time. A rootView that is not a ConstraintLayout throws
      // ClassCastException here, after all lookups, instead of the missing-view error. Arguments
      // follow the constructor's parameter order one for one.
      return new UserTopFragmentBinding((ConstraintLayout) rootView, mediaDetailMetaDataContainer,
          playlistThumbnailContainer, playlistToolbarMenuContainer, playlistToolbarTitle,
          userTopAllMediaEmptyOrErrorView, userTopAllMediaMore, userTopAllMediaRecyclerView,
          userTopAllMediaSkeleton, userTopAllMediaTitle, userTopBackgroundGradient,
          userTopContainerNestedScroll, userTopDescription, userTopDescriptionContainer,
          userTopDescriptionSkeleton, userTopIconAndNameSkeleton,
          userTopMediaAndVelveViaContainer, userTopMediaAndVelveViaErrorView,
          userTopMetaDataMotionLayout, userTopMuteUser, userTopMutedMask, userTopMutedMaskContent,
          userTopMutedMaskToolbar, userTopNegativeActionButtonsContainer, userTopVelveViaList,
          userTopVelveViaListEmptyOrErrorView, userTopVelveViaMore,
          userTopVelveViaSkeleton, userTopVelveViaTitle, userTopRefreshView,
          userTopReportUser, userTopSnsList, userTopStartWatchButtonContainer, userTopThumbnail,
          userTopThumbnailFilter, userTopThumbnailMotionLayout, userTopToolbar, userTopToolbarLayout,
          userTopToolbarMenuShare, userTopToolbarMotionLayout, userTopTrendMediaEmptyOrErrorView,
          userTopTrendMediaRecyclerView, userTopTrendMediaSkeleton, userTopTrendMediaTitle,
          userTopUserFollowButton, userTopUserFollowButtonContainer, userTopUserFollowContainer,
          userTopUserFolloweeCount, userTopUserFollowerCount, userTopUserFollowingButton,
          userTopUserIcon, userTopUserName);
    }
    // Reached only through a break, with id set to the failed lookup's ID. getResourceName gives
    // the full package:type/entry form, so R.id.user_top_sns_list yields a name ending in
    // id/user_top_sns_list.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with a null field is ever returned. The failure shows at bind
    // time, with the resource name appended by concat to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
