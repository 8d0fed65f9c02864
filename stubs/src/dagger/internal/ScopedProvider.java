// Stand-in for dagger.internal.ScopedProvider of Dagger 2's first generated-code form (not in any served Dagger): builds
// the value once, on the first get(), and hands out that one value afterwards.
package dagger.internal;

import dagger.Factory;

import javax.inject.Provider;

public final class ScopedProvider<T> implements Provider<T> {
  private final Factory<T> factory;
  private volatile Object instance;

  private ScopedProvider(Factory<T> factory) {
    this.factory = factory;
  }

  public static <T> Provider<T> create(Factory<T> factory) {
    return new ScopedProvider<>(factory);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = instance;
    if (result == null) {
      synchronized (this) {
        result = instance;
        if (result == null) {
          result = factory.get();
          instance = result;
        }
      }
    }
    return (T) result;
  }
}
