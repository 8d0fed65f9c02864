/*
 * Binds the fragment_ranking_tab layout, whose root is a SwipeRefreshLayout wrapping one required
 * RecyclerView. Either inflate overload builds the tree and hands it to bind, which finds the list
 * by id or throws naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class FragmentRankingTabBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rankingTabRecyclerView;

  @NonNull
  public final SwipeRefreshLayout rootView;

  public FragmentRankingTabBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView rankingTabRecyclerView) {
    this.rootView = rootView;
    this.rankingTabRecyclerView = rankingTabRecyclerView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ranking_tab, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException; the
    // one-argument overload never reaches this because it passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ranking_tab_recycler_view;
      RecyclerView rankingTabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rankingTabRecyclerView == null) {
        break missingId;
      }

      // The cast to SwipeRefreshLayout runs after the lookup, so a root of the wrong type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentRankingTabBinding((SwipeRefreshLayout) rootView, rankingTabRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
