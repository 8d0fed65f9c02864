/*
 * Creates or wraps the bottom_sheet_select_register_credential layout and holds its root
 * LinearLayout plus three TextViews as final fields. inflate builds the views and hands them to
 * bind. bind can also be called on a view that is already inflated, and both paths end in the
 * single constructor. bind looks up each child by id in a fixed order and throws at the first one
 * it cannot find, so any binding it returns holds all three views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class BottomSheetSelectRegisterCredentialBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView cancelRegisterCredential;

    @NonNull
    public final TextView registerMailAddress;

    @NonNull
    public final TextView registerSnsCooperation;

    public BottomSheetSelectRegisterCredentialBinding(@NonNull LinearLayout rootView,
            @NonNull TextView cancelRegisterCredential,
            @NonNull TextView registerMailAddress,
            @NonNull TextView registerSnsCooperation) {
        this.rootView = rootView;
        this.cancelRegisterCredential = cancelRegisterCredential;
        this.registerMailAddress = registerMailAddress;
        this.registerSnsCooperation = registerSnsCooperation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetSelectRegisterCredentialBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed while attach stays false, so the inflater can build layout params
        // from the parent without attaching. Attaching is done separately, which means parent must
        // be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_sheet_select_register_credential, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetSelectRegisterCredentialBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it holds the first id that was not
        // found. For example, if register_mail_address is absent, the message ends with that id's
        // full resource name.
        missingId: {
            id = R.id.cancel_register_credential;
            TextView cancelRegisterCredential = ViewBindings.findChildViewById(rootView, id);
            if (cancelRegisterCredential == null) {
                break missingId;
            }

            id = R.id.register_mail_address;
            TextView registerMailAddress = ViewBindings.findChildViewById(rootView, id);
            if (registerMailAddress == null) {
                break missingId;
            }

            id = R.id.register_sns_cooperation;
            TextView registerSnsCooperation = ViewBindings.findChildViewById(rootView, id);
            if (registerSnsCooperation == null) {
                break missingId;
            }

            // The root view itself must be a LinearLayout. Otherwise this cast throws
            // ClassCastException, and only after all three lookups have succeeded.
            return new BottomSheetSelectRegisterCredentialBinding((LinearLayout) rootView,
                    cancelRegisterCredential, registerMailAddress, registerSnsCooperation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
