/*
 * Hand-written immutable holder passing an UnavailableApplicationException as an event; unlike the
 * Lombok events, equality is by identity.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.exception.UnavailableApplicationException;

public class UnavailableApplicationEvent {

    private final UnavailableApplicationException exception;

    public UnavailableApplicationEvent(UnavailableApplicationException exception){
        this.exception = exception;
    }

    public UnavailableApplicationException getException(){
        return exception;
    }
}
