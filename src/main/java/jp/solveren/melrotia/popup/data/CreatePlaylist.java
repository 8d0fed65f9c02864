/*
 * Parcelable input carrying one Music, written and read as a Serializable, together with a nested
 * Result that returns a title, a Music and an isMylist flag. Result has value equality over all
 * three fields, and null fields count as equal to each other. CREATOR rebuilds an instance through
 * the private Parcel constructor.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.solveren.melrotia.model.local.Music;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class CreatePlaylist implements Parcelable {

    private Music music;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable takes a Serializable, so Music has to implement it for this call to
        // compile.
        dest.writeSerializable(music);
    }

    private CreatePlaylist(Parcel in) {
        // Reads the one object written by writeToParcel and casts it back to Music.
        music = (Music) in.readSerializable();
    }

    @Getter
    public static final class Result {
        private final String title;
        private final Music music;
        private final boolean isMylist;

        public Result(final String title, final Music music, final boolean isMylist) {
            this.title = title;
            this.music = music;
            this.isMylist = isMylist;
        }

        /**
         * Checks the flag first, then title and music null-safely, so two Results whose title is
         * null in both are still equal when the other fields match.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            final Result other = (Result) o;
            if (isMylist() != other.isMylist()) return false;
            final Object this$title = getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
            final Object this$music = getMusic();
            final Object other$music = other.getMusic();
            if (this$music == null ? other$music != null : !this$music.equals(other$music)) return false;
            return true;
        }

        /**
         * Worked value: with isMylist true and title and music both null, (59 + 79) * 59 + 43 =
         * 8185, then 8185 * 59 + 43 = 482958.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            result = result * PRIME + (isMylist() ? 79 : 97);
            final Object $title = getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            final Object $music = getMusic();
            result = result * PRIME + ($music == null ? 43 : $music.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "CreatePlaylist.Result(title=" + getTitle() + ", music=" + getMusic() + ", isMylist=" + isMylist() + ")";
        }
    }

    public static final Creator<CreatePlaylist> CREATOR = new Creator<CreatePlaylist>() {
        @Override
        public CreatePlaylist createFromParcel(Parcel source) {
            return new CreatePlaylist(source);
        }

        @Override
        public CreatePlaylist[] newArray(int size) {
            return new CreatePlaylist[size];
        }
    };

}
