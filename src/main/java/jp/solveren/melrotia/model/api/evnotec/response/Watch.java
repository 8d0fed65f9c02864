package jp.solveren.melrotia.model.api.evnotec.response;

import android.text.TextUtils;

public class Watch {
    private Data data;
    private Meta meta;

    public Data getData() {
        return this.data;
    }

    public Meta getMeta() {
        return this.meta;
    }

    /**
     * Reports a failure only when meta exists and carries a non-empty error code; a missing meta
     * or empty code counts as no error.
     */
    public boolean hasError() {
        return this.meta != null && !TextUtils.isEmpty(this.meta.getErrorCode());
    }

    public String toString() {
        return "Watch(meta=" + getMeta() + ", data=" + getData() + ")";
    }
}
