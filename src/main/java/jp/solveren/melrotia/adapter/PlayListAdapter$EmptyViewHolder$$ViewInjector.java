/*
 * Binds the empty-state holder's ranking button to its view by id, and nulls the field on reset.
 */
package jp.solveren.melrotia.adapter;

import android.widget.Button;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class PlayListAdapter$EmptyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayListAdapter.EmptyViewHolder target, Object source) {
    // The lookup is required, so a layout without this id throws instead of leaving the field
    // null.
    target.showRankingButton = (Button) finder.findRequiredView(source, R.id.showRankingButton, "field 'showRankingButton'");
  }

  public static void reset(PlayListAdapter.EmptyViewHolder target) {
    target.showRankingButton = null;
  }
}
