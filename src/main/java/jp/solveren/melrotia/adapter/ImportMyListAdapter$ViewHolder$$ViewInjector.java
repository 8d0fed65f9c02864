/*
 * Binds a ViewHolder's name label and checkbox to views looked up by id in a source. Reset clears
 * both references.
 */
package jp.solveren.melrotia.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class ImportMyListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ImportMyListAdapter.ViewHolder target, Object source) {
    // Butter Knife's findRequiredView fails with the quoted field name if the id is absent, so
    // after inject returns both fields are non-null.
    target.nameTextView = (TextView) finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
  }

  public static void reset(ImportMyListAdapter.ViewHolder target) {
    target.nameTextView = null;
    target.checkBox = null;
  }
}
