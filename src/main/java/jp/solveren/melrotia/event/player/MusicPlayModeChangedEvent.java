/*
 * Immutable snapshot of the play mode, pairing the repeat mode and shuffle flag with the queue
 * they apply to. Equality compares all three fields, and a null matches only another null.
 * hashCode combines the same three fields, so equal events hash alike.
 */
package jp.solveren.melrotia.event.player;

import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.MusicPlayingQueue;

public final class MusicPlayModeChangedEvent {
  private final MusicPlaybackService.RepeatMode repeatMode;
  private final boolean shuffleEnabled;
  private final MusicPlayingQueue queue;

  public MusicPlayModeChangedEvent(MusicPlaybackService.RepeatMode repeatMode, boolean shuffleEnabled, MusicPlayingQueue queue) {
    this.repeatMode = repeatMode;
    this.shuffleEnabled = shuffleEnabled;
    this.queue = queue;
  }

  public MusicPlaybackService.RepeatMode getRepeatMode() {
    return repeatMode;
  }

  public boolean isShuffleEnabled() {
    return shuffleEnabled;
  }

  public MusicPlayingQueue getQueue() {
    return queue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MusicPlayModeChangedEvent)) return false;
    MusicPlayModeChangedEvent other = (MusicPlayModeChangedEvent) o;
    Object this$repeatMode = this.getRepeatMode();
    Object other$repeatMode = other.getRepeatMode();
    // Repeat mode is compared first, and a mismatch returns false before the shuffle flag or the
    // queue is checked.
    if (this$repeatMode == null ? other$repeatMode != null : !this$repeatMode.equals(other$repeatMode)) return false;
    if (this.isShuffleEnabled() != other.isShuffleEnabled()) return false;
    Object this$queue = this.getQueue();
    Object other$queue = other.getQueue();
    // Queues are compared with their own equals, so whether two events match here depends on
    // MusicPlayingQueue.
    if (this$queue == null ? other$queue != null : !this$queue.equals(other$queue)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    Object $repeatMode = this.getRepeatMode();
    result = result * PRIME + ($repeatMode == null ? 0 : $repeatMode.hashCode());
    // The flag adds 79 when true and 97 when false; for example, null repeat mode, shuffle on and
    // a null queue give ((1*59+0)*59+79)*59+0 = 3560*59 = 210040.
    result = result * PRIME + (this.isShuffleEnabled() ? 79 : 97);
    Object $queue = this.getQueue();
    result = result * PRIME + ($queue == null ? 0 : $queue.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "MusicPlayModeChangedEvent(repeatMode=" + this.getRepeatMode() + ", shuffleEnabled=" + this.isShuffleEnabled() + ", queue=" + this.getQueue() + ")";
  }
}
