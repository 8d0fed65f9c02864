/*
 * Writes the given SettingsPresenter into SettingView's presenter field, which must stay
 * non-private for this same-package assignment to compile.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.SettingsPresenter;

public final class SettingView_MembersInjector {
  public static void injectPresenter(SettingView instance, SettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
