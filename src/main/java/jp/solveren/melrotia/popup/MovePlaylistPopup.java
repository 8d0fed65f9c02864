/*
 * Lets the user pick a target from the model's playlists, listing quick lists under a fixed label.
 * It reports a Result holding the chosen playlist, the model's musics and the model's mylist flag.
 * The title and positive label switch between move wording for mylists and copy wording otherwise.
 * Cancel and dismissal report null. Result is a value type whose equality and hash cover all three
 * fields.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.popup.data.MovePlaylist;

import mortar.Popup;
import mortar.PopupPresenter;

import rx.Observable;

public class MovePlaylistPopup extends MaterialDialogPopupBase implements Popup<MovePlaylist,MovePlaylistPopup.Result> {
    public MovePlaylistPopup(Context context) {
        super(context);
    }

    /**
     * Quick lists ignore their stored title and show the localized quick-list label.
     */
    private String displayTitle(Playlist p) {
        String title = p.getTitle();
        if (p.isQuickList()) {
            title = context.getString(R.string.local_media_root_quick_list);
        }
        return title;
    }

    @Override
    public void show(MovePlaylist model, boolean show, PopupPresenter<MovePlaylist, Result> presenter) {
        if (!show) {
            return;
        }
        // Converts the titles synchronously and keeps their order, so each row index matches the
        // same index in model.getPlaylists().
        List<String> stringList = Observable.from(model.getPlaylists())
                .map(this::displayTitle)
                .toList()
                .toBlocking()
                .first();

        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.title(model.isMylist() ? R.string.dialog_title_move_mylist : R.string.dialog_title_move_playlist);
        alertBuilder.positiveText(model.isMylist() ? R.string.dialog_positive_move : R.string.dialog_positive_copy);
        alertBuilder.negativeText(R.string.dialog_negative_cancel);
        alertBuilder.items(stringList.toArray(new String[]{}));
        // Preselects the first row. The callback returns true so taps change the selection, and
        // the index is read from the dialog when the user confirms.
        alertBuilder.itemsCallbackSingleChoice(0, (dialog, itemView, position, text) -> true);
        alertBuilder.widgetColor(ContextCompat.getColor(context, R.color.colorPrimary));
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        alertBuilder.onPositive((dialog, which) -> {
            // Maps the selected row back to its playlist by index. The copy field receives
            // model.isMylist().
            presenter.onDismissed(new Result(model.getPlaylists().get(dialog.getSelectedIndex()), model.getMusics(), model.isMylist()));
        });
        alertBuilder.onNegative((dialog, which) ->
                presenter.onDismissed(null)
        );
        dialog = alertBuilder.build();
        dialog.show();
    }

    /**
     * Immutable result carrying the chosen playlist, the musics and the copy flag, compared by
     * value.
     */
    public static final class Result {
        private final Playlist playlist;
        private final List<Music> musics;
        private final boolean copy;

        public Result(Playlist playlist, List<Music> musics, boolean copy) {
            this.playlist = playlist;
            this.musics = musics;
            this.copy = copy;
        }

        public List<Music> getMusics() {
            return musics;
        }

        public Playlist getPlaylist() {
            return playlist;
        }

        public boolean isCopy() {
            return copy;
        }

        /**
         * Compares the copy flag first, then the playlist and the music list, treating two nulls
         * as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Result)) {
                return false;
            }
            Result other = (Result) o;
            if (isCopy() != other.isCopy()) {
                return false;
            }
            Playlist thisPlaylist = getPlaylist();
            Playlist otherPlaylist = other.getPlaylist();
            if (thisPlaylist == null ? otherPlaylist != null : !thisPlaylist.equals(otherPlaylist)) {
                return false;
            }
            List<Music> thisMusics = getMusics();
            List<Music> otherMusics = other.getMusics();
            if (thisMusics == null ? otherMusics != null : !thisMusics.equals(otherMusics)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Starts from 138 when copy is true or 156 when it is false. Each field then
            // multiplies by 59 and adds its hash, or 43 for null. For example, copy true with both
            // fields null gives 138*59+43=8185, then 8185*59+43=482958.
            int result = (isCopy() ? 79 : 97) + 59;
            Playlist thisPlaylist = getPlaylist();
            result = result * 59 + (thisPlaylist == null ? 43 : thisPlaylist.hashCode());
            List<Music> thisMusics = getMusics();
            return result * 59 + (thisMusics != null ? thisMusics.hashCode() : 43);
        }

        @Override
        public String toString() {
            return "MovePlaylistPopup.Result(playlist=" + getPlaylist() + ", musics=" + getMusics() + ", copy=" + isCopy() + ")";
        }
    }
}
