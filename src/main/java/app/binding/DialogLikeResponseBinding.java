/*
 * Holds the nine child views of the dialog_like_response layout under a ConstraintLayout root.
 * They are a FrameLayout, a GradientRoundedButton, a RoundedButton, a ShapeableImageView, an
 * ImageView, three TextViews and a plain separator View. bind checks each ID in field order and
 * constructs the holder only when every lookup succeeds; otherwise it throws naming the first
 * absent ID. The one-argument inflate inflates with no parent, while the three-argument form can
 * attach the root to a parent before binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.GradientRoundedButton;
import jp.solveren.melrotia.ui.common.RoundedButton;

public final class DialogLikeResponseBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout likeButtonContainer;
    /**
     * followButton and unfollowButton are separate views of different classes, and bind requires
     * both to be present.
     */
    public final GradientRoundedButton followButton;
    public final ImageView image;
    public final ShapeableImageView ownerIcon;
    public final TextView ownerName;
    public final View separator;
    public final TextView thanksMessage;
    public final TextView title;
    public final RoundedButton unfollowButton;

    public DialogLikeResponseBinding(ConstraintLayout root, FrameLayout likeButtonContainer, GradientRoundedButton followButton, ImageView image, ShapeableImageView ownerIcon, TextView ownerName, View separator, TextView thanksMessage, TextView title, RoundedButton unfollowButton) {
        this.root = root;
        this.likeButtonContainer = likeButtonContainer;
        this.followButton = followButton;
        this.image = image;
        this.ownerIcon = ownerIcon;
        this.ownerName = ownerName;
        this.separator = separator;
        this.thanksMessage = thanksMessage;
        this.title = title;
        this.unfollowButton = unfollowButton;
    }

    /**
     * Suppose everything through the owner icon is found but dialog_like_owner_name is absent. The
     * nesting stops there with i equal to that ID, and the separator, message, title and unfollow
     * lookups are skipped.
     */
    public static DialogLikeResponseBinding bind(View view) {
        int i = R.id.dialog_like_button_container;
        FrameLayout likeButtonContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.dialog_like_button_container);
        if (likeButtonContainer != null) {
            i = R.id.dialog_like_follow_button;
            GradientRoundedButton followButton = (GradientRoundedButton) ViewBindings.findChildViewById(view, R.id.dialog_like_follow_button);
            if (followButton != null) {
                i = R.id.dialog_like_image;
                ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id.dialog_like_image);
                if (image != null) {
                    i = R.id.dialog_like_owner_icon;
                    ShapeableImageView ownerIcon = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.dialog_like_owner_icon);
                    if (ownerIcon != null) {
                        i = R.id.dialog_like_owner_name;
                        TextView ownerName = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_like_owner_name);
                        if (ownerName != null) {
                            i = R.id.dialog_like_separator;
                            // The separator is kept as an untyped View, so its lookup needs no
                            // cast and fails only when the ID is absent.
                            View separator = ViewBindings.findChildViewById(view, R.id.dialog_like_separator);
                            if (separator != null) {
                                i = R.id.dialog_like_thanks_message;
                                TextView thanksMessage = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_like_thanks_message);
                                if (thanksMessage != null) {
                                    i = R.id.dialog_like_title;
                                    TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_like_title);
                                    if (title != null) {
                                        i = R.id.dialog_like_unfollow_button;
                                        RoundedButton unfollowButton = (RoundedButton) ViewBindings.findChildViewById(view, R.id.dialog_like_unfollow_button);
                                        if (unfollowButton != null) {
                                            // The root is cast to ConstraintLayout only here, so a
                                            // different root class raises ClassCastException after
                                            // all lookups pass.
                                            return new DialogLikeResponseBinding((ConstraintLayout) view, likeButtonContainer, followButton, image, ownerIcon, ownerName, separator, thanksMessage, title, unfollowButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * With a null parent, the inflater creates no layout params for the root from its layout_
     * attributes, and the root comes back unattached.
     */
    public static DialogLikeResponseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLikeResponseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached so that bind receives the layout root. Attachment, if requested, is
        // done with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_like_response, parent, false);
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
