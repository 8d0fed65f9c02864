/*
 * Creates or wraps the search_suggest_dropdown_item layout and holds its LinearLayout root, an
 * ImageView inside a RelativeLayout, and an AppCompatTextView. The container field holds the same
 * object as rootView. The one-argument inflate calls the three-argument one with no parent, and
 * that form creates the tree and calls bind. bind looks up the children in a fixed order and
 * throws at the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class SearchSuggestDropdownItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView importButton;

    @NonNull
    public final RelativeLayout importButtonContainer;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatTextView suggestText;

    public SearchSuggestDropdownItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView importButton, @NonNull RelativeLayout importButtonContainer,
            @NonNull LinearLayout container, @NonNull AppCompatTextView suggestText) {
        this.rootView = rootView;
        this.importButton = importButton;
        this.importButtonContainer = importButtonContainer;
        this.container = container;
        this.suggestText = suggestText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchSuggestDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with attach false leaves the root detached and without a
        // container's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchSuggestDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params at this step. Attaching follows if the flag is
        // set, which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.search_suggest_dropdown_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchSuggestDropdownItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.import_button;
            ImageView importButton = ViewBindings.findChildViewById(rootView, id);
            if (importButton == null) {
                break missingId;
            }

            id = R.id.import_button_container;
            RelativeLayout importButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (importButtonContainer == null) {
                break missingId;
            }

            // This cast runs between lookups. If import_button and import_button_container are
            // found but the root is not a LinearLayout, ClassCastException is thrown before
            // suggest_text is ever checked.
            LinearLayout container = (LinearLayout) rootView;

            // A missing suggest_text is reported by id only after both earlier lookups and the
            // cast have passed.
            id = R.id.suggest_text;
            AppCompatTextView suggestText = ViewBindings.findChildViewById(rootView, id);
            if (suggestText == null) {
                break missingId;
            }

            // rootView and container are one object, so it is cast again here and passed twice.
            return new SearchSuggestDropdownItemBinding((LinearLayout) rootView, importButton,
                    importButtonContainer, container, suggestText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
