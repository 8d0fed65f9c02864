/*
 * Gives typed access to a row's image and name views: bind finds both below the root, treats the
 * root itself as itemContainer, and throws naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class LibraryFollowingUserBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ConstraintLayout itemContainer;

    public final TextView userName;

    public final ImageView userImage;

    /**
     * Parameter order is rootView, userImage, itemContainer, userName, which differs from the
     * field order; bind passes arguments in parameter order.
     */
    public LibraryFollowingUserBinding(ConstraintLayout rootView,
            ImageView userImage, ConstraintLayout itemContainer,
            TextView userName) {
        this.rootView = rootView;
        this.itemContainer = itemContainer;
        this.userName = userName;
        this.userImage = userImage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LibraryFollowingUserBinding bind(View rootView) {
        int i;
        i = R.id.library_following_user_image;
        ImageView userImage = ViewBindings.findChildViewById(rootView, i);
        if (userImage != null) {
            // Cast rather than looked up because findChildViewById never returns the root; a root
            // that is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout itemContainer = (ConstraintLayout) rootView;
            i = R.id.library_following_user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, i);
            if (userName != null) {
                return new LibraryFollowingUserBinding((ConstraintLayout) rootView, userImage, itemContainer, userName);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
