package jp.solveren.melrotia.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;

public class PlayListAdapter$InfoViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayListAdapter.InfoViewHolder target, Object source) {
    // If a required lookup throws here, neither list is assigned; if one throws in the title
    // block, borders stays set.
    target.borders = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.border0, "borders"), 
        finder.findRequiredView(source, R.id.border1, "borders"), 
        finder.findRequiredView(source, R.id.border2, "borders"), 
        finder.findRequiredView(source, R.id.border3, "borders"));
    // This list has five entries against four borders, so index 4 exists only here.
    target.titleTextViews = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, R.id.titleTextView0, "titleTextViews"), 
        (TextView) finder.findRequiredView(source, R.id.titleTextView1, "titleTextViews"), 
        (TextView) finder.findRequiredView(source, R.id.titleTextView2, "titleTextViews"), 
        (TextView) finder.findRequiredView(source, R.id.titleTextView3, "titleTextViews"), 
        (TextView) finder.findRequiredView(source, R.id.titleTextView4, "titleTextViews"));
  }

  public static void reset(PlayListAdapter.InfoViewHolder target) {
    target.borders = null;
    target.titleTextViews = null;
  }
}
