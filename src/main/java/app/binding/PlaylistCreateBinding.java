/*
 * Binds the bottom_sheet_playlist_create layout, rooted at a CoordinatorLayout, to fields for its
 * title editor, category section with spinner, public-switch section, progress overlay and toolbar
 * container. inflate builds the tree and passes it to bind, which requires all ten children. Field
 * names drop the playlist_create_ prefix that every id carries, with two exceptions.
 * playlistCreateProgress keeps the prefix, and playlistTitleEdit also drops the trailing _text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;
import jp.solveren.melrotia.ui.common.ProgressOverlayView;

public final class PlaylistCreateBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Section container. Its title, description and spinner are found from the root, so bind does
   * not verify that they sit inside it.
   */
  @NonNull
  public final ConstraintLayout categorySection;

  @NonNull
  public final TextView categorySectionDescription;

  @NonNull
  public final Spinner categorySectionSpinner;

  @NonNull
  public final TextView categorySectionTitle;

  @NonNull
  public final TextView makePublicSectionDescription;

  @NonNull
  public final SwitchCompat makePublicSectionSwitch;

  @NonNull
  public final TextView makePublicSectionTitle;

  @NonNull
  public final EditText playlistTitleEdit;

  /**
   * The element with this id must be a ProgressOverlayView or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ProgressOverlayView playlistCreateProgress;

  @NonNull
  public final CenterTitleToolbarContainerView toolbarContainer;

  /**
   * Four of the ten child parameters are TextViews, so swapping any two of them still compiles.
   * Keep the call in bind in the same order as these parameters.
   */
  public PlaylistCreateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout categorySection, @NonNull TextView categorySectionDescription,
      @NonNull Spinner categorySectionSpinner, @NonNull TextView categorySectionTitle,
      @NonNull TextView makePublicSectionDescription,
      @NonNull SwitchCompat makePublicSectionSwitch, @NonNull TextView makePublicSectionTitle,
      @NonNull EditText playlistTitleEdit, @NonNull ProgressOverlayView playlistCreateProgress,
      @NonNull CenterTitleToolbarContainerView toolbarContainer) {
    this.rootView = rootView;
    this.categorySection = categorySection;
    this.categorySectionDescription = categorySectionDescription;
    this.categorySectionSpinner = categorySectionSpinner;
    this.categorySectionTitle = categorySectionTitle;
    this.makePublicSectionDescription = makePublicSectionDescription;
    this.makePublicSectionSwitch = makePublicSectionSwitch;
    this.makePublicSectionTitle = makePublicSectionTitle;
    this.playlistTitleEdit = playlistTitleEdit;
    this.playlistCreateProgress = playlistCreateProgress;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; attaching is separate, and attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_playlist_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistCreateBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Every lookup sets id first, so a break leaves the block with id naming the view that was not
    // found; the return inside is the only successful exit.
    missingId: {
      id = R.id.playlist_create_category_section;
      ConstraintLayout categorySection = ViewBindings.findChildViewById(rootView, id);
      if (categorySection == null) {
        break missingId;
      }

      id = R.id.playlist_create_category_section_description;
      TextView categorySectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (categorySectionDescription == null) {
        break missingId;
      }

      id = R.id.playlist_create_category_section_spinner;
      Spinner categorySectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySectionSpinner == null) {
        break missingId;
      }

      id = R.id.playlist_create_category_section_title;
      TextView categorySectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (categorySectionTitle == null) {
        break missingId;
      }

      id = R.id.playlist_create_make_public_section_description;
      TextView makePublicSectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (makePublicSectionDescription == null) {
        break missingId;
      }

      id = R.id.playlist_create_make_public_section_switch;
      SwitchCompat makePublicSectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (makePublicSectionSwitch == null) {
        break missingId;
      }

      id = R.id.playlist_create_make_public_section_title;
      TextView makePublicSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (makePublicSectionTitle == null) {
        break missingId;
      }

      id = R.id.playlist_create_playlist_title_edit_text;
      // The field name leaves out the _text ending of this id, so searching the code by id name
      // will not match the field.
      EditText playlistTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (playlistTitleEdit == null) {
        break missingId;
      }

      id = R.id.playlist_create_progress;
      ProgressOverlayView playlistCreateProgress = ViewBindings.findChildViewById(rootView, id);
      if (playlistCreateProgress == null) {
        break missingId;
      }

      id = R.id.playlist_create_toolbar_container;
      CenterTitleToolbarContainerView toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after all ten
      // lookups.
      return new PlaylistCreateBinding((CoordinatorLayout) rootView, categorySection,
          categorySectionDescription, categorySectionSpinner, categorySectionTitle,
          makePublicSectionDescription, makePublicSectionSwitch, makePublicSectionTitle,
          playlistTitleEdit, playlistCreateProgress, toolbarContainer);
    }
    // Example: if the switch is absent, five lookups succeed, id is
    // R.id.playlist_create_make_public_section_switch, and the toolbar and later views are never
    // tested.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
