/*
 * Empty marker event; instances carry no data, so only the type matters.
 */
package jp.solveren.melrotia.event.videostatus;

@SuppressWarnings("WeakerAccess")
public class VideoStatusServiceChangedEvent {
}
