/*
 * Dagger Factory for SuggestionCache; the factory is one shared instance, yet each get() builds a
 * new, empty cache.
 */
package jp.solveren.melrotia.model.cache;

import dagger.internal.Factory;

public final class SuggestionCache_Factory implements Factory<SuggestionCache> {
  private static final SuggestionCache_Factory INSTANCE = new SuggestionCache_Factory();

  @Override
  public SuggestionCache get() {
    return new SuggestionCache();
  }

  public static Factory<SuggestionCache> create() {
    return INSTANCE;
  }
}
