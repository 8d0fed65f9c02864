/*
 * Gives typed access to the fragment_library views: a RecyclerView list, a ProgressOverlayView, a
 * SwipeRefreshLayout, a Toolbar and an AppBarLayout under a CoordinatorLayout root. inflate builds
 * the tree and passes it to bind. bind looks up each child by id, throws on the first absent one,
 * and hands the results to the constructor. root and rootLayout are both set from the same
 * rootView, so they are one object under two names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.ProgressOverlayView;

public final class FragmentLibraryBinding implements ViewBinding {
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
    @NonNull
    public final CoordinatorLayout root;
    @NonNull
    public final RecyclerView libraryList;
    @NonNull
    public final ProgressOverlayView libraryProgress;
    @NonNull
    public final SwipeRefreshLayout libraryRefreshView;
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppBarLayout toolbarLayout;
    public FragmentLibraryBinding(@NonNull CoordinatorLayout root,
                                  @NonNull RecyclerView libraryList,
                                  @NonNull ProgressOverlayView libraryProgress,
                                  @NonNull SwipeRefreshLayout libraryRefreshView,
                                  @NonNull CoordinatorLayout rootLayout,
                                  @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarLayout) {
        this.root = root;
        this.libraryList = libraryList;
        this.libraryProgress = libraryProgress;
        this.libraryRefreshView = libraryRefreshView;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Lookups run in the order list, progress, refresh view, toolbar, toolbar layout. The first
     * null stops the rest and names that id, while the id of the root cast is never reported.
     */
    @NonNull
    public static FragmentLibraryBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        missingId: {
            id = R.id.library_list;
            RecyclerView libraryList = ViewBindings.findChildViewById(rootView, id);
            if (libraryList == null) {
                break missingId;
            }

            id = R.id.library_progress;
            ProgressOverlayView libraryProgress = ViewBindings.findChildViewById(rootView, id);
            if (libraryProgress == null) {
                break missingId;
            }

            id = R.id.library_refresh_view;
            SwipeRefreshLayout libraryRefreshView = ViewBindings.findChildViewById(rootView, id);
            if (libraryRefreshView == null) {
                break missingId;
            }

            // rootLayout needs no lookup and no null check because it is rootView itself, and id
            // is left unchanged. The cast runs before the toolbar lookups, so a root that is not a
            // CoordinatorLayout throws ClassCastException here even if a toolbar id is also
            // missing.
            CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

            id = R.id.library_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.library_toolbar_layout;
            AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            // Casting the same rootView again for root makes root and rootLayout identical
            // references.
            return new FragmentLibraryBinding((CoordinatorLayout) rootView, libraryList,
                    libraryProgress, libraryRefreshView, rootLayout, toolbar, toolbarLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * There is no one-argument overload in this class. A caller wanting a free-standing tree
     * passes null and false.
     */
    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot stays false so that bind receives the inflated root. parent only supplies
        // layout params to the inflater.
        View root = inflater.inflate(R.layout.fragment_library, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly. A missing view then throws from bind with the root already added.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
