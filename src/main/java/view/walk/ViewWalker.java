/*
 * Contract for visiting a view tree: walk passes views to a ViewVisitor along with the walker to
 * use for them, and describe turns a view into a rect JSON object.
 */
package view.walk;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {
    public static interface ViewVisitor {
        public void visit(final View view, final ViewWalker viewWalker, final JSONObject visibilityObject,
                          final boolean adUnitCoversAdView);
    }

    public void walk(final View view, final JSONObject visibilityObject, final ViewWalker.ViewVisitor visitor,
                     final boolean contiguousArea, final boolean adUnitCoversAdView);

    public JSONObject describe(final View view);
}
