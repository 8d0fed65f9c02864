/*
 * Holds typed references to the views of the bottom_sheet_media_detail layout so callers reach
 * them as fields instead of repeated ID lookups. Either inflate method builds the view tree from
 * that layout and hands it to bind. bind looks up nineteen required child views by ID and passes
 * them, with the root, to the constructor only once every one is found. The first ID that resolves
 * to nothing stops the lookups and becomes a NullPointerException naming that resource, so a
 * layout that lacks one of these views fails at bind time. The fields are final, so the binding
 * never changes after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.DetailDescriptionTextView;
import jp.solveren.melrotia.ui.common.DotNavigationView;

public final class BottomSheetMediaDetailBinding implements ViewBinding {
  /**
   * The view given to bind. bind casts it to CoordinatorLayout after all lookups succeed, so the
   * layout's outermost element must be one or bind throws ClassCastException.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final NestedScrollView containerScroll;

  @NonNull
  public final DetailDescriptionTextView description;

  @NonNull
  public final DotNavigationView headerDotNavigation;

  @NonNull
  public final View headerStartWatchButtonContainer;

  @NonNull
  public final MotionLayout metaDataMotionLayout;

  @NonNull
  public final RecyclerView metaDataContainer;

  @NonNull
  public final TextView muteUser;

  @NonNull
  public final RecyclerView relatedMylistList;

  @NonNull
  public final TextView report;

  @NonNull
  public final RecyclerView tags;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final MotionLayout thumbnailMotionLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final MotionLayout toolbarMotionLayout;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final View thumbnailFilter;

  @NonNull
  public final AppBarLayout toolbarLayout;

  public BottomSheetMediaDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView close, @NonNull NestedScrollView containerScroll,
      @NonNull DetailDescriptionTextView description,
      @NonNull DotNavigationView headerDotNavigation,
      @NonNull View headerStartWatchButtonContainer,
      @NonNull MotionLayout metaDataMotionLayout,
      @NonNull RecyclerView metaDataContainer, @NonNull TextView muteUser,
      @NonNull RecyclerView relatedMylistList, @NonNull TextView report,
      @NonNull RecyclerView tags, @NonNull ImageView thumbnail,
      @NonNull MotionLayout thumbnailMotionLayout, @NonNull TextView title,
      @NonNull MotionLayout toolbarMotionLayout, @NonNull TextView toolbarTitle,
      @NonNull FrameLayout thumbnailContainer, @NonNull View thumbnailFilter,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.close = close;
    this.containerScroll = containerScroll;
    this.description = description;
    this.headerDotNavigation = headerDotNavigation;
    this.headerStartWatchButtonContainer = headerStartWatchButtonContainer;
    this.metaDataMotionLayout = metaDataMotionLayout;
    this.metaDataContainer = metaDataContainer;
    this.muteUser = muteUser;
    this.relatedMylistList = relatedMylistList;
    this.report = report;
    this.tags = tags;
    this.thumbnail = thumbnail;
    this.thumbnailMotionLayout = thumbnailMotionLayout;
    this.title = title;
    this.toolbarMotionLayout = toolbarMotionLayout;
    this.toolbarTitle = toolbarTitle;
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailFilter = thumbnailFilter;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Returns the root with its concrete type, narrowing the View return type declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * container, and the caller must add it somewhere itself.
   */
  @NonNull
  public static BottomSheetMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMediaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from the parent's
    // type. attachToRoot is false, so the tree is returned unattached here and attachment is left
    // to the explicit step below.
    View root = inflater.inflate(R.layout.bottom_sheet_media_detail, parent, false);
    // Attaches only on request, after inflation, so the root view that bind receives is the
    // inflated layout root in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as the NullPointerException from bind, after the view may
    // already have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // A break leaves this block, skips the return and lands on the throw with id still holding the
    // ID that failed. Lookups run in this fixed order, so if close is found but the nested scroll
    // view is not, id is R.id.media_detail_container_nested_scroll and no later ID is tried.
    missingId: {
      id = R.id.media_detail_close;
      // findChildViewById is generic, so the result is cast to the assigned type. A view with the
      // right ID but an incompatible class throws ClassCastException here instead of taking the
      // missing-view path.
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.media_detail_container_nested_scroll;
      NestedScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.media_detail_description;
      DetailDescriptionTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.media_detail_header_dot_navigation_container;
      DotNavigationView headerDotNavigation = ViewBindings.findChildViewById(rootView, id);
      if (headerDotNavigation == null) {
        break missingId;
      }

      id = R.id.media_detail_header_start_watch_button_container;
      // Typed as plain View, so any view class under this ID is accepted.
      View headerStartWatchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerStartWatchButtonContainer == null) {
        break missingId;
      }

      id = R.id.media_detail_meta_data_motion_layout;
      MotionLayout metaDataMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (metaDataMotionLayout == null) {
        break missingId;
      }

      id = R.id.media_detail_meta_deta_container;
      RecyclerView metaDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (metaDataContainer == null) {
        break missingId;
      }

      id = R.id.media_detail_mute_user;
      TextView muteUser = ViewBindings.findChildViewById(rootView, id);
      if (muteUser == null) {
        break missingId;
      }

      id = R.id.media_detail_related_mylist_list;
      RecyclerView relatedMylistList = ViewBindings.findChildViewById(rootView, id);
      if (relatedMylistList == null) {
        break missingId;
      }

      id = R.id.media_detail_report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.media_detail_tags;
      RecyclerView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.media_detail_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.media_detail_thumbnail_motion_layout;
      MotionLayout thumbnailMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailMotionLayout == null) {
        break missingId;
      }

      id = R.id.media_detail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.media_detail_toolbar_motion_layout;
      MotionLayout toolbarMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMotionLayout == null) {
        break missingId;
      }

      id = R.id.media_detail_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.video_detail_thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.video_detail_thumbnail_filter;
      View thumbnailFilter = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailFilter == null) {
        break missingId;
      }

      id = R.id.video_detail_toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null, which is what lets the
      // constructor's parameters be treated as non-null.
      return new BottomSheetMediaDetailBinding((CoordinatorLayout) rootView, close, containerScroll,
          description, headerDotNavigation, headerStartWatchButtonContainer, metaDataMotionLayout,
          metaDataContainer, muteUser, relatedMylistList, report, tags, thumbnail,
          thumbnailMotionLayout, title, toolbarMotionLayout, toolbarTitle, thumbnailContainer,
          thumbnailFilter, toolbarLayout);
    }
    // getResourceName gives the full resource name rather than the bare integer, so the message
    // identifies the layout element that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
