/*
 * Immutable event wrapping one PlayerMusic, with equals, hashCode and toString based only on that
 * field.
 */
package jp.solveren.melrotia.event.player;

import jp.solveren.melrotia.model.local.PlayerMusic;

public final class MusicErrorRetryEvent {
  private final PlayerMusic music;

  /**
   * Instantiates a new music error retry event.
   *
   * @param music the music
   */
  public MusicErrorRetryEvent(PlayerMusic music) {
    this.music = music;
  }

  /**
   * Gets the music.
   *
   * @return the music
   */
  public PlayerMusic getMusic() {
    return music;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MusicErrorRetryEvent)) return false;
    MusicErrorRetryEvent other = (MusicErrorRetryEvent) o;
    Object this$music = this.getMusic();
    Object other$music = other.getMusic();
    // Two events that both have null music are equal; otherwise PlayerMusic.equals decides.
    if (this$music == null ? other$music != null : !this$music.equals(other$music)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    Object $music = this.getMusic();
    // Starts at 1 and mixes in the music hash with prime 59, so null music gives 1*59 + 0 = 59.
    result = result * PRIME + ($music == null ? 0 : $music.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "MusicErrorRetryEvent(music=" + this.getMusic() + ")";
  }
}
