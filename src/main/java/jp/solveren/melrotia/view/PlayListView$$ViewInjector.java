/*
 * Finds the same four resource ids through a Finder and stores them in PlayListView's fields, and
 * reset nulls them again. Call inject before the fields are read.
 */
package jp.solveren.melrotia.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class PlayListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayListView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emptyTitleView, "field 'emptyTitleView'");
    target.emptyTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    // emptyView is stored as a plain View with no cast, unlike the LinearLayout cast in the detail
    // injector.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.showRankingButton, "field 'showRankingButton'");
    target.showRankingButton = (Button) view;
  }

  public static void reset(PlayListView target) {
    target.emptyTitleView = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.showRankingButton = null;
  }
}
