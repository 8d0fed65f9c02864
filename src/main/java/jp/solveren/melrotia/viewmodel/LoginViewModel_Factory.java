/*
 * Provider whose get returns a new LoginViewModel on every call, while the factory itself is one
 * shared instance obtained through getInstance.
 */
package jp.solveren.melrotia.viewmodel;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Provider<LoginViewModel> {
  private static final LoginViewModel_Factory INSTANCE = new LoginViewModel_Factory();

  @Override public LoginViewModel get() {
    return new LoginViewModel();
  }

  public static LoginViewModel_Factory getInstance() {
    return INSTANCE;
  }
}
