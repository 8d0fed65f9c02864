/*
 * Writes ImportMylistView's presenter and view model directly into its package-visible fields, one
 * static method each, with no checks.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.ImportMylistPresenter;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;

public final  class ImportMylistView_MembersInjector  {

    public static void injectPresenter(ImportMylistView instance, ImportMylistPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectViewModel(ImportMylistView instance, ImportMylistViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
