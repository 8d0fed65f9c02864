/*
 * Binds the play-history screen layout, made of a RecyclerView list, a SwipeRefreshLayout and a
 * CenterTitleToolbarContainerView under a ConstraintLayout root. The short inflate overload
 * forwards to the three-argument one with no parent. That one inflates
 * R.layout.fragment_play_history and hands the root to bind. bind resolves the three children in
 * order, list, swipe refresh, then toolbar, and returns a binding only when all are present.
 * Otherwise it throws with the resource name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;

public final class FragmentPlayHistoryBinding implements ViewBinding {
    /**
     * The root bind casts to ConstraintLayout, and the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView playHistoryList;

    @NonNull
    public final SwipeRefreshLayout playHistorySwipeRefreshView;

    @NonNull
    public final CenterTitleToolbarContainerView playHistoryToolbarContainer;

    public FragmentPlayHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView playHistoryList, @NonNull SwipeRefreshLayout playHistorySwipeRefreshView, @NonNull CenterTitleToolbarContainerView playHistoryToolbarContainer) {
        this.rootView = rootView;
        this.playHistoryList = playHistoryList;
        this.playHistorySwipeRefreshView = playHistorySwipeRefreshView;
        this.playHistoryToolbarContainer = playHistoryToolbarContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a detached view with no parent: nothing is added to any group, and without a parent
     * no parent-derived layout params are applied at inflate time.
     */
    @NonNull
    public static FragmentPlayHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlayHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root rather than the parent. Attaching is
        // done separately so the caller's flag is honoured without changing what bind receives.
        View root = inflater.inflate(R.layout.fragment_play_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlayHistoryBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets every failed lookup fall through to a single error path. id
        // always holds the id being searched when the nesting stops.
        missingId: {
            id = R.id.play_history_list;
            RecyclerView playHistoryList = ViewBindings.findChildViewById(rootView, id);
            if (playHistoryList != null) {
                id = R.id.play_history_swipe_refresh_view;
                SwipeRefreshLayout playHistorySwipeRefreshView = ViewBindings.findChildViewById(rootView, id);
                if (playHistorySwipeRefreshView != null) {
                    id = R.id.play_history_toolbar_container;
                    CenterTitleToolbarContainerView playHistoryToolbarContainer = ViewBindings.findChildViewById(rootView, id);
                    if (playHistoryToolbarContainer != null) {
                        // Reached only after all three lookups returned non-null. The cast fails
                        // with ClassCastException if the layout root is not a ConstraintLayout.
                        return new FragmentPlayHistoryBinding((ConstraintLayout) rootView, playHistoryList, playHistorySwipeRefreshView, playHistoryToolbarContainer);
                    }
                }
            }
            break missingId;
        }
        // Converts the id of the first missing child into a name such as
        // "…:id/play_history_toolbar_container" for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
