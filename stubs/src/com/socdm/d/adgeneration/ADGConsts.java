// Stand-in for the Ad Generation SDK (com.socdm.d.adgeneration), which no registry serves: its
// constants, here the reasons a load fails.
package com.socdm.d.adgeneration;

public final class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        RECEIVED_FILLER,
        NO_AD,
        COMMUNICATION_ERROR,
        UNKNOWN
    }

    private ADGConsts() {
    }
}
