/*
 * Binds the fragment_user_public_mylist_list layout, whose ConstraintLayout root holds a
 * RecyclerView, a SwipeRefreshLayout and a CenterTitleToolbarContainerView. bind resolves the
 * three by ID in that order and builds the holder, throwing with the resource name of the first
 * one absent. inflate inflates the layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;

public final class CyveRioListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView mylistRecyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final CenterTitleToolbarContainerView toolbarContainer;

    public CyveRioListBinding(ConstraintLayout root, RecyclerView mylistRecyclerView, SwipeRefreshLayout swipeRefreshLayout, CenterTitleToolbarContainerView toolbarContainer) {
        this.root = root;
        this.mylistRecyclerView = mylistRecyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarContainer = toolbarContainer;
    }

    /**
     * Checks run list, refresh view, toolbar container. If the first two are found but the toolbar
     * container is not, i still holds user_public_mylist_list_toolbar_container and the message
     * names it.
     */
    public static CyveRioListBinding bind(View view) {
        int i = R.id.user_public_mylist_list_recycler_view;
        RecyclerView mylistRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.user_public_mylist_list_recycler_view);
        if (mylistRecyclerView != null) {
            i = R.id.user_public_mylist_list_swipe_refresh_view;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.user_public_mylist_list_swipe_refresh_view);
            if (swipeRefreshLayout != null) {
                i = R.id.user_public_mylist_list_toolbar_container;
                // The cast to the app's own container class throws ClassCastException if the ID
                // belongs to a view of another class.
                CenterTitleToolbarContainerView toolbarContainer = (CenterTitleToolbarContainerView) ViewBindings.findChildViewById(view, R.id.user_public_mylist_list_toolbar_container);
                if (toolbarContainer != null) {
                    return new CyveRioListBinding((ConstraintLayout) view, mylistRecyclerView, swipeRefreshLayout, toolbarContainer);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Attaches with addView only after inflating detached, so bind gets the inflated root and not
     * parent; a true flag with a null parent fails at addView.
     */
    public static CyveRioListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_user_public_mylist_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
