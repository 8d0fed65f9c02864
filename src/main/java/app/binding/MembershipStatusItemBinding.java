/*
 * Gives typed access to a membership status row: a status TextView, a subscription expiration
 * TextView and a title TextView under a ConstraintLayout root. inflate builds the tree and passes
 * it to bind. bind resolves the children in the order status, expiration, title, and throws a
 * NullPointerException naming the first absent id. rootLayout and root are the same view, both
 * taken from rootView by a cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class MembershipStatusItemBinding implements ViewBinding {
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView membershipStatus;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView subscriptionExpiration;
    @NonNull
    public final TextView title;
    public MembershipStatusItemBinding(@NonNull ConstraintLayout root,
                                       @NonNull TextView membershipStatus,
                                       @NonNull ConstraintLayout rootLayout,
                                       @NonNull TextView subscriptionExpiration,
                                       @NonNull TextView title) {
        this.root = root;
        this.membershipStatus = membershipStatus;
        this.rootLayout = rootLayout;
        this.subscriptionExpiration = subscriptionExpiration;
        this.title = title;
    }

    @NonNull
    public static MembershipStatusItemBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        missingId: {
            id = R.id.membership_status;
            TextView membershipStatus = ViewBindings.findChildViewById(rootView, id);
            if (membershipStatus == null) {
                break missingId;
            }

            // rootLayout is the root itself, so it needs no lookup. The cast runs before the
            // remaining lookups, so a root that is not a ConstraintLayout fails with
            // ClassCastException even if a later id is also missing.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.subscription_expiration;
            TextView subscriptionExpiration = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionExpiration == null) {
                break missingId;
            }

            // Unlike the other ids here, title is not specific to this row. The lookup takes
            // whichever view with that id findChildViewById meets first beneath rootView.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new MembershipStatusItemBinding((ConstraintLayout) rootView, membershipStatus,
                    rootLayout, subscriptionExpiration, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MembershipStatusItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false so that bind receives the inflated row rather than parent. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.membership_status_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
