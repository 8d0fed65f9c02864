/*
 * Gives typed access to the views of the premium_registration_buttons_container_view layout, whose
 * top view must be a ConstraintLayout. A caller either passes an already-inflated view to bind or
 * calls inflate, which inflates the layout and then runs bind on it. bind finds the eleven
 * required child views by ID and builds a holder with final fields, or throws naming the first
 * absent ID. After that, the public fields and getRoot give direct references, so callers need no
 * repeated lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import jp.solveren.melrotia.R;

public final class AlvaFenButtonsBinding implements ViewBinding {
    /**
     * The inflated top view itself, which getRoot returns; bind obtains it by casting the passed
     * view rather than by lookup.
     */
    public final ConstraintLayout root;
    /**
     * When the holder is built through bind, none of the child fields below is null, because bind
     * throws before calling the constructor if any lookup fails.
     */
    public final LinearLayout linkContainer;
    public final TextView evnotecTerms;
    public final TextView premiumTerms;
    public final TextView privacyProtection;
    public final MaterialCardView monthlyRegistrationButton;
    public final TextView monthlyRegistrationButtonText;
    public final MaterialCardView yearlyRegistrationButton;
    public final TextView yearlyRegistrationButtonSubText;
    public final TextView yearlyRegistrationButtonText;
    public final TextView termsMessage;
    public final ImageView yearlyMerit;

    /**
     * Stores the given references as they are, with no null checks, so only bind guarantees that
     * every field refers to a real view.
     */
    public AlvaFenButtonsBinding(ConstraintLayout root, LinearLayout linkContainer, TextView evnotecTerms, TextView premiumTerms, TextView privacyProtection, MaterialCardView monthlyRegistrationButton, TextView monthlyRegistrationButtonText, MaterialCardView yearlyRegistrationButton, TextView yearlyRegistrationButtonSubText, TextView yearlyRegistrationButtonText, TextView termsMessage, ImageView yearlyMerit) {
        this.root = root;
        this.linkContainer = linkContainer;
        this.evnotecTerms = evnotecTerms;
        this.premiumTerms = premiumTerms;
        this.privacyProtection = privacyProtection;
        this.monthlyRegistrationButton = monthlyRegistrationButton;
        this.monthlyRegistrationButtonText = monthlyRegistrationButtonText;
        this.yearlyRegistrationButton = yearlyRegistrationButton;
        this.yearlyRegistrationButtonSubText = yearlyRegistrationButtonSubText;
        this.yearlyRegistrationButtonText = yearlyRegistrationButtonText;
        this.termsMessage = termsMessage;
        this.yearlyMerit = yearlyMerit;
    }

    /**
     * Looks up each child in a fixed order, with one nested null check per lookup; the first null
     * falls through to the throw, and all later lookups are skipped.
     */
    public static AlvaFenButtonsBinding bind(View view) {
        // i holds the ID of the lookup in progress, so the exception can name exactly that ID. For
        // example, if the link container and both terms views are found but the privacy view is
        // not, i is premium_registration_header_privacy_protection when control reaches the throw.
        int i = R.id.premium_registration_header_link_container;
        // findChildViewById searches below the given view and returns null when no descendant has
        // the ID; the cast then throws ClassCastException if the found view has another type.
        LinearLayout linkContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.premium_registration_header_link_container);
        if (linkContainer != null) {
            i = R.id.premium_registration_header_evnotec_terms;
            TextView evnotecTerms = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_evnotec_terms);
            if (evnotecTerms != null) {
                i = R.id.premium_registration_header_premium_terms;
                TextView premiumTerms = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_premium_terms);
                if (premiumTerms != null) {
                    i = R.id.premium_registration_header_privacy_protection;
                    TextView privacyProtection = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_privacy_protection);
                    if (privacyProtection != null) {
                        i = R.id.premium_registration_header_registration_button_monthly;
                        MaterialCardView monthlyRegistrationButton = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_registration_button_monthly);
                        if (monthlyRegistrationButton != null) {
                            i = R.id.premium_registration_header_registration_button_monthly_text;
                            TextView monthlyRegistrationButtonText = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_registration_button_monthly_text);
                            if (monthlyRegistrationButtonText != null) {
                                i = R.id.premium_registration_header_registration_button_yearly;
                                MaterialCardView yearlyRegistrationButton = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_registration_button_yearly);
                                if (yearlyRegistrationButton != null) {
                                    i = R.id.premium_registration_header_registration_button_yearly_sub_text;
                                    TextView yearlyRegistrationButtonSubText = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_registration_button_yearly_sub_text);
                                    if (yearlyRegistrationButtonSubText != null) {
                                        i = R.id.premium_registration_header_registration_button_yearly_text;
                                        TextView yearlyRegistrationButtonText = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_registration_button_yearly_text);
                                        if (yearlyRegistrationButtonText != null) {
                                            i = R.id.premium_registration_header_terms_message;
                                            TextView termsMessage = (TextView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_terms_message);
                                            if (termsMessage != null) {
                                                i = R.id.premium_registration_header_yearly_merit;
                                                ImageView yearlyMerit = (ImageView) ViewBindings.findChildViewById(view, R.id.premium_registration_header_yearly_merit);
                                                if (yearlyMerit != null) {
                                                    // The root is cast to ConstraintLayout only after
                                                    // all lookups succeed, so a root of another class
                                                    // throws ClassCastException rather than the
                                                    // missing-view error.
                                                    return new AlvaFenButtonsBinding((ConstraintLayout) view, linkContainer, evnotecTerms, premiumTerms, privacyProtection, monthlyRegistrationButton, monthlyRegistrationButtonText, yearlyRegistrationButton, yearlyRegistrationButtonSubText, yearlyRegistrationButtonText, termsMessage, yearlyMerit);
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
        // getResourceName turns the integer ID into its full resource name for a readable message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates without attaching and, if asked, adds the view to parent afterwards, so bind
     * receives the layout's own top view rather than the parent. parent must not be null when
     * attachToParent is true, since addView is called on it.
     */
    public static AlvaFenButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching still lets the inflater build layout params for the
        // root from parent.
        View root = inflater.inflate(R.layout.premium_registration_buttons_container_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The covariant return type lets callers use the root as a ConstraintLayout without casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
