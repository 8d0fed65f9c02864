/*
 * Parcelable bundle of the track to add and its playlist choices, handed to the popup as its data.
 * The music is written as a Serializable and the list with writeList, and the private constructor
 * behind CREATOR reads them back in that same order, so both sides must change together.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.viewmodel.AddPlayListViewModel;

public class AddToPlayList implements Parcelable {

    private Music music;

    private List<AddPlayListViewModel> viewModels;

    /**
     * Leaves both fields null until something else fills them.
     */
    public AddToPlayList() {
    }

    private AddToPlayList(Parcel in) {
        music = (Music) in.readSerializable();
        viewModels = new ArrayList<>();
        // Elements are rebuilt with AddPlayListViewModel's class loader into a fresh list, so a
        // restored instance never has a null list.
        in.readList(viewModels, AddPlayListViewModel.class.getClassLoader());
    }

    public AddToPlayList(Music music, List<AddPlayListViewModel> viewModels) {
        this.music = music;
        this.viewModels = viewModels;
    }

    public Music getMusic() {
        return music;
    }

    public List<AddPlayListViewModel> getViewModels() {
        return viewModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(music);
        dest.writeList(viewModels);
    }

    public static final Parcelable.Creator<AddToPlayList> CREATOR
            = new Parcelable.Creator<AddToPlayList>() {
        public AddToPlayList createFromParcel(Parcel in) {
            return new AddToPlayList(in);
        }

        public AddToPlayList[] newArray(int size) {
            return new AddToPlayList[size];
        }
    };
}
