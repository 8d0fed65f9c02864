/*
 * Binds a settings row: a main text and a sub text under a ConstraintLayout root that also carries
 * the setting_item id. inflate builds R.layout.setting_item and delegates to bind. bind casts the
 * root, then finds the two texts by id, throwing with the first missing one's resource name.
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

import jp.solveren.melrotia.R;

public final class SettingItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The same object as rootView, because the root itself carries the setting_item id.
     */
    @NonNull
    public final ConstraintLayout settingItem;

    @NonNull
    public final TextView settingItemSubText;

    @NonNull
    public final TextView settingItemText;

    public SettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout settingItem, @NonNull TextView settingItemSubText, @NonNull TextView settingItemText) {
        this.rootView = rootView;
        this.settingItem = settingItem;
        this.settingItemSubText = settingItemSubText;
        this.settingItemText = settingItemText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the row's own root, which is what bind expects.
        View root = inflater.inflate(R.layout.setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast rather than looked up because findChildViewById searches only
            // beneath the root; a non-ConstraintLayout root fails here.
            ConstraintLayout settingItem = (ConstraintLayout) rootView;
            // The sub text is searched before the main text, so if both are missing the error
            // names setting_item_sub_text.
            id = R.id.setting_item_sub_text;
            TextView settingItemSubText = ViewBindings.findChildViewById(rootView, id);
            if (settingItemSubText != null) {
                id = R.id.setting_item_text;
                TextView settingItemText = ViewBindings.findChildViewById(rootView, id);
                if (settingItemText != null) {
                    return new SettingItemBinding((ConstraintLayout) rootView, settingItem, settingItemSubText, settingItemText);
                }
            }
            break missingId;
        }
        // Reached only through the break; turns the missing id into its package:id/entry name for
        // the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
