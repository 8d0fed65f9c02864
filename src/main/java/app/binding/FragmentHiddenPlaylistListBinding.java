/*
 * Binds the fragment_hidden_playlist_list layout. inflate builds the tree, and bind looks up a
 * toolbar container FrameLayout, a RecyclerView and a SwipeRefreshLayout before the constructor
 * stores them together with the ConstraintLayout root. The three lookups run in a fixed order and
 * stop at the first missing id. That id's resource name is then put into a NullPointerException,
 * so a returned binding always has every field filled.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class FragmentHiddenPlaylistListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout commonSettingToolbarContainer;

  @NonNull
  public final RecyclerView hiddenPlaylistListRecyclerView;

  @NonNull
  public final SwipeRefreshLayout hiddenPlaylistListSwipeRefreshLayout;

  /**
   * Performs no checks. The non-null contract holds because bind calls this only after its three
   * lookups have succeeded.
   */
  public FragmentHiddenPlaylistListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout commonSettingToolbarContainer,
      @NonNull RecyclerView hiddenPlaylistListRecyclerView,
      @NonNull SwipeRefreshLayout hiddenPlaylistListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.commonSettingToolbarContainer = commonSettingToolbarContainer;
    this.hiddenPlaylistListRecyclerView = hiddenPlaylistListRecyclerView;
    this.hiddenPlaylistListSwipeRefreshLayout = hiddenPlaylistListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHiddenPlaylistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the new root while still using parent to
    // build matching layout params. Attaching happens separately just below.
    View root = inflater.inflate(R.layout.fragment_hidden_playlist_list, parent, false);
    // parent must be non-null whenever this flag is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentHiddenPlaylistListBinding.bind(root);
  }

  @NonNull
  public static FragmentHiddenPlaylistListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The lookups run in a fixed order, and the first null jumps past the return with id still set
    // to the id that was not found.
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout commonSettingToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonSettingToolbarContainer == null) {
        break missingId;
      }

      id = R.id.hidden_playlist_list_recycler_view;
      RecyclerView hiddenPlaylistListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenPlaylistListRecyclerView == null) {
        break missingId;
      }

      id = R.id.hidden_playlist_list_swipe_refresh_layout;
      SwipeRefreshLayout hiddenPlaylistListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (hiddenPlaylistListSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only on success. A root of another type throws ClassCastException rather
      // than the missing-view exception.
      return new FragmentHiddenPlaylistListBinding((ConstraintLayout) rootView,
          commonSettingToolbarContainer, hiddenPlaylistListRecyclerView,
          hiddenPlaylistListSwipeRefreshLayout);
    }
    // getResourceName turns the int id back into its package:type/entry form for the message. It
    // is reached only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
