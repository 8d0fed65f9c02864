/*
 * Offers a bottom sheet with three rows, open as music, open as video, and cancel, for the video
 * id in a VideoOpenConfirm, and reports the choice to a mortar PopupPresenter. show builds the
 * sheet from the list_option layout through createView, which fills each row's icon and title and
 * wires its click handler. A music or video click reports a Result pairing the video id with an
 * OpenType, and cancel reports null; each handler then closes the sheet through dismiss. The
 * dialog field holds the open sheet, so isShowing and dismiss depend on show having run first.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.VideoOpenConfirm;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

import mortar.Popup;
import mortar.PopupPresenter;

public class VideoOpenConfirmPopup implements Popup<VideoOpenConfirm, VideoOpenConfirmPopup.Result> {

    /**
     * Set by show and cleared by dismiss, so isShowing reports true only between the two.
     */
    private BottomSheetDialog dialog;

    @NonNull
    private Context context;

    public VideoOpenConfirmPopup(@NonNull final Context context) {
        this.context = context;
    }

    private View createView(final VideoOpenConfirm element, final PopupPresenter<VideoOpenConfirm, Result> presenter) {
        // Inflated with a null parent, so the view has no parent until setContentView hands it to
        // the sheet.
        final View view = View.inflate(this.getContext(), R.layout.list_option, null);

        final View music = view.findViewById(R.id.list_option_music);
        ((ImageView) music.findViewById(R.id.option_item_img)).setImageResource(R.drawable.ic_list_option_music);
        ((TextView) music.findViewById(R.id.option_item_title)).setText(R.string.item_open_music);
        music.setOnClickListener(v -> onMusicClicked(presenter, element, v));

        final View video = view.findViewById(R.id.list_option_video);
        ((ImageView) video.findViewById(R.id.option_item_img)).setImageResource(R.drawable.ic_list_option_video);
        ((TextView) video.findViewById(R.id.option_item_title)).setText(R.string.item_open_video);
        video.setOnClickListener(v -> onVideoClicked(presenter, element, v));

        final View cancel = view.findViewById(R.id.list_option_cancel);
        // GONE rather than INVISIBLE, so the cancel row keeps no blank space where the icon would
        // be.
        cancel.findViewById(R.id.option_item_img).setVisibility(View.GONE);
        ((TextView) cancel.findViewById(R.id.option_item_title)).setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> onCancelClicked(presenter, v));

        return view;
    }

    private void onMusicClicked(final PopupPresenter presenter, final VideoOpenConfirm element, final View view) {
        // The video id is copied out of the element here, so the presenter gets it together with
        // the chosen OpenType.
        presenter.onDismissed(new Result(element.getVideoId(), OpenType.MUSIC));
        // The choice is reported before the sheet is closed, and dismiss also clears dialog so
        // isShowing turns false.
        this.dismiss(true);
    }

    private void onVideoClicked(final PopupPresenter presenter, final VideoOpenConfirm element, final View view) {
        presenter.onDismissed(new Result(element.getVideoId(), OpenType.VIDEO));
        this.dismiss(true);
    }

    private void onCancelClicked(final PopupPresenter presenter, final View view) {
        // Null stands for cancellation, since no video id or OpenType is chosen.
        presenter.onDismissed(null);
        this.dismiss(true);
    }

    @Override
    public boolean isShowing() {
        // Showing is judged by whether a sheet reference is held, not by asking the dialog itself.
        return dialog != null;
    }

    @Override
    public void dismiss(boolean animated) {
        // Needs a sheet opened by show, because dialog is dereferenced without a check.
        dialog.dismiss();
        dialog = null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void show(final VideoOpenConfirm element, final boolean animate, final PopupPresenter<VideoOpenConfirm, Result> presenter) {
        // The sheet is only opened when shown with flourish
        if(!animate)
            return;

        // A new sheet is built on each show, on the Context passed to the constructor.
        dialog = new BottomSheetDialog(this.context);
        dialog.setContentView(this.createView(element, presenter));
        // When the sheet is closed some other way, such as the back key, the presenter still gets
        // a result, null, just as with cancel.
        dialog.setOnDismissListener(v -> presenter.onDismissed(null));

        dialog.show();
    }

    /**
     * Lombok generates a constructor taking (videoId, openType), getters, toString and equals and
     * hashCode over both fields.
     */
    @AllArgsConstructor
    @Getter
    @ToString
    @EqualsAndHashCode
    public static final class Result {
        private final String videoId;
        private final OpenType openType;
    }

    public enum OpenType {
        VIDEO, MUSIC
    }


}
