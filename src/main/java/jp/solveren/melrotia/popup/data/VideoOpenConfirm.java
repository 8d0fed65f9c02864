/*
 * Parcelable input holding a single video id string, rebuilt from a parcel through CREATOR. The
 * popup reads the id with getVideoId and copies it into its Result.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class VideoOpenConfirm implements Parcelable {

    private String videoId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
    }

    public VideoOpenConfirm(final String videoId) {
        this.videoId = videoId;
    }

    private VideoOpenConfirm(Parcel in) {
        // Reads the one string written by writeToParcel, and nothing else is in the parcel for
        // this type.
        videoId = in.readString();
    }

    public String getVideoId() {
        return videoId;
    }

    public static final Creator<VideoOpenConfirm> CREATOR = new Creator<VideoOpenConfirm>() {
        @Override
        public VideoOpenConfirm createFromParcel(Parcel source) {
            return new VideoOpenConfirm(source);
        }

        @Override
        public VideoOpenConfirm[] newArray(int size) {
            return new VideoOpenConfirm[size];
        }
    };
}
