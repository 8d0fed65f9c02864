/*
 * Builds a new store state from the current one by dropping ads whose ids are listed for removal,
 * appending the supplied ads, merging the supplied id-keyed entries and pruning entries whose key
 * matches no remaining ad. Tags and metadata are replaced by the constructor values, and the state
 * is stamped with the storage clock.
 */
package ad.fullscreen;

import core.AdSnapshot;
import entity.AdId;
import entity.AdItem;
import entity.TagEntry;
import meta.AdMetadata;
import state.StateStore;
import state.StoreState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Store updater that removes the given ads, adds the new ones and keeps only the data entries
 * of ads that are still present.
 */
public class AdListUpdater implements StateStore.Updater {

    public AdListUpdater(AdStorage storage, List<AdItem> removedAds,
            List<AdId> removedAdIds, List<AdItem> newAds,
            Map adDataMap,
            Map<String, List<TagEntry>> tagsMap,
            AdMetadata newMetadata) {
        this.storage = storage;
        this.removed = removedAds;
        this.removedIds = removedAdIds;
        this.newAds = newAds;
        this.newAdsById = adDataMap;
        this.tags = tagsMap;
        this.metadata = newMetadata;
    }

    @Override
    public StoreState update(StoreState current) {
        List<AdItem> newAds = new ArrayList<>(current.snapshot.ads);
        Map newAdsById = new HashMap<>(current.snapshot.adsById);

        // The removed list is shared with the caller and refilled on every run, so afterwards it
        // holds exactly the ads this run dropped.
        removed.clear();
        for (final AdItem ad : newAds) {
            if (removedIds.contains(ad.id)) {
                removed.add(ad);
            }
        }
        newAds.removeAll(removed);
        // Appending does not check ids, so an added ad whose id is already present and not removed
        // appears twice.
        newAds.addAll(this.newAds);
        newAdsById.putAll(this.newAdsById);

        // Clean up orphaned data entries
        Set<AdId> currentIds = new HashSet<>();
        for (AdItem ad : newAds) {
            currentIds.add(ad.id);
        }
        // Keys are collected before removal because removing from the map while iterating its key
        // set would throw. Example: ads A and B, removal of B, new ad C, and entries for A, B and
        // C leave entries A and C.
        List<AdId> toRemove = new ArrayList<>();
        for (AdId id : (Set<AdId>) newAdsById.keySet()) {
            if (!currentIds.contains(id)) toRemove.add(id);
        }
        for (AdId id : toRemove) newAdsById.remove(id);

        AdSnapshot newSnap = new AdSnapshot(newAds, newAdsById, tags);
        return new StoreState(newSnap, metadata, storage.clock.currentTimeMillis());
    }

    public final List<AdItem> removed;
    public final List<AdId> removedIds;
    public final List<AdItem> newAds;
    public final Map newAdsById;
    public final Map<String, List<TagEntry>> tags;
    public final AdMetadata metadata;
    public final AdStorage storage;
}
