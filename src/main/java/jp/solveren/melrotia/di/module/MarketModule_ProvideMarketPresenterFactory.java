/*
 * Provider that asks MarketModule for an IMarketPresenter on each get() and rejects null results;
 * it caches nothing, so every call may yield a fresh presenter.
 */
package jp.solveren.melrotia.di.module;

import javax.inject.Provider;

import jp.solveren.melrotia.presenter.IMarketPresenter;

public final class MarketModule_ProvideMarketPresenterFactory implements Provider<IMarketPresenter> {
  private final MarketModule module;

  public MarketModule_ProvideMarketPresenterFactory(MarketModule module) {
    this.module = module;
  }

  @Override
  public IMarketPresenter get() {
    // Goes through the static method so that instance and static callers share the same null
    // check.
    return provideMarketPresenter(module);
  }

  public static MarketModule_ProvideMarketPresenterFactory create(MarketModule module) {
    return new MarketModule_ProvideMarketPresenterFactory(module);
  }

  public static IMarketPresenter provideMarketPresenter(MarketModule module) {
    IMarketPresenter provided = module.provideMarketPresenter();
    // A null from the module fails here with NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
