/*
 * Success means status equals "ok" exactly; a null status or any other text counts as failure.
 */
package jp.solveren.melrotia.model.api.flapi.response;

import android.text.TextUtils;

import lombok.Getter;
import lombok.ToString;

/**
 * Answer to a watch count upload.
 */
@Getter
@ToString
public class WatchResult {

    private String status;

    public boolean isSuccess() {
        return TextUtils.equals(status, "ok");
    }
}
