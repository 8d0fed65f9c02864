/*
 * Creates or wraps the center_title_toolbar_container_view layout and holds its ConstraintLayout
 * root with a border View, a title TextView and a Toolbar. inflate creates the tree and defers to
 * bind. bind finds each child by id in order, stops at the first one missing, and otherwise passes
 * all three to the constructor. The fields are final, so a binding keeps the same view objects for
 * its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class CenterTitleToolbarContainerViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View containerBorder;

    @NonNull
    public final TextView containerTitle;

    @NonNull
    public final Toolbar containerToolbar;

    public CenterTitleToolbarContainerViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull View containerBorder, @NonNull TextView containerTitle,
            @NonNull Toolbar containerToolbar) {
        this.rootView = rootView;
        this.containerBorder = containerBorder;
        this.containerTitle = containerTitle;
        this.containerToolbar = containerToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CenterTitleToolbarContainerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is kept false here so the parent only supplies layout params. The explicit
        // addView below attaches instead, and it needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.center_title_toolbar_container_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CenterTitleToolbarContainerViewBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress. When a break reaches the throw, getResourceName turns
        // the failing id into a readable package:type/entry name for the message.
        missingId: {
            id = R.id.center_title_toolbar_container_border;
            View containerBorder = ViewBindings.findChildViewById(rootView, id);
            if (containerBorder == null) {
                break missingId;
            }

            id = R.id.center_title_toolbar_container_title;
            TextView containerTitle = ViewBindings.findChildViewById(rootView, id);
            if (containerTitle == null) {
                break missingId;
            }

            id = R.id.center_title_toolbar_container_toolbar;
            Toolbar containerToolbar = ViewBindings.findChildViewById(rootView, id);
            if (containerToolbar == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout for this cast to succeed. The three
            // children are searched for beneath it.
            return new CenterTitleToolbarContainerViewBinding((ConstraintLayout) rootView,
                    containerBorder, containerTitle, containerToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
