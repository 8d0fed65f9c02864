/*
 * Static setters that assign the package-private viewModel, presenter and eventBus fields of
 * PlaylistDetailView, one setter per field. Each only assigns, so a second call replaces the
 * value. updateAdapter reads viewModel, so it must be set before that runs.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.PlaylistDetailPresenter;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import org.greenrobot.eventbus.EventBus;

public final class PlaylistDetailView_MembersInjector {
    public static void injectViewModel(PlaylistDetailView instance, PlaylistDetailViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectPresenter(PlaylistDetailView instance, PlaylistDetailPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectEventBus(PlaylistDetailView instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
