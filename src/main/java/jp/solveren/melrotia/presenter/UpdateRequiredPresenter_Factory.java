/*
 * Builds a new UpdateRequiredPresenter on each get(), passing in whatever action bar owner the
 * provider returns at that moment; create is a static shorthand for the constructor.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.flow.ActionBarOwner;

public final class UpdateRequiredPresenter_Factory implements Provider<UpdateRequiredPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  public UpdateRequiredPresenter_Factory(Provider<ActionBarOwner> actionBarOwnerProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
  }

  @Override
  public UpdateRequiredPresenter get() {
    return new UpdateRequiredPresenter(actionBarOwnerProvider.get());
  }

  public static UpdateRequiredPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider) {
    return new UpdateRequiredPresenter_Factory(actionBarOwnerProvider);
  }
}
