/*
 * Binds the fragment_privacy_management layout: a ConstraintLayout root with a toolbar container
 * and one privacy setting item view. Both inflate overloads end in bind. bind looks up the two ids
 * in order and throws a NullPointerException naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.PrivacyManagementSettingItemView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacyManagementBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout toolbarContainer;

    @NonNull
    public final PrivacyManagementSettingItemView reproSetting;

    public PrivacyManagementBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout toolbarContainer,
            @NonNull PrivacyManagementSettingItemView reproSetting
    ) {
        this.rootView = rootView;
        this.toolbarContainer = toolbarContainer;
        this.reproSetting = reproSetting;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and attachToParent false. With no parent, LayoutInflater gives the
     * root no layout parameters from a parent, and the root is left detached for the caller to
     * place.
     */
    @NonNull
    public static PrivacyManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyManagementBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent, when given, only supplies layout parameters, and attaching is left to
        // addView below. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_privacy_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyManagementBinding bind(@NonNull View rootView) {
        int viewId;
        // Checked first, so if both views are absent the message names
        // common_setting_toolbar_container.
        FrameLayout toolbarContainer =
                (FrameLayout) ViewBindings.findChildViewById(rootView, viewId = R.id.common_setting_toolbar_container);
        if (toolbarContainer == null) {
            return missingId(rootView, viewId);
        }

        // Cast to PrivacyManagementSettingItemView. Another class under
        // privacy_management_repro_setting throws ClassCastException instead of reaching
        // missingId.
        PrivacyManagementSettingItemView reproSetting =
                (PrivacyManagementSettingItemView) ViewBindings.findChildViewById(rootView, viewId = R.id.privacy_management_repro_setting);
        if (reproSetting == null) {
            return missingId(rootView, viewId);
        }

        // The root is cast last, so a root that is not a ConstraintLayout fails only after both
        // lookups succeed.
        return new PrivacyManagementBinding(
                (ConstraintLayout) rootView,
                toolbarContainer,
                reproSetting
        );
    }

    /**
     * Always throws; the binding return type only lets bind write return missingId(...). The
     * message uses the full resource name of viewId.
     */
    @NonNull
    private static PrivacyManagementBinding missingId(@NonNull View rootView, int viewId) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
