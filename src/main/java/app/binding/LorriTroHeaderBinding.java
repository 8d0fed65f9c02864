/*
 * Binds the like_history_header layout. bind finds a header TextView and a MaterialButton under a
 * ConstraintLayout root and returns the holder, or throws naming the first ID it cannot find;
 * inflate creates the layout and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;

public final class LorriTroHeaderBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView headerText;
    public final MaterialButton leadButton;

    public LorriTroHeaderBinding(ConstraintLayout root, TextView headerText, MaterialButton leadButton) {
        this.root = root;
        this.headerText = headerText;
        this.leadButton = leadButton;
    }

    /**
     * The two IDs have different prefixes, like_history_header_text and premium_merit_lead_button,
     * yet both must be present in this layout. If the text is found but the button is not, the
     * message names premium_merit_lead_button.
     */
    public static LorriTroHeaderBinding bind(View view) {
        int i = R.id.like_history_header_text;
        TextView headerText = (TextView) ViewBindings.findChildViewById(view, R.id.like_history_header_text);
        if (headerText != null) {
            i = R.id.premium_merit_lead_button;
            MaterialButton leadButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.premium_merit_lead_button);
            if (leadButton != null) {
                return new LorriTroHeaderBinding((ConstraintLayout) view, headerText, leadButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static LorriTroHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.like_history_header, parent, false);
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
