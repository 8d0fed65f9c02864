/*
 * Binds the play-history header layout: a text view and a MaterialButton under a ConstraintLayout
 * root. inflate builds R.layout.play_history_header and passes its root to bind. bind resolves
 * both children by id, in order, and throws naming the first one that is missing.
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

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;

public final class PlayHistoryHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView playHistoryHeaderText;

    /**
     * Bound from R.id.premium_merit_lead_button; the field name and the id differ, so search the
     * layout by the id.
     */
    @NonNull
    public final MaterialButton evvoTraLeadButton;

    public PlayHistoryHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView playHistoryHeaderText, @NonNull MaterialButton evvoTraLeadButton) {
        this.rootView = rootView;
        this.playHistoryHeaderText = playHistoryHeaderText;
        this.evvoTraLeadButton = evvoTraLeadButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the header's own root rather than the parent; attachment follows
        // only when requested.
        View root = inflater.inflate(R.layout.play_history_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayHistoryHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The text is looked up first, so if both children are missing the error names
            // play_history_header_text.
            id = R.id.play_history_header_text;
            TextView playHistoryHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (playHistoryHeaderText != null) {
                // id is updated before the lookup, so a failure here reports
                // premium_merit_lead_button.
                id = R.id.premium_merit_lead_button;
                MaterialButton evvoTraLeadButton = ViewBindings.findChildViewById(rootView, id);
                if (evvoTraLeadButton != null) {
                    return new PlayHistoryHeaderBinding((ConstraintLayout) rootView, playHistoryHeaderText, evvoTraLeadButton);
                }
            }
            break missingId;
        }
        // Reached only through the break, with id still holding the child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
