/*
 * Immutable player status notice that bundles a PlayerStatus with the current queue, the music
 * involved and an optional PlaybackError. Each static factory fixes the status for its case.
 * playlistSet carries no music, playFailure is the only factory that sets an error, and the other
 * factories leave the error null. Equality and hashing use all four fields in the same order, and
 * a null matches only another null.
 */
package jp.solveren.melrotia.event.player;

import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.service.MusicPlayingQueue;
import jp.solveren.melrotia.service.PlaybackError;
import jp.solveren.melrotia.service.PlayerStatus;

public final class MusicStatusEvent {
  private final PlayerStatus status;
  private final MusicPlayingQueue queue;
  private final PlayerMusic music;
  private final PlaybackError error;

  /**
   * Unlike the factories, the constructor does not tie music or error to the status; it stores
   * whatever combination it is given.
   */
  public MusicStatusEvent(PlayerStatus status, MusicPlayingQueue queue, PlayerMusic music, PlaybackError error) {
    this.status = status;
    this.queue = queue;
    this.music = music;
    this.error = error;
  }

  /**
   * Built with only a queue, so music and error are both null; a PLAYLIST_SET listener cannot
   * expect music to be present.
   */
  public static MusicStatusEvent playlistSet(MusicPlayingQueue queue) {
    return new MusicStatusEvent(PlayerStatus.PLAYLIST_SET, queue, null, null);
  }

  public static MusicStatusEvent musicSet(MusicPlayingQueue queue, PlayerMusic music) {
    return new MusicStatusEvent(PlayerStatus.MUSIC_SET, queue, music, null);
  }

  /**
   * The only factory that fills in the error; for events from the other factories, getError
   * returns null.
   */
  public static MusicStatusEvent playFailure(MusicPlayingQueue queue, PlayerMusic music, PlaybackError error) {
    return new MusicStatusEvent(PlayerStatus.PLAY_FAILURE, queue, music, error);
  }

  public static MusicStatusEvent startPlaying(MusicPlayingQueue queue, PlayerMusic music) {
    return new MusicStatusEvent(PlayerStatus.START_PLAYING, queue, music, null);
  }

  public static MusicStatusEvent paused(MusicPlayingQueue queue, PlayerMusic music) {
    return new MusicStatusEvent(PlayerStatus.PAUSED, queue, music, null);
  }

  public static MusicStatusEvent playEnd(MusicPlayingQueue queue, PlayerMusic music) {
    return new MusicStatusEvent(PlayerStatus.PLAY_END, queue, music, null);
  }

  public static MusicStatusEvent stopped(MusicPlayingQueue queue, PlayerMusic music) {
    return new MusicStatusEvent(PlayerStatus.STOPPED, queue, music, null);
  }

  public PlayerStatus getStatus() {
    return status;
  }

  public MusicPlayingQueue getQueue() {
    return queue;
  }

  public PlayerMusic getMusic() {
    return music;
  }

  public PlaybackError getError() {
    return error;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MusicStatusEvent)) return false;
    MusicStatusEvent other = (MusicStatusEvent) o;
    Object this$status = this.getStatus();
    Object other$status = other.getStatus();
    // Fields are compared in the order status, queue, music, error, and the first difference
    // returns false.
    if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
    Object this$queue = this.getQueue();
    Object other$queue = other.getQueue();
    if (this$queue == null ? other$queue != null : !this$queue.equals(other$queue)) return false;
    Object this$music = this.getMusic();
    Object other$music = other.getMusic();
    if (this$music == null ? other$music != null : !this$music.equals(other$music)) return false;
    Object this$error = this.getError();
    Object other$error = other.getError();
    if (this$error == null ? other$error != null : !this$error.equals(other$error)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    // Each field is mixed in with prime 59 from a start of 1, and a null counts as 0; all four
    // null give 59, 3481, 205379, then 12117361.
    int result = 1;
    Object $status = this.getStatus();
    result = result * PRIME + ($status == null ? 0 : $status.hashCode());
    Object $queue = this.getQueue();
    result = result * PRIME + ($queue == null ? 0 : $queue.hashCode());
    Object $music = this.getMusic();
    result = result * PRIME + ($music == null ? 0 : $music.hashCode());
    Object $error = this.getError();
    result = result * PRIME + ($error == null ? 0 : $error.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Null fields print as the text null; a playlistSet event, for example, shows music=null,
    // error=null.
    return "MusicStatusEvent(status=" + this.getStatus() + ", queue=" + this.getQueue() + ", music=" + this.getMusic() + ", error=" + this.getError() + ")";
  }
}
