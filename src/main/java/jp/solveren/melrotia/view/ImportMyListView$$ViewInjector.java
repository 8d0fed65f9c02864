/*
 * ButterKnife binding for ImportMyListView. inject looks up the recycler view and the import
 * toolbar by id in the source and stores each one in the target's fields, and findRequiredView
 * reports a missing id with the field description. reset sets both fields back to null.
 */
package jp.solveren.melrotia.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class ImportMyListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.solveren.melrotia.view.ImportMyListView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.importToolbar, "field 'importToolbar'");
    target.importToolbar = (Toolbar) view;
  }

  /**
   * Clearing both fields stops the target from holding references to its views.
   */
  public static void reset(jp.solveren.melrotia.view.ImportMyListView target) {
    target.recyclerView = null;
    target.importToolbar = null;
  }
}
