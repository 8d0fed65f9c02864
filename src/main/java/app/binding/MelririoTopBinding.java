/*
 * Binds the fragment_melririo_top layout, gathering its toolbar, scrolling content, app lead
 * panel, unit list, and loading and error-state areas into one object. inflate creates the tree
 * and passes it to bind, and bind also accepts a view inflated elsewhere. bind walks the ids in a
 * fixed order and casts each view to its declared class. It stops at the first id with no view
 * below the root by throwing a NullPointerException that names it. Two of the found views are
 * handed to the bind methods of child bindings, whose checks run in place within that sequence.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.DetailDescriptionTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds fragment_melririo_top: twenty-six child references plus the root. topErrorState and
 * topLoading hold child bindings rather than views, built from the views found under
 * melririo_top_error_state and melririo_top_loading.
 */
public final class MelririoTopBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView appLead;

    @NonNull
    public final ConstraintLayout appLeadBackground;

    @NonNull
    public final TextView appLeadDescription;

    @NonNull
    public final ShapeableImageView appLeadIcon;

    @NonNull
    public final TextView appLeadInstallButton;

    @NonNull
    public final TextView appLeadTitle;

    @NonNull
    public final NestedScrollView topContainer;

    /**
     * Typed as plain View, so bind accepts any view class under this id; the same holds for
     * topMiniPlayerMargin and topToolbarBottomBorder.
     */
    @NonNull
    public final View topContainerVisibleArea;

    @NonNull
    public final LinearLayout topContent;

    @NonNull
    public final ImageView topContentBackground;

    @NonNull
    public final ConstraintLayout topContentContainer;

    @NonNull
    public final DetailDescriptionTextView topDescription;

    @NonNull
    public final TextView topDescriptionTitle;

    @NonNull
    public final CommonBlankOrErrorStateBinding topErrorState;

    /**
     * A separate view found by its own id. bind does not check how it relates to the view behind
     * topErrorState.
     */
    @NonNull
    public final FrameLayout topErrorStateContainer;

    @NonNull
    public final ImageView topHeaderImage;

    /**
     * Its rootView and content are the same LinearLayout, the view found under
     * melririo_top_loading.
     */
    @NonNull
    public final LoadingProgressBinding topLoading;

    /**
     * Comes from a different id than topLoading, and both ids must be present for bind to succeed.
     */
    @NonNull
    public final LinearLayout topLoadingContainer;

    @NonNull
    public final ImageView topLogoImage;

    @NonNull
    public final View topMiniPlayerMargin;

    @NonNull
    public final Toolbar topToolbar;

    @NonNull
    public final View topToolbarBottomBorder;

    @NonNull
    public final TextView topToolbarText;

    @NonNull
    public final RecyclerView topUnits;

    @NonNull
    public final TextView topUnitsSubtitle;

    @NonNull
    public final TextView topUnitsTitle;

    /**
     * Stores every argument as given and checks nothing. A caller other than bind must build the
     * two child bindings and supply matching views itself.
     */
    public MelririoTopBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView appLead,
            @NonNull ConstraintLayout appLeadBackground,
            @NonNull TextView appLeadDescription,
            @NonNull ShapeableImageView appLeadIcon,
            @NonNull TextView appLeadInstallButton,
            @NonNull TextView appLeadTitle,
            @NonNull NestedScrollView topContainer,
            @NonNull View topContainerVisibleArea,
            @NonNull LinearLayout topContent,
            @NonNull ImageView topContentBackground,
            @NonNull ConstraintLayout topContentContainer,
            @NonNull DetailDescriptionTextView topDescription,
            @NonNull TextView topDescriptionTitle,
            @NonNull CommonBlankOrErrorStateBinding topErrorState,
            @NonNull FrameLayout topErrorStateContainer,
            @NonNull ImageView topHeaderImage,
            @NonNull LoadingProgressBinding topLoading,
            @NonNull LinearLayout topLoadingContainer,
            @NonNull ImageView topLogoImage,
            @NonNull View topMiniPlayerMargin,
            @NonNull Toolbar topToolbar,
            @NonNull View topToolbarBottomBorder,
            @NonNull TextView topToolbarText,
            @NonNull RecyclerView topUnits,
            @NonNull TextView topUnitsSubtitle,
            @NonNull TextView topUnitsTitle
    ) {
        this.rootView = rootView;
        this.appLead = appLead;
        this.appLeadBackground = appLeadBackground;
        this.appLeadDescription = appLeadDescription;
        this.appLeadIcon = appLeadIcon;
        this.appLeadInstallButton = appLeadInstallButton;
        this.appLeadTitle = appLeadTitle;
        this.topContainer = topContainer;
        this.topContainerVisibleArea = topContainerVisibleArea;
        this.topContent = topContent;
        this.topContentBackground = topContentBackground;
        this.topContentContainer = topContentContainer;
        this.topDescription = topDescription;
        this.topDescriptionTitle = topDescriptionTitle;
        this.topErrorState = topErrorState;
        this.topErrorStateContainer = topErrorStateContainer;
        this.topHeaderImage = topHeaderImage;
        this.topLoading = topLoading;
        this.topLoadingContainer = topLoadingContainer;
        this.topLogoImage = topLogoImage;
        this.topMiniPlayerMargin = topMiniPlayerMargin;
        this.topToolbar = topToolbar;
        this.topToolbarBottomBorder = topToolbarBottomBorder;
        this.topToolbarText = topToolbarText;
        this.topUnits = topUnits;
        this.topUnitsSubtitle = topUnitsSubtitle;
        this.topUnitsTitle = topUnitsTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MelririoTopBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false, so the parent only supplies layout parameters. addView below
        // attaches the root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_melririo_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MelririoTopBinding bind(@NonNull View rootView) {
        int viewId;
        // The lookup order follows the field order, not the layout. With several ids absent, the
        // exception names the earliest one in this sequence, for example melririo_top_app_lead
        // ahead of melririo_top_units.
        TextView appLead = (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead);
        if (appLead == null) {
            return missingId(rootView, viewId);
        }

        ConstraintLayout appLeadBackground =
                (ConstraintLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead_background);
        if (appLeadBackground == null) {
            return missingId(rootView, viewId);
        }

        TextView appLeadDescription =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead_description);
        if (appLeadDescription == null) {
            return missingId(rootView, viewId);
        }

        ShapeableImageView appLeadIcon =
                (ShapeableImageView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead_icon);
        if (appLeadIcon == null) {
            return missingId(rootView, viewId);
        }

        TextView appLeadInstallButton =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead_install_button);
        if (appLeadInstallButton == null) {
            return missingId(rootView, viewId);
        }

        TextView appLeadTitle = (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_app_lead_title);
        if (appLeadTitle == null) {
            return missingId(rootView, viewId);
        }

        // A view of another class under this id throws ClassCastException, which bypasses
        // missingId and its resource-name message.
        NestedScrollView topContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_container);
        if (topContainer == null) {
            return missingId(rootView, viewId);
        }

        // There is no cast here, so only presence is checked.
        View topContainerVisibleArea =
                ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_container_visible_area);
        if (topContainerVisibleArea == null) {
            return missingId(rootView, viewId);
        }

        LinearLayout topContent = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_content);
        if (topContent == null) {
            return missingId(rootView, viewId);
        }

        ImageView topContentBackground =
                (ImageView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_content_background);
        if (topContentBackground == null) {
            return missingId(rootView, viewId);
        }

        ConstraintLayout topContentContainer =
                (ConstraintLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_content_container);
        if (topContentContainer == null) {
            return missingId(rootView, viewId);
        }

        // The cast is to the app's DetailDescriptionTextView, so a plain TextView under
        // melririo_top_description throws ClassCastException.
        DetailDescriptionTextView topDescription =
                (DetailDescriptionTextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_description);
        if (topDescription == null) {
            return missingId(rootView, viewId);
        }

        TextView topDescriptionTitle =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_description_title);
        if (topDescriptionTitle == null) {
            return missingId(rootView, viewId);
        }

        // Looked up as a plain View because only the child binding built from it is kept; this
        // View is not stored in its own field.
        View topErrorState = ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_error_state);
        if (topErrorState == null) {
            return missingId(rootView, viewId);
        }
        // Runs before the remaining lookups, so anything CommonBlankOrErrorStateBinding.bind
        // raises surfaces ahead of a missing error-state container or any later id.
        CommonBlankOrErrorStateBinding topErrorStateBinding = CommonBlankOrErrorStateBinding.bind(topErrorState);

        FrameLayout topErrorStateContainer =
                (FrameLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_error_state_container);
        if (topErrorStateContainer == null) {
            return missingId(rootView, viewId);
        }

        ImageView topHeaderImage = (ImageView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_header_image);
        if (topHeaderImage == null) {
            return missingId(rootView, viewId);
        }

        // A missing melririo_top_loading view is reported here, before LoadingProgressBinding.bind
        // is called.
        View topLoading = ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_loading);
        if (topLoading == null) {
            return missingId(rootView, viewId);
        }
        // LoadingProgressBinding.bind casts this view to LinearLayout and needs
        // loading_progress_bar below it. If that id is absent, the message names
        // loading_progress_bar rather than melririo_top_loading, and no later id is checked.
        LoadingProgressBinding topLoadingBinding = LoadingProgressBinding.bind(topLoading);

        LinearLayout topLoadingContainer =
                (LinearLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_loading_container);
        if (topLoadingContainer == null) {
            return missingId(rootView, viewId);
        }

        ImageView topLogoImage = (ImageView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_logo_image);
        if (topLogoImage == null) {
            return missingId(rootView, viewId);
        }

        View topMiniPlayerMargin =
                ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_mini_player_margin);
        if (topMiniPlayerMargin == null) {
            return missingId(rootView, viewId);
        }

        // The cast is to the AndroidX Toolbar, so a platform android.widget.Toolbar under this id
        // throws ClassCastException.
        Toolbar topToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_toolbar);
        if (topToolbar == null) {
            return missingId(rootView, viewId);
        }

        View topToolbarBottomBorder =
                ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_toolbar_bottom_border);
        if (topToolbarBottomBorder == null) {
            return missingId(rootView, viewId);
        }

        TextView topToolbarText = (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_toolbar_text);
        if (topToolbarText == null) {
            return missingId(rootView, viewId);
        }

        // Only presence and class are checked here. The RecyclerView is returned without an
        // adapter or layout manager being set by this code.
        RecyclerView topUnits = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_units);
        if (topUnits == null) {
            return missingId(rootView, viewId);
        }

        TextView topUnitsSubtitle =
                (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_units_subtitle);
        if (topUnitsSubtitle == null) {
            return missingId(rootView, viewId);
        }

        TextView topUnitsTitle = (TextView) ViewBindings.findChildViewById(rootView, viewId = R.id.melririo_top_units_title);
        if (topUnitsTitle == null) {
            return missingId(rootView, viewId);
        }

        // Reached only when all twenty-six lookups and both child binds succeed. The root cast to
        // ConstraintLayout is the last check, so a root of another class fails only here.
        return new MelririoTopBinding(
                (ConstraintLayout) rootView,
                appLead,
                appLeadBackground,
                appLeadDescription,
                appLeadIcon,
                appLeadInstallButton,
                appLeadTitle,
                topContainer,
                topContainerVisibleArea,
                topContent,
                topContentBackground,
                topContentContainer,
                topDescription,
                topDescriptionTitle,
                topErrorStateBinding,
                topErrorStateContainer,
                topHeaderImage,
                topLoadingBinding,
                topLoadingContainer,
                topLogoImage,
                topMiniPlayerMargin,
                topToolbar,
                topToolbarBottomBorder,
                topToolbarText,
                topUnits,
                topUnitsSubtitle,
                topUnitsTitle
        );
    }

    /**
     * Always throws; the return type only lets bind write return missingId(...) in each failing
     * branch. The message carries the full resource name of the id that was not found.
     */
    @NonNull
    private static MelririoTopBinding missingId(@NonNull View rootView, int viewId) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
