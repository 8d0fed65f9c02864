/*
 * Binds the home_twitter_transition_item layout, a ConstraintLayout root holding a text view and a
 * thumbnail image. bind checks the two ids inside a labeled block. A missing view breaks out of
 * the block to the shared throw, which names the id last assigned to id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeTwitterTransitionItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final TextView mylistText;

    @NonNull
    public final ImageView thumbnail;

    /**
     * The parameters come in a different order from the fields, with mylistText before content.
     * rootView and content share a type, so a positional caller who swaps them still compiles.
     */
    public HomeTwitterTransitionItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView mylistText,
            @NonNull ConstraintLayout content,
            @NonNull ImageView thumbnail
    ) {
        this.rootView = rootView;
        this.content = content;
        this.mylistText = mylistText;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeTwitterTransitionItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.home_twitter_transition_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeTwitterTransitionItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TextView mylistText = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.home_twitter_mylist_text);
            if (mylistText == null) {
                break missingId;
            }

            // content is the root itself, so it needs no lookup and cannot be missing. The cast
            // sits between the two lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException only after mylistText is found.
            ConstraintLayout content = (ConstraintLayout) rootView;

            ImageView thumbnail =
                    (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.home_twitter_transition_item_thumbnail);
            if (thumbnail == null) {
                break missingId;
            }

            return new HomeTwitterTransitionItemBinding((ConstraintLayout) rootView, mylistText,
                    content, thumbnail);
        }
        // Reached only by break. id then holds the id of the lookup that returned null, for
        // example home_twitter_transition_item_thumbnail when only the thumbnail is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
