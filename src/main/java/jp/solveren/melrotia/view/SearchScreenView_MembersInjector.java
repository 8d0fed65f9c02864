/*
 * Writes the presenter straight into a SearchScreenView's package-visible field.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.SearchPresenter;

public final class SearchScreenView_MembersInjector {
  public static void injectPresenter(SearchScreenView instance, SearchPresenter presenter) {
    instance.presenter = presenter;
  }
}
