/*
 * Kinds of watch events; getApiName lowercases the name, reporting ERROR as switch.
 */
package jp.solveren.melrotia.service.watchlog;

public enum WatchEventStatus {
    START,
    PLAY,
    IMPRESSION,
    SWITCH,
    END,
    ERROR;

    public String getApiName() {
        return (name().equals("ERROR") ? SWITCH.name() : name()).toLowerCase();
    }
}
