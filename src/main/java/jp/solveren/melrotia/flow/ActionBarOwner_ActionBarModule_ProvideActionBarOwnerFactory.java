/*
 * Provider for ActionBarOwner that delegates to ActionBarModule.provideActionBarOwner; get goes
 * through the static proxy, whose Preconditions check throws NullPointerException with the given
 * message if the module returns null.
 */
package jp.solveren.melrotia.flow;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory implements Provider<ActionBarOwner> {
  private final ActionBarOwner.ActionBarModule module;

  public ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory(ActionBarOwner.ActionBarModule module) {
    this.module = module;
  }

  /**
   * Equivalent to the constructor; neither checks module, so a null module fails only when get is
   * called.
   */
  public static ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory create(ActionBarOwner.ActionBarModule module) {
    return new ActionBarOwner_ActionBarModule_ProvideActionBarOwnerFactory(module);
  }

  public static ActionBarOwner proxyProvideActionBarOwner(ActionBarOwner.ActionBarModule instance) {
    return Preconditions.checkNotNull(instance.provideActionBarOwner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ActionBarOwner get() {
    return proxyProvideActionBarOwner(module);
  }
}
