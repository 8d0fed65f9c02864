/*
 * The Singleton scope gives every injection the same instance; set keeps the given list object
 * itself and get returns that same object.
 */
package jp.solveren.melrotia.model.cache;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import jp.solveren.melrotia.model.api.melrotia.DiscoverLink;

/**
 * ランキングの種類の一覧を保持する。ランキング画面を作り直したときにスピナーの項目として使う。
 */
@Singleton
public class DiscoverLinkCache {
    private List<DiscoverLink> links;

    @Inject
    public DiscoverLinkCache() {
    }

    /**
     * Null until the ranking spinner has stored its links.
     */
    public List<DiscoverLink> get() {
        return links;
    }

    public void set(List<DiscoverLink> links) {
        // Passing null puts get() back to its initial null.
        this.links = links;
    }
}
