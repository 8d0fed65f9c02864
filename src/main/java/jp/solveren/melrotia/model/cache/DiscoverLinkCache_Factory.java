/*
 * Dagger Factory for DiscoverLinkCache; the factory is one shared instance, but each get()
 * constructs a new, empty cache.
 */
package jp.solveren.melrotia.model.cache;

import dagger.internal.Factory;

public final class DiscoverLinkCache_Factory implements Factory<DiscoverLinkCache> {
  private static final DiscoverLinkCache_Factory INSTANCE = new DiscoverLinkCache_Factory();

  @Override
  public DiscoverLinkCache get() {
    return new DiscoverLinkCache();
  }

  public static Factory<DiscoverLinkCache> create() {
    return INSTANCE;
  }
}
