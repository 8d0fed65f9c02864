/*
 * Groups a play queue: the list of PlayerMusic items, the current position and the Playlist they
 * came from. All three fields are final and set once by the constructor, and equals and hashCode
 * compare all three.
 */
package jp.solveren.melrotia.model.local;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public final class PlayerPlaylist implements Serializable {

    private final List<PlayerMusic> musics;
    /**
     * Stored as given; nothing here checks it against the list's bounds.
     */
    private final int position;
    private final Playlist playlist;

    public PlayerPlaylist(List<PlayerMusic> musics, int position, Playlist playlist) {
        this.musics = musics;
        this.position = position;
        this.playlist = playlist;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PlayerPlaylist)) return false;
        final PlayerPlaylist other = (PlayerPlaylist) o;
        if (this.getPosition() != other.getPosition()) return false;
        final Object this$musics = this.getMusics();
        final Object other$musics = other.getMusics();
        if (this$musics == null ? other$musics != null : !this$musics.equals(other$musics))
            return false;
        final Object this$playlist = this.getPlaylist();
        final Object other$playlist = other.getPlaylist();
        if (this$playlist == null ? other$playlist != null : !this$playlist.equals(other$playlist))
            return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getPosition();
        final Object $musics = this.getMusics();
        result = result * PRIME + ($musics == null ? 43 : $musics.hashCode());
        final Object $playlist = this.getPlaylist();
        result = result * PRIME + ($playlist == null ? 43 : $playlist.hashCode());
        return result;
    }

    public String toString() {
        return "PlayerPlaylist(musics=" + this.getMusics() + ", position=" + this.getPosition() + ", playlist=" + this.getPlaylist() + ")";
    }

    public boolean existsPlayableMusic() {
        // Counts the playable items through an RxJava Observable and waits for the count with
        // toBlocking. A null list short-circuits to false, and an empty list counts 0, which also
        // gives false. A single playable item among any number makes the result true.
        return musics != null && Observable.from(musics)
                .filter((item) -> item.isPlayable())
                .count()
                .toBlocking()
                .first() != 0;
    }

    public List<PlayerMusic> getMusics() {
        return musics;
    }

    public int getPosition() {
        return position;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

}
