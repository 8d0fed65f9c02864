/*
 * Dagger factory that builds a new SearchResultCache on every get call and runs member injection
 * on it before returning it.
 */
package jp.solveren.melrotia.model.cache;

import dagger.Factory;
import dagger.MembersInjector;

public final class SearchResultCache$$Factory implements Factory<SearchResultCache> {
  private final MembersInjector<SearchResultCache> membersInjector;

  public SearchResultCache$$Factory(MembersInjector<SearchResultCache> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public static Factory<SearchResultCache> create(MembersInjector<SearchResultCache> injector) {
    return new SearchResultCache$$Factory(injector);
  }

  @Override public SearchResultCache get() {
    // Built with the no-argument constructor; its injected members are set only once injectMembers
    // has run on this new instance.
    SearchResultCache instance = new SearchResultCache();
    membersInjector.injectMembers(instance);
    return instance;
  }
}
