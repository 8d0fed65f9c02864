// Stand-in for the Ad Generation SDK (com.socdm.d.adgeneration), which no registry serves: what an
// ADG view reports while it loads.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public void onReceiveAd(Object ad) {
    }

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onClickAd() {
    }
}
