/*
 * Groups the state store with the cache, loader, backend, tracker and clock. removeAds rewrites
 * the store's snapshot through an updater and then evicts the dropped ads from the cache.
 */
package ad.fullscreen;

import clock.Clock;
import core.AdSnapshot;
import entity.AdId;
import entity.AdItem;
import monitoring.Tracker;
import state.StateLoader;
import state.StateStore;
import state.StoreState;
import storage.StorageBackend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the ad store together with its cache, loaders and clock.
 */
public class AdStorage {

    public final StateStore store;
    public final AdCache cache;
    public final StateLoader loader;
    public final StorageBackend backend;
    public final Tracker tracker;
    public final Clock clock;
    public final Object lock = new Object();
    public long lastUpdate = 0;

    static {
        AdStorage.class.toString();
    }

    public AdStorage(StateStore store, AdCache cache, StateLoader loader,
            StorageBackend backend, Tracker tracker, Clock clock) {
        this.store = store;
        this.cache = cache;
        this.loader = loader;
        this.backend = backend;
        this.tracker = tracker;
        this.clock = clock;
    }

    /**
     * Removes ads from the store and then evicts each removed ad from the cache.
     */
    public final void removeAds(final Collection<AdId> ids) {
        // The updater fills this list and the loop after store.update reads it, so eviction covers
        // only ads that the updater found in the store.
        final List<AdItem> removed = new ArrayList<>();
        store.update(new StateStore.Updater() {
            @Override
            public StoreState update(StoreState current) {
                List<AdItem> newAds = new ArrayList<>(current.snapshot.ads);
                Map newAdsById = new HashMap<>(current.snapshot.adsById);
                // Cleared first so that the list holds only one run's ads if the store runs the
                // updater more than once.
                removed.clear();
                for (AdItem ad : newAds) {
                    if (ids.contains(ad.id)) removed.add(ad);
                }
                newAds.removeAll(removed);
                // Every requested id is dropped from the id map even if no ad with that id was in
                // the list; such ids cause no eviction.
                for (AdId id : ids) {
                    newAdsById.remove(id);
                }
                AdSnapshot newSnap = new AdSnapshot(newAds, newAdsById, current.snapshot.tags);
                // Tags and metadata carry over unchanged; only the ad list, the id map and the
                // timestamp change.
                return new StoreState(newSnap, current.metadata, clock.currentTimeMillis());
            }
        });
        // The cache must be an AdCacheImpl, or the cast throws.
        for (AdItem ad : removed) {
            ((AdCacheImpl) cache).evict(ad);
        }
    }
}
