/*
 * Binds the trend_ranking_footer layout, a ConstraintLayout root with one MaterialButton found
 * under premium_merit_lead_button. inflate creates the tree and passes it to bind. bind uses a
 * labeled block so that a missing button breaks out to a single throw naming the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TrendRankingFooterBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton leadButton;

    public TrendRankingFooterBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton leadButton
    ) {
        this.rootView = rootView;
        this.leadButton = leadButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrendRankingFooterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false, so the parent only supplies layout parameters. Attaching is left
        // to addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.trend_ranking_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrendRankingFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            MaterialButton leadButton =
                    (MaterialButton) ViewBindings.findChildViewById(rootView, id = R.id.premium_merit_lead_button);
            if (leadButton == null) {
                break missingId;
            }

            // The root is cast only after the button is found, so a missing button is reported
            // before a wrong root class.
            return new TrendRankingFooterBinding((ConstraintLayout) rootView, leadButton);
        }
        // Only one lookup can break out of the block, so the message always names
        // premium_merit_lead_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
