/*
 * Walks the direct children of a view group and hands each one to a visitor along with this
 * walker. It describes a view as its on-screen rect.
 */
package view.walk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import viewutil.ViewRects;

public class ChildViewWalker implements ViewWalker
{
	/**
	 * Two-slot x,y buffer that every describe call reuses and overwrites.
	 */
	public final int[] location;
	
	public ChildViewWalker() {
		this.location = new int[2];
	}
	
	@Override
	public JSONObject describe(final View view) {
		// A null view is described as an all-zero rect.
		if (view == null) {
			return ViewRects.createRect(0, 0, 0, 0);
		}
		final int width = view.getWidth();
		final int height = view.getHeight();
		view.getLocationOnScreen(this.location);
		return ViewRects.createRect(this.location[0], this.location[1], width, height);
	}
	
	@Override
	public void walk(final View view, final JSONObject visibilityObject, final ViewVisitor visitor, final boolean contiguousArea, final boolean adUnitCoversAdView) {
		// A view that is not a group has no children, so nothing is visited.
		if (!(view instanceof ViewGroup)) {
			return;
		}
		final ViewGroup viewGroup = (ViewGroup)view;
		if (contiguousArea) {
			// Children are bucketed by z, and the buckets are visited in ascending z with child
			// index order kept inside one z. For example, children with z 2, 0, 2 are visited in
			// the order 1, 0, 2.
			final HashMap<Float, ArrayList<View>> map = new HashMap<Float, ArrayList<View>>();
			for (int i = 0; i < viewGroup.getChildCount(); ++i) {
				final View childView = viewGroup.getChildAt(i);
                ArrayList<View> list = map.get(childView.getZ());
				if (list == null) {
					list = new ArrayList<View>();
					map.put(childView.getZ(), list);
				}
				list.add(childView);
			}
			final ArrayList<Float> keys = new ArrayList<Float>(map.keySet());
			Collections.sort(keys);
			for (final Float key : keys) {
				final ArrayList<View> list2 = map.get(key);
                for (final View childView2 : list2) {
                    visitor.visit(childView2, this, visibilityObject, adUnitCoversAdView);
                }
			}
		}
		else {
			// Otherwise children are visited in index order, whatever their z.
			for (int j = 0; j < viewGroup.getChildCount(); ++j) {
				visitor.visit(viewGroup.getChildAt(j), this, visibilityObject, adUnitCoversAdView);
			}
		}
	}
}
