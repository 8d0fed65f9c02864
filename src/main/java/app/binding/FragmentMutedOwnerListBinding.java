/*
 * Creates or wraps the fragment_muted_owner_list layout and holds its ConstraintLayout root
 * together with a RecyclerView and a SwipeRefreshLayout. The one-argument inflate passes a null
 * parent to the three-argument form. That form creates the view tree and calls bind, which
 * resolves both children by id in order and builds the binding. If either child is missing, bind
 * throws with that view's resource name instead of returning.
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

public final class FragmentMutedOwnerListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView mutedOwnerListRecyclerView;

    @NonNull
    public final SwipeRefreshLayout mutedOwnerListSwipeRefreshLayout;

    public FragmentMutedOwnerListBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView mutedOwnerListRecyclerView,
            @NonNull SwipeRefreshLayout mutedOwnerListSwipeRefreshLayout) {
        this.rootView = rootView;
        this.mutedOwnerListRecyclerView = mutedOwnerListRecyclerView;
        this.mutedOwnerListSwipeRefreshLayout = mutedOwnerListSwipeRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMutedOwnerListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach false, the root has no container's layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMutedOwnerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only for layout params. Attaching, if requested,
        // happens in the next step.
        View root = inflater.inflate(R.layout.fragment_muted_owner_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMutedOwnerListBinding bind(@NonNull View rootView) {
        int id;
        // The RecyclerView is looked up first. If it is missing, the swipe refresh layout is never
        // searched for, and the message names muted_owner_list_recycler_view.
        missingId: {
            id = R.id.muted_owner_list_recycler_view;
            RecyclerView mutedOwnerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (mutedOwnerListRecyclerView == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_swipe_refresh_layout;
            SwipeRefreshLayout mutedOwnerListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (mutedOwnerListSwipeRefreshLayout == null) {
                break missingId;
            }

            // This cast requires the root to be a ConstraintLayout, independent of which children
            // were found.
            return new FragmentMutedOwnerListBinding((ConstraintLayout) rootView,
                    mutedOwnerListRecyclerView, mutedOwnerListSwipeRefreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
