/*
 * Callback interface whose single method receives a changed PlayerStatus.
 */
package jp.solveren.melrotia.service;

public interface PlayerStatusChangedListener {
    void onPlayerStatusChanged(PlayerStatus status);
}
