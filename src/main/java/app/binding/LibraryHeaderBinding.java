/*
 * Binds the library_header layout, whose top view is a LinearLayout. The root appears in two
 * fields, and the skeleton child is wrapped in a nested SingleViewBinding instead of being stored
 * as a raw view. bind looks up ten children by ID in a fixed order, casting the root partway
 * through, and throws naming the first ID it cannot find. inflate inflates the layout detached,
 * optionally adds it to a parent and then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CommonEmptyOrErrorView;
import jp.solveren.melrotia.ui.common.CommonSectionHeaderView;
import jp.solveren.melrotia.ui.common.view.LibraryButtonContainer;

public final class LibraryHeaderBinding implements ViewBinding {
    /**
     * root and headerContainer refer to the same LinearLayout object, since bind passes the cast
     * view for both.
     */
    public final LinearLayout root;
    public final ImageView addPlaylistButton;
    public final LibraryButtonContainer buttonContainer;
    public final LinearLayout headerContainer;
    public final ConstraintLayout playlistLayout;
    public final TextView playlistTitle;
    public final LinearLayout followingUsersSection;
    public final CommonEmptyOrErrorView followingUsersEmptyOrErrorView;
    public final CommonSectionHeaderView followingUsersHeader;
    public final RecyclerView followingUsersList;
    /**
     * Holds the binding produced from the skeleton child, not the child view itself.
     */
    public final SingleViewBinding followingUsersSkeleton;
    public final Spinner sortSpinner;

    /**
     * Nothing here ties root to headerContainer; only bind sets them to the same object.
     */
    public LibraryHeaderBinding(LinearLayout root, ImageView addPlaylistButton, LibraryButtonContainer buttonContainer, LinearLayout headerContainer, ConstraintLayout playlistLayout, TextView playlistTitle, LinearLayout followingUsersSection, CommonEmptyOrErrorView followingUsersEmptyOrErrorView, CommonSectionHeaderView followingUsersHeader, RecyclerView followingUsersList, SingleViewBinding followingUsersSkeleton, Spinner sortSpinner) {
        this.root = root;
        this.addPlaylistButton = addPlaylistButton;
        this.buttonContainer = buttonContainer;
        this.headerContainer = headerContainer;
        this.playlistLayout = playlistLayout;
        this.playlistTitle = playlistTitle;
        this.followingUsersSection = followingUsersSection;
        this.followingUsersEmptyOrErrorView = followingUsersEmptyOrErrorView;
        this.followingUsersHeader = followingUsersHeader;
        this.followingUsersList = followingUsersList;
        this.followingUsersSkeleton = followingUsersSkeleton;
        this.sortSpinner = sortSpinner;
    }

    /**
     * Lookups run in this order: add-playlist button, button container, playlist layout, playlist
     * title, following-users section, its empty-or-error view, header, list, skeleton and sort
     * spinner. i names the pending ID, so a missing sort spinner, for instance, yields a message
     * with library_header_sort_spinner after all nine earlier lookups succeed.
     */
    public static LibraryHeaderBinding bind(View view) {
        int i = R.id.library_header_add_playlist;
        ImageView addPlaylistButton = (ImageView) ViewBindings.findChildViewById(view, R.id.library_header_add_playlist);
        if (addPlaylistButton != null) {
            i = R.id.library_header_button_container;
            LibraryButtonContainer buttonContainer = (LibraryButtonContainer) ViewBindings.findChildViewById(view, R.id.library_header_button_container);
            if (buttonContainer != null) {
                // The root is cast here, after two lookups have already succeeded. A root that is
                // not a LinearLayout throws ClassCastException at this point, before the later IDs
                // are checked.
                LinearLayout headerContainer = (LinearLayout) view;
                i = R.id.library_header_playlist;
                ConstraintLayout playlistLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.library_header_playlist);
                if (playlistLayout != null) {
                    i = R.id.library_header_playlist_title;
                    TextView playlistTitle = (TextView) ViewBindings.findChildViewById(view, R.id.library_header_playlist_title);
                    if (playlistTitle != null) {
                        i = R.id.library_header_section_following_users;
                        LinearLayout followingUsersSection = (LinearLayout) ViewBindings.findChildViewById(view, R.id.library_header_section_following_users);
                        if (followingUsersSection != null) {
                            i = R.id.library_header_section_following_users_empty_or_error_view;
                            CommonEmptyOrErrorView followingUsersEmptyOrErrorView = (CommonEmptyOrErrorView) ViewBindings.findChildViewById(view, R.id.library_header_section_following_users_empty_or_error_view);
                            if (followingUsersEmptyOrErrorView != null) {
                                i = R.id.library_header_section_following_users_header;
                                CommonSectionHeaderView followingUsersHeader = (CommonSectionHeaderView) ViewBindings.findChildViewById(view, R.id.library_header_section_following_users_header);
                                if (followingUsersHeader != null) {
                                    i = R.id.library_header_section_following_users_list;
                                    RecyclerView followingUsersList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.library_header_section_following_users_list);
                                    if (followingUsersList != null) {
                                        i = R.id.library_header_section_following_users_skeleton;
                                        // Fetched as a plain View because it is handed to
                                        // SingleViewBinding.bind instead of being stored directly.
                                        View followingUsersSkeleton = ViewBindings.findChildViewById(view, R.id.library_header_section_following_users_skeleton);
                                        if (followingUsersSkeleton != null) {
                                            // This runs before the spinner lookup, so any
                                            // exception from the nested bind escapes from here and
                                            // the spinner is never looked up.
                                            SingleViewBinding singleViewBind = SingleViewBinding.bind(followingUsersSkeleton);
                                            i = R.id.library_header_sort_spinner;
                                            Spinner sortSpinner = (Spinner) ViewBindings.findChildViewById(view, R.id.library_header_sort_spinner);
                                            if (sortSpinner != null) {
                                                return new LibraryHeaderBinding(headerContainer, addPlaylistButton, buttonContainer, headerContainer, playlistLayout, playlistTitle, followingUsersSection, followingUsersEmptyOrErrorView, followingUsersHeader, followingUsersList, singleViewBind, sortSpinner);
                                            }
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
     * Inflates detached so the returned view is the LinearLayout root that bind expects. When
     * attachToParent is true, parent must be non-null because addView is called on it.
     */
    public static LibraryHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.library_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the LinearLayout type directly, matching the cast of the root in bind.
     */
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
