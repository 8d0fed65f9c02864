/*
 * Parcelable input carrying one Playlist, written and read as a Serializable, together with a
 * nested Result that pairs a Playlist with a beforeTitle string. Result compares and hashes both
 * fields null-safely, and its toString names both. CREATOR rebuilds an instance from a parcel
 * through the private constructor.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.solveren.melrotia.model.local.Playlist;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class EditPlaylistName implements Parcelable {

    private Playlist playlist;

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable takes a Serializable, so Playlist has to implement it for this to
        // compile, and the constructor reading the parcel casts it back.
        dest.writeSerializable(this.playlist);
    }

    public EditPlaylistName(final Playlist playlist) {
        this.playlist = playlist;
    }

    private EditPlaylistName(Parcel in) {
        this.playlist = (Playlist) in.readSerializable();
    }

    /**
     * Immutable: both fields are final and set only by the constructor.
     */
    public static final class Result {
        private final Playlist playlist;
        private final String beforeTitle;

        public Result(Playlist playlist, String beforeTitle) {
            this.playlist = playlist;
            this.beforeTitle = beforeTitle;
        }

        public String getBeforeTitle() {
            return this.beforeTitle;
        }

        public Playlist getPlaylist() {
            return this.playlist;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            final Result other = (Result) o;
            final Object this$playlist = this.getPlaylist();
            final Object other$playlist = other.getPlaylist();
            // A null playlist equals only another null playlist, and otherwise Playlist.equals
            // decides.
            if (this$playlist == null ? other$playlist != null : !this$playlist.equals(other$playlist)) return false;
            final Object this$beforeTitle = this.getBeforeTitle();
            final Object other$beforeTitle = other.getBeforeTitle();
            if (this$beforeTitle == null ? other$beforeTitle != null : !this$beforeTitle.equals(other$beforeTitle))
                return false;
            return true;
        }

        /**
         * Worked value: with both fields null, (1 * 59 + 43) * 59 + 43 = 6061, so any two all-null
         * Results hash alike, as equals requires.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            final Object $playlist = this.getPlaylist();
            result = result * PRIME + ($playlist == null ? 43 : $playlist.hashCode());
            final Object $beforeTitle = this.getBeforeTitle();
            result = result * PRIME + ($beforeTitle == null ? 43 : $beforeTitle.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Each field is printed through string concatenation, so a null field shows as the
            // text null instead of throwing.
            return "EditPlaylistName.Result(playlist=" + this.getPlaylist() + ", beforeTitle=" + this.getBeforeTitle() + ")";
        }
    }

    public static final Creator<EditPlaylistName> CREATOR = new Creator<EditPlaylistName>() {
        @Override
        public EditPlaylistName createFromParcel(Parcel source) {
            return new EditPlaylistName(source);
        }

        @Override
        public EditPlaylistName[] newArray(int size) {
            return new EditPlaylistName[size];
        }
    };
}
