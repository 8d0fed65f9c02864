/*
 * Holds typed references to the views of the bottom_sheet_common_info layout: a ConstraintLayout
 * root with a description, an image, a RoundedButton, a skip text and a title. inflate creates the
 * layout and hands it to bind. bind looks up each child by id in a fixed order and either returns
 * a fully populated binding or throws. Every field is final and set once, so callers read the
 * views directly without further lookups.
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
import jp.solveren.melrotia.ui.common.RoundedButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetCommonInfoBinding implements ViewBinding {
    /**
     * The view that was passed to bind, cast to ConstraintLayout; getRoot returns this same
     * object.
     */
    public final ConstraintLayout root;
    public final TextView description;
    public final ImageView image;
    public final RoundedButton positiveButton;
    public final TextView skip;
    public final TextView title;
    
    /**
     * Stores the references as given without checking them; bind is the path that ensures none is
     * null.
     */
    public BottomSheetCommonInfoBinding(
            final ConstraintLayout root,
            final TextView description,
            final ImageView image,
            final RoundedButton positiveButton,
            final TextView skip,
            final TextView title
    ) {
        this.root = root;
        this.description = description;
        this.image = image;
        this.positiveButton = positiveButton;
        this.skip = skip;
        this.title = title;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static BottomSheetCommonInfoBinding bind(@NonNull final View view) {
        // viewId is reassigned before each lookup, so when a lookup returns null it still names
        // that id, and the thrown message reports the first missing view rather than a later one.
        int viewId = R.id.common_info_description;
        final TextView description = (TextView)ViewBindings.findChildViewById(view, R.id.common_info_description);
        if (description != null) {
            viewId = R.id.common_info_image;
            final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.common_info_image);
            if (imageView != null) {
                viewId = R.id.common_info_positive_button;
                final RoundedButton roundedButton = (RoundedButton)ViewBindings.findChildViewById(view, R.id.common_info_positive_button);
                if (roundedButton != null) {
                    viewId = R.id.common_info_skip;
                    final TextView skip = (TextView)ViewBindings.findChildViewById(view, R.id.common_info_skip);
                    if (skip != null) {
                        viewId = R.id.common_info_title;
                        final TextView title = (TextView)ViewBindings.findChildViewById(view, R.id.common_info_title);
                        if (title != null) {
                            // The root cast runs only after all five children are found, so a root
                            // that is not a ConstraintLayout fails with ClassCastException, not
                            // the missing-view NullPointerException.
                            return new BottomSheetCommonInfoBinding((ConstraintLayout)view, description, imageView, roundedButton, skip, title);
                        }
                    }
                }
            }
        }
        // Example: if description and image are found but the button is not, viewId is
        // common_info_positive_button and the message ends with that resource's full name from
        // getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
    
    @NonNull
    public static BottomSheetCommonInfoBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflates with attachToRoot false so the layout root, not the parent, comes back; the
        // parent still supplies layout params, and addView attaches it by hand when asked.
        final View inflate = layoutInflater.inflate(R.layout.bottom_sheet_common_info, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
