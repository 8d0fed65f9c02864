// Stand-in for dagger.Factory of Dagger 2's first generated-code form (not in any served Dagger): the provider type that the
// old version's "$$Factory" classes implement.
package dagger;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
