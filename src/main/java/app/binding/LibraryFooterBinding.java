/*
 * Binds the library_footer layout, whose root is a LinearLayout, to final fields: the root, an ad
 * container LinearLayout and a MaterialButton. bind finds the two children by ID and uses the root
 * view itself for footerLayout. It throws a NullPointerException naming the first missing ID,
 * otherwise building the holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * LibraryFooterBinding is view binding class for library_footer.xml.
 */
public final class LibraryFooterBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final LinearLayout libraryFooterAdContainer;

    /**
     * Holds the same LinearLayout as rootView, since bind passes the root for both.
     */
    public final LinearLayout footerLayout;

    public final MaterialButton premiumInvitationButton;

    public LibraryFooterBinding(LinearLayout rootView, LinearLayout libraryFooterAdContainer,
                                LinearLayout footerLayout, MaterialButton premiumInvitationButton) {
        this.rootView = rootView;
        this.libraryFooterAdContainer = libraryFooterAdContainer;
        this.footerLayout = footerLayout;
        this.premiumInvitationButton = premiumInvitationButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is passed with false so layout parameters resolve without attaching. addView then
     * attaches only when requested, which needs a non-null parent.
     */
    public static LibraryFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.library_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LibraryFooterBinding bind(View rootView) {
        int id;
        // A failed check breaks here with id still naming the lookup that returned null, which the
        // throw after the block reports.
        missingId:
        {
            id = R.id.library_footer_ad_container;
            LinearLayout libraryFooterAdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (libraryFooterAdContainer == null) {
                break missingId;
            }

            // Taken from the root by a cast, not looked up by ID, so no missing-view check
            // applies. A root that is not a LinearLayout throws ClassCastException here, after the
            // ad container was already found.
            LinearLayout footerLayout = (LinearLayout) rootView;

            id = R.id.library_footer_premium_invitation;
            MaterialButton premiumInvitationButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (premiumInvitationButton == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as footerLayout.
            return new LibraryFooterBinding((LinearLayout) rootView, libraryFooterAdContainer, footerLayout,
                    premiumInvitationButton);
        }
        // If the invitation button is absent, the message names
        // package:id/library_footer_premium_invitation.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
