/*
 * Gives typed access to a search history row: a keyword text, and a delete ImageView with its
 * RelativeLayout container, under a LinearLayout root. inflate builds the row and passes it to
 * bind. bind looks up the children in the order delete button, container, keyword text, throws a
 * NullPointerException naming the first absent id, and otherwise builds the binding. root and
 * rootLayout are the same view.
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

public final class SearchHistoryItemBinding implements ViewBinding {
    @Override
    public LinearLayout getRoot() {
        return root;
    }
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView deleteButton;
    @NonNull
    public final RelativeLayout deleteButtonContainer;
    @NonNull
    public final AppCompatTextView keywordText;
    @NonNull
    public final LinearLayout rootLayout;
    public SearchHistoryItemBinding(@NonNull LinearLayout root, @NonNull ImageView deleteButton,
                                    @NonNull RelativeLayout deleteButtonContainer,
                                    @NonNull AppCompatTextView keywordText,
                                    @NonNull LinearLayout rootLayout) {
        this.root = root;
        this.deleteButton = deleteButton;
        this.deleteButtonContainer = deleteButtonContainer;
        this.keywordText = keywordText;
        this.rootLayout = rootLayout;
    }

    /**
     * The delete button is looked up before its container, so when both are missing the button's
     * id is the one reported.
     */
    @NonNull
    public static SearchHistoryItemBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        missingId: {
            id = R.id.delete_button;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.delete_button_container;
            RelativeLayout deleteButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteButtonContainer == null) {
                break missingId;
            }

            id = R.id.keyword_text;
            AppCompatTextView keywordText = ViewBindings.findChildViewById(rootView, id);
            if (keywordText == null) {
                break missingId;
            }

            // This cast is the last step before the return, so a wrong root type is detected only
            // after all three lookups have found their views.
            LinearLayout rootLayout = (LinearLayout) rootView;

            // Casting rootView a second time makes root and rootLayout identical references.
            return new SearchHistoryItemBinding((LinearLayout) rootView, deleteButton,
                    deleteButtonContainer, keywordText, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while leaving attachToRoot false lets the inflater size the row from
        // parent's layout params. bind then receives the row itself, and parent must be non-null
        // if attachToParent is true.
        View root = inflater.inflate(R.layout.search_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
