/*
 * Gives typed access to the views of a search result header: a total-count TextView and several
 * ConstraintLayout buttons with their icons, covering continuous play, shuffle play, sabi medley
 * and their event variants, under a ConstraintLayout root. inflate builds the header and passes it
 * to bind. bind resolves each child by id, throws a NullPointerException naming the first absent
 * id, and hands the results to the constructor. The buttons are plain ConstraintLayouts, so
 * callers attach click handling to them directly.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/**
 * The binding only holds references. Showing or hiding the event buttons and the premium icon, and
 * filling totalCount, are left to the caller.
 */
public final class SearchResultHeaderBinding implements ViewBinding {
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;
    /**
     * Each button field is a ConstraintLayout rather than a Button. Anything expecting Button
     * methods must work through View click listeners instead.
     */
    @NonNull
    public final ConstraintLayout continuousPlayButton;
    @NonNull
    public final ImageView continuousPlayIcon;
    @NonNull
    public final ConstraintLayout eventContinuousPlayButton;
    @NonNull
    public final ImageView eventSabiIcon;
    @NonNull
    public final ConstraintLayout eventSabiMedleyButton;
    @NonNull
    public final ConstraintLayout sabiMedleyButton;
    @NonNull
    public final ConstraintLayout sabiMedleyButtonContainer;
    @NonNull
    public final ImageView sabiMedleyPremiumIcon;
    @NonNull
    public final ConstraintLayout shufflePlayButton;
    @NonNull
    public final TextView totalCount;
    public SearchResultHeaderBinding(@NonNull ConstraintLayout root,
                                     @NonNull ConstraintLayout continuousPlayButton,
                                     @NonNull ImageView continuousPlayIcon,
                                     @NonNull ConstraintLayout eventContinuousPlayButton,
                                     @NonNull ImageView eventSabiIcon,
                                     @NonNull ConstraintLayout eventSabiMedleyButton,
                                     @NonNull ConstraintLayout sabiMedleyButton,
                                     @NonNull ConstraintLayout sabiMedleyButtonContainer,
                                     @NonNull ImageView sabiMedleyPremiumIcon,
                                     @NonNull ConstraintLayout shufflePlayButton,
                                     @NonNull TextView totalCount) {
        this.root = root;
        this.continuousPlayButton = continuousPlayButton;
        this.continuousPlayIcon = continuousPlayIcon;
        this.eventContinuousPlayButton = eventContinuousPlayButton;
        this.eventSabiIcon = eventSabiIcon;
        this.eventSabiMedleyButton = eventSabiMedleyButton;
        this.sabiMedleyButton = sabiMedleyButton;
        this.sabiMedleyButtonContainer = sabiMedleyButtonContainer;
        this.sabiMedleyPremiumIcon = sabiMedleyPremiumIcon;
        this.shufflePlayButton = shufflePlayButton;
        this.totalCount = totalCount;
    }

    /**
     * Unlike the other bindings in this package, no field is a cast of rootView. The root is cast
     * only once, at the return.
     */
    @NonNull
    public static SearchResultHeaderBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        missingId: {
            // Checks follow the id names alphabetically: continuous play, event continuous play,
            // event sabi, sabi medley, shuffle, then total count. The first absent id ends the
            // lookups.
            id = R.id.search_result_header_menu_continuous_play_button;
            ConstraintLayout continuousPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (continuousPlayButton == null) {
                break missingId;
            }

            id = R.id.search_result_header_menu_continuous_play_icon;
            ImageView continuousPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (continuousPlayIcon == null) {
                break missingId;
            }

            // The event variant is checked right after the plain continuous play button and icon.
            // If both the event button and totalCount were missing, only the event button's id
            // would appear in the message.
            id = R.id.search_result_header_menu_event_continuous_play_button;
            ConstraintLayout eventContinuousPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (eventContinuousPlayButton == null) {
                break missingId;
            }

            id = R.id.search_result_header_menu_event_sabi_icon;
            ImageView eventSabiIcon = ViewBindings.findChildViewById(rootView, id);
            if (eventSabiIcon == null) {
                break missingId;
            }

            id = R.id.search_result_header_menu_event_sabi_medley_button;
            ConstraintLayout eventSabiMedleyButton = ViewBindings.findChildViewById(rootView, id);
            if (eventSabiMedleyButton == null) {
                break missingId;
            }

            id = R.id.search_result_header_menu_sabi_medley_button;
            ConstraintLayout sabiMedleyButton = ViewBindings.findChildViewById(rootView, id);
            if (sabiMedleyButton == null) {
                break missingId;
            }

            // The container is looked up by its own id instead of being derived from the sabi
            // medley button. A layout that nests them differently still binds, as long as both ids
            // exist beneath rootView.
            id = R.id.search_result_header_menu_sabi_medley_button_container;
            ConstraintLayout sabiMedleyButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (sabiMedleyButtonContainer == null) {
                break missingId;
            }

            // The premium icon must exist even when it is not meant to be visible. An absent icon
            // makes bind throw, while a hidden icon does not.
            id = R.id.search_result_header_menu_sabi_medley_premium_icon;
            ImageView sabiMedleyPremiumIcon = ViewBindings.findChildViewById(rootView, id);
            if (sabiMedleyPremiumIcon == null) {
                break missingId;
            }

            id = R.id.search_result_header_menu_shuffle_play_button;
            ConstraintLayout shufflePlayButton = ViewBindings.findChildViewById(rootView, id);
            if (shufflePlayButton == null) {
                break missingId;
            }

            // totalCount is the last lookup. Reaching the return means every id in the block was
            // found.
            id = R.id.search_result_header_total_count;
            TextView totalCount = ViewBindings.findChildViewById(rootView, id);
            if (totalCount == null) {
                break missingId;
            }

            // The ConstraintLayout cast of rootView happens only here, after all lookups. A root
            // of another type therefore throws ClassCastException rather than a missing-id
            // NullPointerException.
            return new SearchResultHeaderBinding((ConstraintLayout) rootView,
                    continuousPlayButton, continuousPlayIcon, eventContinuousPlayButton,
                    eventSabiIcon, eventSabiMedleyButton, sabiMedleyButton, sabiMedleyButtonContainer,
                    sabiMedleyPremiumIcon, shufflePlayButton, totalCount);
        }
        // getResourceName converts the failed id to its resource name for the message, and throws
        // Resources.NotFoundException if the id is unknown to rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false so that bind receives the header root. parent, when given,
        // supplies layout params and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.search_result_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
