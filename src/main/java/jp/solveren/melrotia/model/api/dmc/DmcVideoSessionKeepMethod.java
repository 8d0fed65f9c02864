/*
 * Wraps one heartbeat whose lifetime is the verify time passed in; DmcVideo divides that lifetime
 * by three to get the refresh interval.
 */
package jp.solveren.melrotia.model.api.dmc;

import lombok.Getter;

/**
 * Keep method model
 */
public class DmcVideoSessionKeepMethod {

    @Getter
    private final DmcVideoSessionKeepMethodHeartbeat heartbeat;

    public DmcVideoSessionKeepMethod(long verifyTime) {
        heartbeat = new DmcVideoSessionKeepMethodHeartbeat(verifyTime);
    }
}
