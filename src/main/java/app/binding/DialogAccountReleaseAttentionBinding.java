/*
 * Binds the dialog_account_release_attention layout's views to public final fields so callers
 * reach them without repeated lookups. inflate builds the layout and hands its root to bind. bind
 * looks up the header, image, title, description, close button, button container and two
 * RoundedButtons by ID in a fixed order, casting each to its field's type. Either all are passed
 * to the constructor, or a NullPointerException naming the first missing ID is thrown. getRoot
 * returns the ConstraintLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * DialogAccountReleaseAttentionBinding is view binding class for dialog_account_release_attention.xml.
 */
public final class DialogAccountReleaseAttentionBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final RoundedButton acceptButton;

    public final LinearLayout buttonContainer;

    public final FrameLayout closeButton;

    public final TextView description;

    /**
     * A nested ConstraintLayout found by its own ID, separate from the root that getRoot returns,
     * even though both have the same type.
     */
    public final ConstraintLayout header;

    public final ImageView image;

    public final RoundedButton openLibraryButton;

    public final TextView title;

    /**
     * Stores the references without checks. bind calls this only after every lookup returned
     * non-null, so direct callers must give the same guarantee. The parameters are positional and
     * include two RoundedButtons and two TextViews, so swapped arguments of the same type would
     * compile and bind the wrong views.
     */
    public DialogAccountReleaseAttentionBinding(ConstraintLayout rootView, RoundedButton acceptButton,
                                                LinearLayout buttonContainer, FrameLayout closeButton,
                                                TextView description, ConstraintLayout header, ImageView image,
                                                RoundedButton openLibraryButton, TextView title) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.buttonContainer = buttonContainer;
        this.closeButton = closeButton;
        this.description = description;
        this.header = header;
        this.image = image;
        this.openLibraryButton = openLibraryButton;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout parameters from a container and is not attached to
     * anything.
     */
    public static DialogAccountReleaseAttentionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater only so the root's layout parameters can be resolved.
     * Attaching happens through addView, so a null parent with attachToParent true fails there
     * before bind runs.
     */
    public static DialogAccountReleaseAttentionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_account_release_attention, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogAccountReleaseAttentionBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out with id still holding the ID just searched, so the message
        // after the block names that view.
        missingId:
        {
            // Lookup order decides which ID is reported when several are missing. If the accept
            // button and the image are both absent, only the accept button's ID appears, because
            // the first failed check leaves the block.
            id = R.id.dialog_account_release_attention_accept_button;
            RoundedButton acceptButton = (RoundedButton) ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_button_container;
            LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_close_button;
            FrameLayout closeButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_header;
            ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_open_library_button;
            RoundedButton openLibraryButton = (RoundedButton) ViewBindings.findChildViewById(rootView, id);
            if (openLibraryButton == null) {
                break missingId;
            }

            id = R.id.dialog_account_release_attention_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast to ConstraintLayout comes after all eight lookups, so a wrong root type
            // with every child present fails here with ClassCastException rather than the
            // NullPointerException.
            return new DialogAccountReleaseAttentionBinding((ConstraintLayout) rootView, acceptButton, buttonContainer,
                    closeButton, description, header, image, openLibraryButton, title);
        }
        // Reached only through a break. For a missing title, getResourceName turns the ID into a
        // name of the form package:id/dialog_account_release_attention_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
