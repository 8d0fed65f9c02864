/*
 * Creates or wraps the fragment_like_history layout and exposes its ConstraintLayout root, a
 * RecyclerView, a SwipeRefreshLayout, a Toolbar, a border View and a TextView. The layout and its
 * like_history_* ids are mapped onto fields named lorriTro*, and setting_toolbar_text becomes
 * settingToolbarText. inflate has a one-argument form that calls the three-argument form, which
 * then calls bind. bind checks all five ids in a fixed order and throws at the first one it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class FragmentLorriTroBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView lorriTroList;

    @NonNull
    public final SwipeRefreshLayout lorriTroSwipeRefreshLayout;

    @NonNull
    public final Toolbar lorriTroToolbar;

    @NonNull
    public final View lorriTroToolbarBottomBorder;

    @NonNull
    public final TextView settingToolbarText;

    public FragmentLorriTroBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView lorriTroList,
            @NonNull SwipeRefreshLayout lorriTroSwipeRefreshLayout,
            @NonNull Toolbar lorriTroToolbar, @NonNull View lorriTroToolbarBottomBorder,
            @NonNull TextView settingToolbarText) {
        this.rootView = rootView;
        this.lorriTroList = lorriTroList;
        this.lorriTroSwipeRefreshLayout = lorriTroSwipeRefreshLayout;
        this.lorriTroToolbar = lorriTroToolbar;
        this.lorriTroToolbarBottomBorder = lorriTroToolbarBottomBorder;
        this.settingToolbarText = settingToolbarText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLorriTroBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the inflated root gets no layout params from a container.
        // The caller attaches the root returned by getRoot.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLorriTroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated layout is fragment_like_history, even though the class and field names
        // differ from it. A parent, when given, is used only for layout params at this step.
        View root = inflater.inflate(R.layout.fragment_like_history, parent, false);
        // This branch calls addView on parent, so it requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLorriTroBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so a break reports the view that was missing. For
        // example, if like_history_toolbar is absent, the message names that id, and the list and
        // refresh layout found earlier are not used.
        missingId: {
            id = R.id.like_history_list;
            RecyclerView lorriTroList = ViewBindings.findChildViewById(rootView, id);
            if (lorriTroList == null) {
                break missingId;
            }

            id = R.id.like_history_swipe_refresh_view;
            SwipeRefreshLayout lorriTroSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (lorriTroSwipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.like_history_toolbar;
            Toolbar lorriTroToolbar = ViewBindings.findChildViewById(rootView, id);
            if (lorriTroToolbar == null) {
                break missingId;
            }

            id = R.id.like_history_toolbar_bottom_border;
            View lorriTroToolbarBottomBorder = ViewBindings.findChildViewById(rootView, id);
            if (lorriTroToolbarBottomBorder == null) {
                break missingId;
            }

            id = R.id.setting_toolbar_text;
            TextView settingToolbarText = ViewBindings.findChildViewById(rootView, id);
            if (settingToolbarText == null) {
                break missingId;
            }

            // A ClassCastException is thrown if the root view is not a ConstraintLayout. This
            // check runs only after all five children are found.
            return new FragmentLorriTroBinding((ConstraintLayout) rootView, lorriTroList,
                    lorriTroSwipeRefreshLayout, lorriTroToolbar,
                    lorriTroToolbarBottomBorder, settingToolbarText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
