/*
 * Immutable event holding a snackbar message, an action label and its callback.
 */
package jp.solveren.melrotia.event;

import lombok.Data;
import lombok.NonNull;

import rx.functions.Action0;

@Data
public final class ShowSnackBarEvent {
    /**
     * Lombok's generated constructor throws NullPointerException when this is null.
     */
    @NonNull
    private final String message;
    private final String action;
    private final Action0 actionCommand;
}
