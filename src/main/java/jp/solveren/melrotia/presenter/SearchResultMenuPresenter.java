package jp.solveren.melrotia.presenter;

import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;

/**
 * Actions of the menu on a music list row
 */
public interface SearchResultMenuPresenter {

    /**
     * Each action receives the view model of the row whose menu was used.
     */
    void onPlay(MusicsListRowViewModel viewModel);

    void onAddToQueue(MusicsListRowViewModel viewModel);

    void onShowDetail(MusicsListRowViewModel viewModel);

    void onDownload(MusicsListRowViewModel viewModel);
}
