/*
 * Creates or wraps the bottom_sheet_user_list_item_menu layout and holds its ConstraintLayout
 * root, a border View and three TextViews. inflate only creates the view tree and passes it to
 * bind. bind resolves the four children by id in a fixed order and builds the binding through the
 * constructor. A missing child stops the lookups at once and raises an exception naming that id,
 * so a returned binding never carries a null view.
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

public final class BottomSheetUserListItemMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View bottomSheetPlaylistDetailTitleBorder;

    @NonNull
    public final TextView showUserMediaList;

    @NonNull
    public final TextView showCyveRioList;

    @NonNull
    public final TextView userName;

    public BottomSheetUserListItemMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bottomSheetPlaylistDetailTitleBorder,
            @NonNull TextView showUserMediaList, @NonNull TextView showCyveRioList,
            @NonNull TextView userName) {
        this.rootView = rootView;
        this.bottomSheetPlaylistDetailTitleBorder = bottomSheetPlaylistDetailTitleBorder;
        this.showUserMediaList = showUserMediaList;
        this.showCyveRioList = showCyveRioList;
        this.userName = userName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetUserListItemMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the parent supply layout params. The
        // addView below then attaches, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_sheet_user_list_item_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetUserListItemMenuBinding bind(@NonNull View rootView) {
        int id;
        // Because id is reassigned before each lookup, a break leaves it on the first absent view.
        // If the user_name view is missing, for example, the exception names
        // bottom_sheet_user_list_item_menu_user_name, and the three views found earlier are
        // discarded.
        missingId: {
            id = R.id.bottom_sheet_playlist_detail_title_border;
            View bottomSheetPlaylistDetailTitleBorder = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetPlaylistDetailTitleBorder == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_user_list_item_menu_show_user_media_list;
            TextView showUserMediaList = ViewBindings.findChildViewById(rootView, id);
            if (showUserMediaList == null) {
                break missingId;
            }

            // This id, which ends in show_user_public_mylist_list, fills the field
            // showCyveRioList. Anyone searching the layout by field name will not find a matching
            // id.
            id = R.id.bottom_sheet_user_list_item_menu_show_user_public_mylist_list;
            TextView showCyveRioList = ViewBindings.findChildViewById(rootView, id);
            if (showCyveRioList == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_user_list_item_menu_user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // The cast needs the root view to be a ConstraintLayout; any other type throws
            // ClassCastException here.
            return new BottomSheetUserListItemMenuBinding((ConstraintLayout) rootView,
                    bottomSheetPlaylistDetailTitleBorder, showUserMediaList,
                    showCyveRioList, userName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
