/*
 * Binds the bottom_sheet_first_launch_walk_through layout's views to final fields: a
 * ConstraintLayout root, a DotNavigationView and a ViewPager2. Both inflate overloads build the
 * layout and pass its root to bind. bind finds each child by ID, throws a NullPointerException
 * naming the first ID it cannot find, and otherwise wraps the three views in this holder, whose
 * getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.DotNavigationView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * BottomSheetFirstLaunchWalkThroughBinding is view binding class for bottom_sheet_first_launch_walk_through.xml.
 */
public final class BottomSheetFirstLaunchWalkThroughBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final DotNavigationView dotNavigation;

    public final ViewPager2 viewPager;

    public BottomSheetFirstLaunchWalkThroughBinding(ConstraintLayout rootView,
                                                    DotNavigationView dotNavigation, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.dotNavigation = dotNavigation;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BottomSheetFirstLaunchWalkThroughBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with false still lets the root's layout parameters be resolved against
     * parent. Attaching happens afterwards through addView, so parent must be non-null whenever
     * attachToParent is true.
     */
    public static BottomSheetFirstLaunchWalkThroughBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_first_launch_walk_through, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomSheetFirstLaunchWalkThroughBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block with id still set to the ID it
        // searched for. The code after the block then reports exactly that ID, and because lookups
        // run in order, it reports the first missing one.
        missingId:
        {
            id = R.id.first_launch_walk_through_dot_navigation;
            DotNavigationView dotNavigation = (DotNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (dotNavigation == null) {
                break missingId;
            }

            id = R.id.first_launch_walk_through_view_pager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException if the view passed in is not a ConstraintLayout, even when
            // both children were found.
            return new BottomSheetFirstLaunchWalkThroughBinding((ConstraintLayout) rootView, dotNavigation, viewPager);
        }
        // getResourceName gives the full resource name, for example
        // package:id/first_launch_walk_through_view_pager when only the pager is absent. The local
        // String may reuse the label's name because labels and variables live in separate
        // namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
