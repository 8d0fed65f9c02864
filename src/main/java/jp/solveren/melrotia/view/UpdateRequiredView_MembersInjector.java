/*
 * Sets the presenter field of an UpdateRequiredView instance to the given UpdateRequiredPresenter.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.UpdateRequiredPresenter;

public final class UpdateRequiredView_MembersInjector {
  public static void injectPresenter(UpdateRequiredView instance,
      UpdateRequiredPresenter presenter) {
    instance.presenter = presenter;
  }
}
