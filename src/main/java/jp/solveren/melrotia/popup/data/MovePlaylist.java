/*
 * Parcelable input carrying a non-null list of Playlists, a list of Musics and a mylist flag.
 * writeToParcel writes the two lists with writeList and the flag as a byte, and the private
 * constructor used by CREATOR reads them in that order. Each list element has to be a type
 * Parcel.writeList can write.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.Playlist;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Getter
@NoArgsConstructor
public class MovePlaylist implements Parcelable {

    @NonNull
    private List<Playlist> playlists;
    private List<Music> musics;
    private boolean mylist;

    public MovePlaylist(@NonNull List<Playlist> playlists, List<Music> musics, boolean mylist) {
        this.playlists = playlists;
        this.musics = musics;
        this.mylist = mylist;
    }

    @NonNull
    public List<Playlist> getPlaylists() {
        return this.playlists;
    }

    public List<Music> getMusics() {
        return this.musics;
    }

    public boolean isMylist() {
        return this.mylist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The playlists, musics and mylist are parceled
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list goes in with its size and elements, and the constructor must read in this same
        // order.
        dest.writeList(this.playlists);
        dest.writeList(this.musics);
        dest.writeByte((byte) (this.mylist ? 1 : 0));
    }

    /**
     * After a read, musics and mylist hold the values that were written.
     */
    private MovePlaylist(Parcel in) {
        // readList adds into an existing list, so an empty one is created first, and Playlist's
        // class loader resolves the element classes.
        this.playlists = new ArrayList<>();
        in.readList(this.playlists, Playlist.class.getClassLoader());
        this.musics = in.readArrayList(Music.class.getClassLoader());
        // The byte is 1 for true and 0 for false, so any nonzero value reads as true.
        this.mylist = in.readByte() != 0;
    }

    public static final Creator<MovePlaylist> CREATOR = new Creator<MovePlaylist>() {
        @Override
        public MovePlaylist createFromParcel(Parcel source) {
            return new MovePlaylist(source);
        }

        @Override
        public MovePlaylist[] newArray(int size) {
            return new MovePlaylist[size];
        }
    };
}
