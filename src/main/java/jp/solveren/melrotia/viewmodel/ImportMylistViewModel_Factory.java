/*
 * Provider whose get returns a new ImportMylistViewModel on every call, while the factory itself
 * is one shared instance obtained through getInstance.
 */
package jp.solveren.melrotia.viewmodel;

import javax.inject.Provider;

public final class ImportMylistViewModel_Factory implements Provider<ImportMylistViewModel> {
  private static final ImportMylistViewModel_Factory INSTANCE = new ImportMylistViewModel_Factory();

  @Override public ImportMylistViewModel get() {
    return new ImportMylistViewModel();
  }

  public static ImportMylistViewModel_Factory getInstance() {
    return INSTANCE;
  }
}
