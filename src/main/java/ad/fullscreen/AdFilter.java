package ad.fullscreen;

import entity.AdCondition;
import entity.AdId;
import entity.AdItem;
import state.StoreState;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes ads from an {@link AdStorage} by condition.
 */
public class AdFilter {

    public final AdStorage storage;

    public AdFilter(AdStorage storage) {
        this.storage = storage;
    }

    /**
     * Removes stored ads that have any condition equal to the given one.
     *
     * @param criteria the condition to match against stored ads
     */
    public void removeAdsById(AdCondition criteria) {
        AdStorage storage = this.storage;
        // Ads are chosen from one snapshot; removeAds then removes them from the state current at
        // update time.
        StoreState state = storage.store.get();
        List<AdId> adIds = new ArrayList<>();

        for (AdItem ad : state.snapshot.ads) {
            if (hasMatchingCondition(ad.conditions, criteria)) {
                adIds.add(ad.id);
            }
        }

        storage.removeAds(adIds);
    }

    /**
     * An ad with no conditions never matches; matching uses equals.
     */
    private static boolean hasMatchingCondition(List<AdCondition> candidates,
            AdCondition criteria) {
        for (AdCondition candidate : candidates) {
            if (candidate.equals(criteria)) {
                return true;
            }
        }
        return false;
    }
}
