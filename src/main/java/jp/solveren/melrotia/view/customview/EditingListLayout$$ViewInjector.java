/*
 * Binds EditingListLayout's three view fields from its layout by id, casting where the field type
 * needs it. reset nulls the same three fields so the layout drops those view references.
 */
package jp.solveren.melrotia.view.customview;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class EditingListLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.solveren.melrotia.view.customview.EditingListLayout target, Object source) {
    // Each lookup uses the field name as the description the finder reports when a required view
    // is missing.
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyTitleView = (TextView) finder.findRequiredView(source, R.id.emptyTitleView, "field 'emptyTitleView'");
  }

  public static void reset(jp.solveren.melrotia.view.customview.EditingListLayout target) {
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyTitleView = null;
  }
}
