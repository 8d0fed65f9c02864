/*
 * Creates or wraps the fragment_muted_owner_list_root layout: a LinearLayout root holding a
 * FrameLayout toolbar container, a TabLayout and a ViewPager2. The single-argument inflate calls
 * the three-argument inflate with no parent. That method creates the views and calls bind, and
 * bind may also be called directly on an existing tree. bind checks the three ids in a fixed order
 * and throws at the first absent one, so any binding it returns holds three non-null children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.solveren.melrotia.R;

public final class FragmentMutedOwnerListRootBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout commonSettingToolbarContainer;

    @NonNull
    public final TabLayout mutedOwnerListTabLayout;

    @NonNull
    public final ViewPager2 mutedOwnerListViewPager;

    public FragmentMutedOwnerListRootBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout commonSettingToolbarContainer,
            @NonNull TabLayout mutedOwnerListTabLayout,
            @NonNull ViewPager2 mutedOwnerListViewPager) {
        this.rootView = rootView;
        this.commonSettingToolbarContainer = commonSettingToolbarContainer;
        this.mutedOwnerListTabLayout = mutedOwnerListTabLayout;
        this.mutedOwnerListViewPager = mutedOwnerListViewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMutedOwnerListRootBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used and nothing is attached, so the caller places the returned root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMutedOwnerListRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater receives the parent so it can generate layout params, but it is not allowed
        // to attach. Attaching is decided separately by the flag.
        View root = inflater.inflate(R.layout.fragment_muted_owner_list_root, parent, false);
        // parent.addView runs only in this branch, so a null parent combined with attachToParent
        // true fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMutedOwnerListRootBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id being searched for. For example, if muted_owner_list_tab_layout is
        // absent, the first lookup succeeds, the second breaks, and the thrown message names the
        // tab layout id.
        missingId: {
            id = R.id.common_setting_toolbar_container;
            FrameLayout commonSettingToolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (commonSettingToolbarContainer == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_tab_layout;
            TabLayout mutedOwnerListTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (mutedOwnerListTabLayout == null) {
                break missingId;
            }

            id = R.id.muted_owner_list_view_pager;
            ViewPager2 mutedOwnerListViewPager = ViewBindings.findChildViewById(rootView, id);
            if (mutedOwnerListViewPager == null) {
                break missingId;
            }

            // The root view must be a LinearLayout; any other root type throws ClassCastException
            // at this cast.
            return new FragmentMutedOwnerListRootBinding((LinearLayout) rootView,
                    commonSettingToolbarContainer, mutedOwnerListTabLayout,
                    mutedOwnerListViewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
