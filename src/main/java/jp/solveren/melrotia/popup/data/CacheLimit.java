/*
 * Parcelable holder for an array of path strings and an int limit. writeToParcel writes the paths
 * and then the limit, and the private Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class CacheLimit implements Parcelable {

    private String[] paths;
    private int limit;

    public String[] getPaths() {
        return paths;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(paths);
        dest.writeInt(limit);
    }

    public CacheLimit(final String[] paths, final int limit) {
        this.paths = paths;
        this.limit = limit;
    }

    /**
     * Reads must follow the order of writeToParcel, array first and int second, or the limit would
     * be read from the wrong bytes.
     */
    private CacheLimit(Parcel in) {
        paths = in.createStringArray();
        limit = in.readInt();
    }

    public static final Creator<CacheLimit> CREATOR = new Creator<CacheLimit>() {
        @Override
        public CacheLimit createFromParcel(Parcel source) {
            return new CacheLimit(source);
        }

        @Override
        public CacheLimit[] newArray(int size) {
            return new CacheLimit[size];
        }
    };
}
