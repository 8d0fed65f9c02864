/*
 * Parcelable marker with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip through CREATOR always gives back an instance with no state.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class LoadingProgress implements Parcelable {

    public LoadingProgress(final boolean isLoading) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Consumes no bytes, which matches the empty writeToParcel.
     */
    private LoadingProgress(Parcel in) {
    }

    public static final Creator<LoadingProgress> CREATOR = new Creator<LoadingProgress>() {
        @Override
        public LoadingProgress createFromParcel(Parcel source) {
            return new LoadingProgress(source);
        }

        @Override
        public LoadingProgress[] newArray(int size) {
            return new LoadingProgress[size];
        }
    };
}
