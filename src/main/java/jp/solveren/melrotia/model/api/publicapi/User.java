package jp.solveren.melrotia.model.api.publicapi;

import java.io.Serializable;

/**
 * The signed-in user as the public API returns it.
 */
public class User implements Serializable {
    private Meta meta;
    private Data data;

    public Meta getMeta() {
        return meta;
    }

    public Data getData() {
        return data;
    }

    /**
     * Any premium type other than "regular" counts as premium.
     */
    public boolean isUserPremium() {
        return data != null && data.getPremium() != null
                && data.getPremium().getType() != null && !"regular".equals(data.getPremium().getType());
    }

    @Override
    public String toString() {
        return "User(meta=" + getMeta() + ", data=" + getData() + ")";
    }
}
