/*
 * Gives typed access to the views of the coaching balloon layout so callers skip repeated id
 * lookups. inflate builds R.layout.coaching_balloon_view and passes its root to bind. bind either
 * returns a binding holding the FrameLayout root and four required children, or throws naming the
 * first child it could not find. All fields are final and set once by the constructor, so a
 * binding keeps pointing at the same view instances.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class CoachingBalloonViewBinding implements ViewBinding {
    /**
     * The same object getRoot returns. bind casts the inflated root to FrameLayout, so a layout
     * whose root has another type fails there with a ClassCastException.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView coachingBalloonArrowBottom;

    @NonNull
    public final ImageView coachingBalloonArrowTop;

    @NonNull
    public final ConstraintLayout coachingBalloonConstraint;

    @NonNull
    public final TextView coachingBalloonText;

    public CoachingBalloonViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView coachingBalloonArrowBottom, @NonNull ImageView coachingBalloonArrowTop, @NonNull ConstraintLayout coachingBalloonConstraint, @NonNull TextView coachingBalloonText) {
        this.rootView = rootView;
        this.coachingBalloonArrowBottom = coachingBalloonArrowBottom;
        this.coachingBalloonArrowTop = coachingBalloonArrowTop;
        this.coachingBalloonConstraint = coachingBalloonConstraint;
        this.coachingBalloonText = coachingBalloonText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoachingBalloonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent,
        // while the parent can still supply layout params. Attaching, when asked for, is done by
        // hand just below.
        View root = inflater.inflate(R.layout.coaching_balloon_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoachingBalloonViewBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so when the chain stops this variable still
        // names the missing child.
        int id;
        missingId: {
            // Lookups run in a fixed order and each one runs only if the previous one succeeded.
            // For example, if coaching_balloon_arrow_top is absent, the constraint and text
            // lookups never run and the error names arrow_top.
            id = R.id.coaching_balloon_arrow_bottom;
            ImageView coachingBalloonArrowBottom = ViewBindings.findChildViewById(rootView, id);
            if (coachingBalloonArrowBottom != null) {
                id = R.id.coaching_balloon_arrow_top;
                ImageView coachingBalloonArrowTop = ViewBindings.findChildViewById(rootView, id);
                if (coachingBalloonArrowTop != null) {
                    id = R.id.coaching_balloon_constraint;
                    ConstraintLayout coachingBalloonConstraint = ViewBindings.findChildViewById(rootView, id);
                    if (coachingBalloonConstraint != null) {
                        id = R.id.coaching_balloon_text;
                        TextView coachingBalloonText = ViewBindings.findChildViewById(rootView, id);
                        if (coachingBalloonText != null) {
                            return new CoachingBalloonViewBinding((FrameLayout) rootView, coachingBalloonArrowBottom, coachingBalloonArrowTop, coachingBalloonConstraint, coachingBalloonText);
                        }
                    }
                }
            }
            // Reached only when some lookup returned null, because a full success has already
            // returned from inside the nested checks.
            break missingId;
        }
        // getResourceName yields the qualified form package:id/entry, so the message reads like
        // "Missing required view with ID: …:id/coaching_balloon_text".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
