/*
 * Binds the bottom_sheet_library_playlist layout, a ConstraintLayout root with five required
 * children: four TextViews and one plain View. inflate creates the layout and passes its root to
 * bind. bind looks up each child by ID and either builds the holder or throws for the first ID it
 * does not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class BottomSheetLibraryPlaylistBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView hiddenLabel;
    public final TextView pinButton;
    public final TextView title;
    /**
     * Held as a plain View, so any view class with this ID is accepted without a cast.
     */
    public final View titleBorder;
    public final TextView unpinButton;

    public BottomSheetLibraryPlaylistBinding(ConstraintLayout root, TextView hiddenLabel, TextView pinButton, TextView title, View titleBorder, TextView unpinButton) {
        this.root = root;
        this.hiddenLabel = hiddenLabel;
        this.pinButton = pinButton;
        this.title = title;
        this.titleBorder = titleBorder;
        this.unpinButton = unpinButton;
    }

    /**
     * Lookups run in this order: hidden label, pin, title, border, unpin. i is updated before each
     * one. If the title lookup returns null, for example, the exception names
     * bottom_sheet_library_playlist_title and the border and unpin lookups never run.
     */
    public static BottomSheetLibraryPlaylistBinding bind(View view) {
        int i = R.id.bottom_sheet_library_playlist_hidden;
        TextView hiddenLabel = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_library_playlist_hidden);
        if (hiddenLabel != null) {
            i = R.id.bottom_sheet_library_playlist_pin;
            TextView pinButton = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_library_playlist_pin);
            if (pinButton != null) {
                i = R.id.bottom_sheet_library_playlist_title;
                TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_library_playlist_title);
                if (title != null) {
                    i = R.id.bottom_sheet_library_playlist_title_border;
                    // There is no cast here, so this step can fail only when the ID is absent.
                    View titleBorder = ViewBindings.findChildViewById(view, R.id.bottom_sheet_library_playlist_title_border);
                    if (titleBorder != null) {
                        i = R.id.bottom_sheet_library_playlist_unpin;
                        TextView unpinButton = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_library_playlist_unpin);
                        if (unpinButton != null) {
                            // The root cast runs last, after every lookup has succeeded.
                            return new BottomSheetLibraryPlaylistBinding((ConstraintLayout) view, hiddenLabel, pinButton, title, titleBorder, unpinButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it.
     */
    public static BottomSheetLibraryPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_library_playlist, parent, false);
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
