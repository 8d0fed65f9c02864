package jp.solveren.melrotia.event;

/**
 * Asks the screen to offer signing in, e.g. when a video can only be played by a signed-in user.
 */
public class ShowLoginDialogEvent {
}
