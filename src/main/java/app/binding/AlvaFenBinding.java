/*
 * Holds typed references to the thirteen views of the activity_premium_registration layout so
 * callers can reach them without their own id lookups. Both inflate overloads end in bind. bind
 * finds each view by id beneath the root and, as soon as one is absent, stops and throws;
 * otherwise it passes all of them to the constructor. The object keeps no state besides these
 * final references, so one instance stays tied to the single view tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.CenterTitleToolbarContainerView;
import jp.solveren.melrotia.ui.premium.AlvaFenButtonsContainerView;
import jp.solveren.melrotia.ui.premium.AlvaFenNoticeView;

/**
 * Every field is public and final and is assigned exactly once in the constructor; rootView is the
 * outermost ConstraintLayout and the other thirteen are views found inside it.
 */
public final class AlvaFenBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView alvaFenDescription;

    public final View alvaFenHeaderDivider;

    public final TextView alvaFenHeaderNote;

    public final TextView alvaFenHeaderRestore;

    public final NestedScrollView alvaFenLayout;

    /**
     * The lower and upper button containers share a type and are told apart only by the id each
     * was found under; the same holds for the two notice views.
     */
    public final AlvaFenButtonsContainerView alvaFenLowerButtonsContainerView;

    public final AlvaFenNoticeView alvaFenLowerNoticeView;

    public final WebView alvaFenMeritWebView;

    public final FrameLayout alvaFenProgressOverlay;

    public final ImageView alvaFenTitle;

    public final CenterTitleToolbarContainerView alvaFenToolbarContainer;

    public final AlvaFenButtonsContainerView alvaFenUpperButtonsContainerView;

    public final AlvaFenNoticeView alvaFenUpperNoticeView;

    /**
     * Stores the arguments unchanged with no null checks, so only instances made by bind are known
     * to have every reference present.
     */
    public AlvaFenBinding(ConstraintLayout rootView, TextView alvaFenDescription,
            View alvaFenHeaderDivider, TextView alvaFenHeaderNote,
            TextView alvaFenHeaderRestore, NestedScrollView alvaFenLayout,
            AlvaFenButtonsContainerView alvaFenLowerButtonsContainerView,
            AlvaFenNoticeView alvaFenLowerNoticeView,
            WebView alvaFenMeritWebView, FrameLayout alvaFenProgressOverlay,
            ImageView alvaFenTitle,
            CenterTitleToolbarContainerView alvaFenToolbarContainer,
            AlvaFenButtonsContainerView alvaFenUpperButtonsContainerView,
            AlvaFenNoticeView alvaFenUpperNoticeView) {
        this.rootView = rootView;
        this.alvaFenDescription = alvaFenDescription;
        this.alvaFenHeaderDivider = alvaFenHeaderDivider;
        this.alvaFenHeaderNote = alvaFenHeaderNote;
        this.alvaFenHeaderRestore = alvaFenHeaderRestore;
        this.alvaFenLayout = alvaFenLayout;
        this.alvaFenLowerButtonsContainerView = alvaFenLowerButtonsContainerView;
        this.alvaFenLowerNoticeView = alvaFenLowerNoticeView;
        this.alvaFenMeritWebView = alvaFenMeritWebView;
        this.alvaFenProgressOverlay = alvaFenProgressOverlay;
        this.alvaFenTitle = alvaFenTitle;
        this.alvaFenToolbarContainer = alvaFenToolbarContainer;
        this.alvaFenUpperButtonsContainerView = alvaFenUpperButtonsContainerView;
        this.alvaFenUpperNoticeView = alvaFenUpperNoticeView;
    }

    /**
     * Returns the field bind filled, not a copy or wrapper; the covariant ConstraintLayout return
     * type saves callers a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each required view in a fixed order and returns a binding only when all thirteen
     * are found. The nested ifs mean the first null lookup skips every later one and falls through
     * to the throw. rootView must also be a ConstraintLayout, or the cast in the return throws
     * ClassCastException after all lookups succeed.
     */
    public static AlvaFenBinding bind(View rootView) {
        // i always holds the id of the lookup most recently tried, which on the failure path is
        // the one that returned null, so the exception message names exactly the missing view.
        int i;
        i = R.id.premium_registration_description;
        // ViewBindings.findChildViewById searches the descendants of rootView, not rootView
        // itself, and returns null when nothing matches; the result is cast to the declared type,
        // so a view of the wrong class under this id throws ClassCastException here instead.
        TextView alvaFenDescription = ViewBindings.findChildViewById(rootView, i);
        if (alvaFenDescription != null) {
            i = R.id.premium_registration_header_divider;
            View alvaFenHeaderDivider = ViewBindings.findChildViewById(rootView, i);
            if (alvaFenHeaderDivider != null) {
                i = R.id.premium_registration_header_note;
                TextView alvaFenHeaderNote = ViewBindings.findChildViewById(rootView, i);
                if (alvaFenHeaderNote != null) {
                    i = R.id.premium_registration_header_restore;
                    TextView alvaFenHeaderRestore = ViewBindings.findChildViewById(rootView, i);
                    if (alvaFenHeaderRestore != null) {
                        i = R.id.premium_registration_layout;
                        NestedScrollView alvaFenLayout = ViewBindings.findChildViewById(rootView, i);
                        if (alvaFenLayout != null) {
                            i = R.id.premium_registration_lower_buttons_container_view;
                            AlvaFenButtonsContainerView alvaFenLowerButtonsContainerView = ViewBindings.findChildViewById(rootView, i);
                            if (alvaFenLowerButtonsContainerView != null) {
                                i = R.id.premium_registration_lower_notice_view;
                                AlvaFenNoticeView alvaFenLowerNoticeView = ViewBindings.findChildViewById(rootView, i);
                                if (alvaFenLowerNoticeView != null) {
                                    i = R.id.premium_registration_merit_web_view;
                                    WebView alvaFenMeritWebView = ViewBindings.findChildViewById(rootView, i);
                                    if (alvaFenMeritWebView != null) {
                                        i = R.id.premium_registration_progress_overlay;
                                        FrameLayout alvaFenProgressOverlay = ViewBindings.findChildViewById(rootView, i);
                                        if (alvaFenProgressOverlay != null) {
                                            i = R.id.premium_registration_title;
                                            ImageView alvaFenTitle = ViewBindings.findChildViewById(rootView, i);
                                            if (alvaFenTitle != null) {
                                                i = R.id.premium_registration_toolbar_container;
                                                CenterTitleToolbarContainerView alvaFenToolbarContainer = ViewBindings.findChildViewById(rootView, i);
                                                if (alvaFenToolbarContainer != null) {
                                                    i = R.id.premium_registration_upper_buttons_container_view;
                                                    AlvaFenButtonsContainerView alvaFenUpperButtonsContainerView = ViewBindings.findChildViewById(rootView, i);
                                                    if (alvaFenUpperButtonsContainerView != null) {
                                                        i = R.id.premium_registration_upper_notice_view;
                                                        AlvaFenNoticeView alvaFenUpperNoticeView = ViewBindings.findChildViewById(rootView, i);
                                                        if (alvaFenUpperNoticeView != null) {
                                                            // Reached only after all thirteen lookups returned
                                                            // non-null; the arguments follow the same order as
                                                            // the lookups and the constructor parameters.
                                                            return new AlvaFenBinding((ConstraintLayout) rootView, alvaFenDescription, alvaFenHeaderDivider, alvaFenHeaderNote, alvaFenHeaderRestore, alvaFenLayout, alvaFenLowerButtonsContainerView, alvaFenLowerNoticeView, alvaFenMeritWebView, alvaFenProgressOverlay, alvaFenTitle, alvaFenToolbarContainer, alvaFenUpperButtonsContainerView, alvaFenUpperNoticeView);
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
                }
            }
        }
        // Example: if the header note view is absent, the first two lookups succeed, i is set to
        // R.id.premium_registration_header_note, the third check fails, and the message becomes
        // the prefix plus that id's full resource name, ending in
        // id/premium_registration_header_note.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a parent and stays
     * detached until the caller adds it somewhere.
     */
    public static AlvaFenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlvaFenBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters for the root from the parent's
        // type, while false keeps inflate returning the new root instead of parent, which is the
        // view bind must receive.
        View root = inflater.inflate(R.layout.activity_premium_registration, parent, false);
        if (attachToParent) {
            // Attaching is done by hand so the returned view is still the inflated root; on this
            // path parent must not be null.
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws while the root is already inside
        // parent.
        return AlvaFenBinding.bind(root);
    }
}
