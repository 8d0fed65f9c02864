/*
 * Pairs a Meta with DataDmc for a session response. hasError is true only when meta exists and
 * carries a non-empty error code; the numeric status is never checked.
 */
package jp.solveren.melrotia.model.api.evnotec.response;

import android.text.TextUtils;

public class WatchDmc {
    private DataDmc data;
    private Meta meta;

    public DataDmc getData() {
        return this.data;
    }

    public Meta getMeta() {
        return this.meta;
    }

    public boolean hasError() {
        return this.meta != null && !TextUtils.isEmpty(this.meta.getErrorCode());
    }

    public String toString() {
        return "WatchDmc(meta=" + getMeta() + ", data=" + getData() + ")";
    }
}
