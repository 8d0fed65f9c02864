/*
 * Binds the fragment_search_top layout, whose root is a CoordinatorLayout, to typed fields: a
 * nested blank-or-error state binding and its FrameLayout container, a search form with icon and
 * text, a popular-tag RecyclerView, a toolbar inside an AppBarLayout, and two ComposeViews.
 * inflate creates the layout with its parent's layout params and passes it to bind. bind resolves
 * the children one id at a time and either builds the binding or throws an exception naming the
 * first id it could not find. The nested state view is wrapped by
 * CommonBlankOrErrorStateBinding.bind partway through the chain, so that binding's own lookups run
 * before the outer ones finish.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSearchTopBinding implements ViewBinding {
    public final CoordinatorLayout root;
    /**
     * A binding for the nested state view rather than the view itself; callers reach its children
     * through it.
     */
    public final CommonBlankOrErrorStateBinding searchBlankOrErrorState;
    public final FrameLayout searchBlankOrErrorStateContainer;
    public final LinearLayout searchForm;
    public final ImageView searchFormIcon;
    public final TextView searchFormText;
    public final RecyclerView searchPopularTagList;
    /**
     * Holds the same CoordinatorLayout object as root, since bind passes the cast root view for
     * both.
     */
    public final CoordinatorLayout coordinator;
    public final Toolbar toolbar;
    public final AppBarLayout appBar;
    /**
     * Hosts for Compose content, found under search_input_compose_view and
     * search_top_compose_view; both must be present or bind throws.
     */
    public final ComposeView searchInputComposeView;
    public final ComposeView searchTopComposeView;
    
    public FragmentSearchTopBinding(
            final CoordinatorLayout root,
            final CommonBlankOrErrorStateBinding searchBlankOrErrorState,
            final FrameLayout searchBlankOrErrorStateContainer,
            final LinearLayout searchForm,
            final ImageView searchFormIcon,
            final TextView searchFormText,
            final RecyclerView searchPopularTagList,
            final CoordinatorLayout coordinator,
            final Toolbar toolbar,
            final AppBarLayout appBar,
            final ComposeView searchInputComposeView,
            final ComposeView searchTopComposeView
    ) {
        this.root = root;
        this.searchBlankOrErrorState = searchBlankOrErrorState;
        this.searchBlankOrErrorStateContainer = searchBlankOrErrorStateContainer;
        this.searchForm = searchForm;
        this.searchFormIcon = searchFormIcon;
        this.searchFormText = searchFormText;
        this.searchPopularTagList = searchPopularTagList;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
        this.appBar = appBar;
        this.searchInputComposeView = searchInputComposeView;
        this.searchTopComposeView = searchTopComposeView;
    }
    
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static FragmentSearchTopBinding bind(@NonNull final View view) {
        // viewId tracks the id currently being looked up, so the exception at the end names
        // exactly the lookup that returned null.
        int viewId = R.id.search_blank_or_error_state;
        final View blankOrErrorStateView = ViewBindings.findChildViewById(view, R.id.search_blank_or_error_state);
        if (blankOrErrorStateView != null) {
            // The nested binding is built as soon as its view is found; any exception it throws
            // propagates out of this bind before the remaining outer lookups run.
            final CommonBlankOrErrorStateBinding bind = CommonBlankOrErrorStateBinding.bind(blankOrErrorStateView);
            viewId = R.id.search_blank_or_error_state_container;
            final FrameLayout searchBlankOrErrorStateContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.search_blank_or_error_state_container);
            if (searchBlankOrErrorStateContainer != null) {
                viewId = R.id.search_form;
                final LinearLayout searchForm = (LinearLayout)ViewBindings.findChildViewById(view, R.id.search_form);
                if (searchForm != null) {
                    viewId = R.id.search_form_icon;
                    final ImageView searchFormIcon = (ImageView)ViewBindings.findChildViewById(view, R.id.search_form_icon);
                    if (searchFormIcon != null) {
                        viewId = R.id.search_form_text;
                        final TextView searchFormText = (TextView)ViewBindings.findChildViewById(view, R.id.search_form_text);
                        if (searchFormText != null) {
                            viewId = R.id.search_popular_tag_list;
                            final RecyclerView searchPopularTagList = (RecyclerView)ViewBindings.findChildViewById(view, R.id.search_popular_tag_list);
                            if (searchPopularTagList != null) {
                                // The root is cast here, before the toolbar lookup, so a root that
                                // is not a CoordinatorLayout throws ClassCastException at this
                                // point even if later views are missing.
                                final CoordinatorLayout coordinatorLayout = (CoordinatorLayout)view;
                                viewId = R.id.search_toolbar;
                                final Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, R.id.search_toolbar);
                                if (toolbar != null) {
                                    viewId = R.id.search_toolbar_layout;
                                    final AppBarLayout appBar = (AppBarLayout)ViewBindings.findChildViewById(view, R.id.search_toolbar_layout);
                                    if (appBar != null) {
                                        viewId = R.id.search_input_compose_view;
                                        final ComposeView searchInputComposeView = (ComposeView)ViewBindings.findChildViewById(view, R.id.search_input_compose_view);
                                        if (searchInputComposeView != null) {
                                            viewId = R.id.search_top_compose_view;
                                            final ComposeView searchTopComposeView = (ComposeView)ViewBindings.findChildViewById(view, R.id.search_top_compose_view);
                                            if (searchTopComposeView != null) {
                                                // The root view is passed twice, once as root and
                                                // once as coordinator, so both fields refer to one
                                                // object.
                                                return new FragmentSearchTopBinding((CoordinatorLayout)view, bind, searchBlankOrErrorStateContainer, searchForm, searchFormIcon, searchFormText, searchPopularTagList, coordinatorLayout, toolbar, appBar, searchInputComposeView, searchTopComposeView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with everything found except search_top_compose_view, viewId still holds that
        // id and the message ends with its full resource name as returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
    
    @NonNull
    public static FragmentSearchTopBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself; when attachToParent is
        // true it is added to the parent explicitly afterwards.
        final View inflate = layoutInflater.inflate(R.layout.fragment_search_top, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
