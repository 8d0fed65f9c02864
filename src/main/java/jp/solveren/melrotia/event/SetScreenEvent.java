/*
 * Immutable event holding a target screen Path and the navigation mode to apply.
 */
package jp.solveren.melrotia.event;

import flow.path.Path;

import lombok.Data;

@Data
public final class SetScreenEvent {
    private final Path screen;
    private final Mode mode;

    public enum Mode {
        GOTO, REPLACETO, GOBACK;
    }

}
