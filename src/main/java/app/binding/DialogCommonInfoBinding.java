/*
 * Binds the dialog_common_info layout's views to final fields: a ConstraintLayout root, header,
 * image, title, description, close button and one RoundedButton. inflate builds the layout and
 * passes its root to bind. bind finds each child by ID in a fixed order, then builds the holder or
 * throws a NullPointerException naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * DialogCommonInfoBinding is view binding class for dialog_common_info.xml.
 */
public final class DialogCommonInfoBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Filled from R.id.dialog_common_info_button; the field name does not follow that ID, so
     * search for the ID when tracing this button in the layout.
     */
    public final RoundedButton infoButton;

    public final FrameLayout closeButton;

    public final TextView description;

    public final ConstraintLayout header;

    public final ImageView image;

    public final TextView title;

    /**
     * Assigns the references without null checks. bind calls this only once every child was found.
     * The description and title parameters are both TextViews, so swapping them would still
     * compile.
     */
    public DialogCommonInfoBinding(ConstraintLayout rootView, RoundedButton infoButton,
                                   FrameLayout closeButton, TextView description,
                                   ConstraintLayout header, ImageView image,
                                   TextView title) {
        this.rootView = rootView;
        this.infoButton = infoButton;
        this.closeButton = closeButton;
        this.description = description;
        this.header = header;
        this.image = image;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is neither attached nor given layout parameters from
     * a container.
     */
    public static DialogCommonInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets parent with false so layout parameters are resolved without attaching.
     * addView then attaches only when asked, which requires a non-null parent.
     */
    public static DialogCommonInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_common_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCommonInfoBinding bind(View rootView) {
        int id;
        // Each check breaks to the code after this block with id set to the failed lookup's ID.
        // That code can therefore report which view was missing without tracking it separately.
        missingId:
        {
            // The first lookup, so if the button and any later view are both missing, only the
            // button's ID is reported.
            id = R.id.dialog_common_info_button;
            RoundedButton infoButton = (RoundedButton) ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.dialog_common_info_close_button;
            FrameLayout closeButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.dialog_common_info_description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.dialog_common_info_header;
            ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.dialog_common_info_image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.dialog_common_info_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only after all six lookups succeed. A root of
            // another type then throws ClassCastException here.
            return new DialogCommonInfoBinding((ConstraintLayout) rootView, infoButton, closeButton, description,
                    header, image, title);
        }
        // If the close button is absent, getResourceName yields a name like
        // package:id/dialog_common_info_close_button for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
