/*
 * Binds the fragment_smartlist layout: a ConstraintLayout root with a plain View, an inner
 * ConstraintLayout, a ShapeableImageView and two TextViews. bind checks the five IDs in sequence
 * and constructs the holder only when all exist; otherwise it throws with the first absent
 * resource name. The inflate overloads either supply no parent or take one with an attach flag,
 * and both then call bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;

public final class SmartlistBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * Typed as View, so bind accepts any view class with this ID and never casts it.
     */
    public final View miniPlayerMargin;
    public final ConstraintLayout melririoAppContainer;
    public final ShapeableImageView melririoAppIcon;
    public final TextView melririoAppLeadInstall;
    public final TextView melririoAppMessage;

    public SmartlistBinding(ConstraintLayout root, View miniPlayerMargin, ConstraintLayout melririoAppContainer, ShapeableImageView melririoAppIcon, TextView melririoAppLeadInstall, TextView melririoAppMessage) {
        this.root = root;
        this.miniPlayerMargin = miniPlayerMargin;
        this.melririoAppContainer = melririoAppContainer;
        this.melririoAppIcon = melririoAppIcon;
        this.melririoAppLeadInstall = melririoAppLeadInstall;
        this.melririoAppMessage = melririoAppMessage;
    }

    /**
     * i tracks the lookup under way. If the margin and container are found but the icon is not, i
     * is smartlist_melririo_app_icon and the two text lookups never run.
     */
    public static SmartlistBinding bind(View view) {
        int i = R.id.smartlist_mini_player_margin;
        View miniPlayerMargin = ViewBindings.findChildViewById(view, R.id.smartlist_mini_player_margin);
        if (miniPlayerMargin != null) {
            i = R.id.smartlist_melririo_app_container;
            ConstraintLayout melririoAppContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.smartlist_melririo_app_container);
            if (melririoAppContainer != null) {
                i = R.id.smartlist_melririo_app_icon;
                ShapeableImageView melririoAppIcon = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.smartlist_melririo_app_icon);
                if (melririoAppIcon != null) {
                    i = R.id.smartlist_melririo_app_lead_install;
                    TextView melririoAppLeadInstall = (TextView) ViewBindings.findChildViewById(view, R.id.smartlist_melririo_app_lead_install);
                    if (melririoAppLeadInstall != null) {
                        i = R.id.smartlist_melririo_app_message;
                        TextView melririoAppMessage = (TextView) ViewBindings.findChildViewById(view, R.id.smartlist_melririo_app_message);
                        if (melririoAppMessage != null) {
                            return new SmartlistBinding((ConstraintLayout) view, miniPlayerMargin, melririoAppContainer, melririoAppIcon, melririoAppLeadInstall, melririoAppMessage);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Delegates with a null parent and no attaching, so the root gets no parent-derived layout
     * params from its layout_ attributes.
     */
    public static SmartlistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * inflate itself never attaches the view, so the value passed to bind is the layout root. A
     * true attachToParent with a null parent fails at addView.
     */
    public static SmartlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_smartlist, parent, false);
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
