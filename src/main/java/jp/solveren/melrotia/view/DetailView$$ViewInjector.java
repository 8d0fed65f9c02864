/*
 * ButterKnife binding for DetailView. inject looks up three child views by id in the source and
 * casts each one into the matching field of the target. findRequiredView gets a field description
 * to use in its error when an id is missing. reset sets the same fields back to null.
 */
package jp.solveren.melrotia.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.LoadingImageView;

public class DetailView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.solveren.melrotia.view.DetailView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apiErrorView, "field 'apiErrorView'");
    target.apiErrorView = (ApiErrorView) view;
    view = finder.findRequiredView(source, R.id.loadingImageView, "field 'loadingImageView'");
    target.loadingImageView = (LoadingImageView) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  /**
   * Nulling the fields keeps the target from holding references to views it no longer uses.
   */
  public static void reset(jp.solveren.melrotia.view.DetailView target) {
    target.apiErrorView = null;
    target.loadingImageView = null;
    target.recyclerView = null;
  }
}
