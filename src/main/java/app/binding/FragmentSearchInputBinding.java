/*
 * Binds the fragment_search_input layout: a ConstraintLayout root holding a history RecyclerView,
 * an appcompat SearchView and a Toolbar. inflate creates the tree and passes its root to bind,
 * which checks the three ids in order and builds the binding only if all are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class FragmentSearchInputBinding implements ViewBinding {
  @NonNull
  public final RecyclerView searchHistoryList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout rootView;

  public FragmentSearchInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView searchHistoryList, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.searchHistoryList = searchHistoryList;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout params here; attaching happens separately and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Check order is history list, search view, toolbar; if the search view and toolbar are both
      // missing, the error names search_input_search_view.
      id = R.id.search_input_search_history_list;
      RecyclerView searchHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryList == null) {
        break missingId;
      }

      id = R.id.search_input_search_view;
      // The view under this id must be the androidx.appcompat SearchView; a framework SearchView
      // would throw ClassCastException at this assignment.
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes last, after all three lookups have succeeded.
      return new FragmentSearchInputBinding((ConstraintLayout) rootView, searchHistoryList, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
