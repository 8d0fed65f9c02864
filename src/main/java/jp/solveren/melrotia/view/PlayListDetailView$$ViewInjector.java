/*
 * Looks up four views by resource id from the given source and stores them in PlayListDetailView's
 * fields, and reset later sets those fields back to null. Call inject before the fields are read.
 * After reset, the target no longer holds references to the views.
 */
package jp.solveren.melrotia.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class PlayListDetailView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayListDetailView target, Object source) {
    View view;
    // Each lookup passes the field name as a description so that a missing id can be reported by
    // name. Each result is then cast to its field's type.
    view = finder.findRequiredView(source, R.id.emptyTitleView, "field 'emptyTitleView'");
    target.emptyTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.showRankingButton, "field 'showRankingButton'");
    target.showRankingButton = (Button) view;
  }

  public static void reset(PlayListDetailView target) {
    target.emptyTitleView = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.showRankingButton = null;
  }
}
