/*
 * Starting point of a visibility walk. It ignores the passed view and instead visits the root view
 * of each visible view held by the active registry. Each root is visited once, in ascending z
 * order, and the delegate walker is passed on for that root.
 */
package view.walk;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import impression.ImpressionEntry;

import org.json.JSONObject;

import registry.ActiveViewRegistry;

import viewutil.ViewRects;
import viewutil.ViewUtils;

public class RootViewWalker implements ViewWalker {
    public final ViewWalker delegate;
    public RootViewWalker(final ViewWalker delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject describe(final View view) {
        // Roots get no rect of their own here, so the description is always all-zero.
        return ViewRects.createRect(0, 0, 0, 0);
    }

    @Override
    public void walk(final View ignoredView, final JSONObject visibilityObject, final ViewWalker.ViewVisitor visitor, final boolean contiguousArea, final boolean adUnitCoversAdView) {
        final Collection<View> activeRoots = this.createSortedActiveRootViews();
        for (final View rootView : activeRoots) {
            // Each root is visited with the delegate rather than this walker, so anything below a
            // root is walked by the delegate.
            visitor.visit(rootView, this.delegate, visibilityObject, adUnitCoversAdView);
        }
    }

    private Collection<View> createSortedActiveRootViews() {
        final ArrayList<View> sortedActiveRoots = new ArrayList();
        final ActiveViewRegistry registry = ActiveViewRegistry.getInstance();
        // Without a registry the list stays empty and walk visits nothing.
        if (registry != null) {
            final Collection<ImpressionEntry> impressions = registry.getImpressions();
            // Identity lookup treats two roots as the same only when they are the same object; the
            // map is sized from the impression count.
            final IdentityHashMap<View, View> seenRootViews = new IdentityHashMap<View, View>(impressions.size() * 2 + 3);
            for (final ImpressionEntry impression : impressions) {
                final View activeView = impression.getView();
                if (activeView != null) {
                    // Impressions whose view is null or not visible add no root.
                    if (ViewUtils.isVisible(activeView)) {
                        final View rootView = activeView.getRootView();
                        if (rootView != null) {
                            if (seenRootViews.containsKey(rootView)) {
                                continue;
                            }
                            seenRootViews.put(rootView, rootView);
                            final float rootViewZ = ViewUtils.getZ(rootView);
                            int i;
                            // step back to the insertion index that keeps roots in ascending z order
                            for (i = sortedActiveRoots.size(); i > 0 && ViewUtils.getZ(sortedActiveRoots.get(i - 1)) > rootViewZ; --i) {
                            }
                            // Roots with equal z keep first-seen order because the scan stops at
                            // the first earlier root whose z is not larger. For example, with
                            // roots of z 0, 2 and a new root of z 1, i goes from 2 to 1 and the
                            // list becomes 0, 1, 2.
                            sortedActiveRoots.add(i, rootView);
                        }
                    }
                }
            }
        }
        return sortedActiveRoots;
    }
}
