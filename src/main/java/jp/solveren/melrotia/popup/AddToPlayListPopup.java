/*
 * Shows a bottom sheet for choosing which playlist a track goes into, built from the popup data's
 * view models, and reports the choice to the presenter. Item id 0 is the create-playlist entry,
 * and ids from 1 up map to the view models by position. A click on a valid id sets the chosen
 * playlist id on the music (left unchanged for id 0) and passes the music to
 * presenter.onDismissed, while the dismiss listener passes null. The shown sheet is held in a
 * field so the dismiss and showing-check methods can reach it.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.popup.data.AddToPlayList;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.viewmodel.AddPlayListViewModel;

import lombok.NonNull;

import mortar.Popup;
import mortar.PopupPresenter;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class AddToPlayListPopup implements Popup<AddToPlayList, Music> {

    @NonNull
    private Context context;
    @NonNull
    private Picasso picasso;

    private Scheduler scheduler = Schedulers.computation();

    private BottomSheet bottomSheet;

    public AddToPlayListPopup(
            @NonNull Context context,
            @NonNull Picasso picasso)
    {
        if (context == null) {
            throw new NullPointerException("context");
        }

        if (picasso == null) {
            throw new NullPointerException("picasso");
        }

        this.context = context;
        this.picasso = picasso;
    }

    @Override
    public void a(
            final AddToPlayList popupData,
            boolean restoring,
            final PopupPresenter<AddToPlayList, Music> presenter)
    {
        BottomSheet.Builder builder = new BottomSheet.Builder(context, R.style.BottomSheet_Dialog);

        final List<AddPlayListViewModel> viewModels = popupData.getViewModels();

        // One decoded, transformed and resized bitmap serves both the create-playlist entry and
        // every playlist whose thumbnail path is null or whose file fails to decode.
        Bitmap defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_common_thumbnail);
        defaultIcon = ImageUtils.transform(defaultIcon);
        defaultIcon = ImageUtils.resize(defaultIcon,
                context.getResources().getDimensionPixelSize(R.dimen.bottomsheet_icon_size), 0);

        builder
                .b(R.string.bottomsheet_title_select_playlist)
                .a(0, new BitmapDrawable(context.getResources(), defaultIcon),
                        context.getString(R.string.bottomsheet_action_create_playlist));

        for (AddPlayListViewModel viewModel : viewModels) {

            String filePath = viewModel.getThumbnailPath();
            Bitmap bitmap = filePath != null ? BitmapFactory.decodeFile(filePath) : null;

            if (bitmap == null) {
                bitmap = defaultIcon;
            } else {
                bitmap = ImageUtils.transform(bitmap);
                bitmap = ImageUtils.resize(bitmap,
                        context.getResources().getDimensionPixelSize(R.dimen.bottomsheet_icon_size), 0);
            }

            // Ids are list position plus one, so with three playlists they run 1 to 3 and id 0
            // stays with the create entry.
            builder.a(viewModels.indexOf(viewModel) + 1, new BitmapDrawable(context.getResources(), bitmap),
                    viewModel.getTitle());
        }

        builder.a(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ids above the list size are ignored; for example, which 2 gives index 1, the
                // second view model, and which 0 gives index -1.
                if (which <= viewModels.size()) {
                    int index = which - 1;
                    Music music = popupData.getMusic();
                    Long playListId = 0L;

                    // Index -1 is the "create new playlist" entry; the music is passed on unchanged
                    if (index != -1) {
                        playListId = viewModels.get(index).getPlayListId();
                        music.setPlayListId(playListId);
                    }

                    presenter.onDismissed(music);
                }
            }
        });

        builder.a(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onDismissed(null);
            }
        });

        // Held so a(boolean) can dismiss it and a() can report that a sheet is showing.
        bottomSheet = builder.a();
        bottomSheet.show();
    }

    @Override
    public void a(boolean animate) {
        // The animate flag is not used; clearing the field makes a() return false afterwards.
        bottomSheet.dismiss();
        bottomSheet = null;
    }

    @Override
    public boolean a() {
        return (bottomSheet != null);
    }

    @Override
    public Context b() {
        return context;
    }
}
