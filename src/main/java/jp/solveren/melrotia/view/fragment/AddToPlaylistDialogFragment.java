/*
 * Shows a bottom sheet that puts one Music into a playlist. newInstance sorts the playlist view
 * models and stores them with the music in the arguments. onCreateDialog reads them back, or
 * restores them from saved state through Icepick, and builds a create row followed by one row per
 * view model in that order. A tap goes to selectPlaylist, which maps the row back to a view model.
 * It then reports either the chosen playlist or a create request to the host, which onAttach
 * requires to implement AddToPlaylistListener.
 */
package jp.solveren.melrotia.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.solveren.melrotia.adapter.BottomSheetAdapter;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.viewmodel.AddPlaylistViewModel;

public class AddToPlaylistDialogFragment extends BottomSheetDialogFragment {

    @State
    Music music;
    @State
    ArrayList<AddPlaylistViewModel> viewModels;

    /**
     * Set to the host in onAttach and cleared in onDetach, so it can only be used while the
     * fragment is attached.
     */
    private AddToPlaylistListener listener;

    /**
     * Row n maps to viewModels[n - 1]. For example, position 3 picks viewModels.get(2), while
     * position 0 gives index -1 and asks the host to create a playlist instead. In both cases the
     * sheet closes afterwards.
     */
    private void selectPlaylist(int position) {
        // position 0 is the "create playlist" row
        int index = position - 1;
        if (index != -1) {
            Long playlistId = viewModels.get(index).getId();
            // The chosen playlist id is written onto the same Music object that is handed to the
            // listener.
            music.setPlaylistId(playlistId);
            this.listener.onAddToPlaylist(music);
        } else {
            listener.onCreatePlaylistRequested(music);
        }
        dismiss();
    }

    public static AddToPlaylistDialogFragment newInstance(Music music, List<AddPlaylistViewModel> viewModels) {
        AddToPlaylistDialogFragment fragment = new AddToPlaylistDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("music", music);
        // Sorts the caller's list in place, then stores a copy as an ArrayList because
        // putSerializable needs a Serializable type.
        Collections.sort(viewModels, new AddPlayListViewModelComparator());
        args.putSerializable("viewModels", new ArrayList<>(viewModels));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved state takes priority over the arguments, so a recreated sheet shows the data it
        // saved.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        } else {
            Bundle args = getArguments();
            music = (Music) args.getSerializable("music");
            viewModels = (ArrayList<AddPlaylistViewModel>) args.getSerializable("viewModels");
        }

        List<BottomSheetAdapter.BottomSheetItem> menuItems = new ArrayList<>();
        menuItems.add(new BottomSheetAdapter.BottomSheetItem(jp.solveren.melrotia.R.drawable.quantum_ic_add_grey600_24, getString(jp.solveren.melrotia.R.string.playlist_create)));

        for (AddPlaylistViewModel viewModel : viewModels) {
            String title = viewModel.getTitle();
            int iconResId;

            if (viewModel.getMylistId() != null) {
                iconResId = jp.solveren.melrotia.R.drawable.quantum_ic_queue_music_grey600_24;
            } else {
                iconResId = jp.solveren.melrotia.R.drawable.quantum_ic_stars_grey600_24;
            }

            // A mylist id of exactly 0 overrides the icon chosen above and replaces the title with
            // the default playlist name. A null id keeps the stars icon.
            if (viewModel.getMylistId() != null
                    && viewModel.getMylistId() == 0L) {
                iconResId = jp.solveren.melrotia.R.drawable.quantum_ic_whatshot_grey600_24;
                title = getString(jp.solveren.melrotia.R.string.default_playlist_name);
            }

            menuItems.add(new BottomSheetAdapter.BottomSheetItem(iconResId,
                    title));
        }

        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View contentView = View.inflate(getContext(), jp.solveren.melrotia.R.layout.dialog_bottmsheet_menu, null);
        dialog.setContentView(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(jp.solveren.melrotia.R.id.menu_recycler_view);
        // Rows were added in viewModels order after the create row, which keeps the offset used by
        // selectPlaylist correct.
        BottomSheetAdapter menuAdapter = new BottomSheetAdapter(jp.solveren.melrotia.R.layout.row_bottomsheet_menu_item, menuItems, this::selectPlaylist);

        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement AddToPlaylistListener. Otherwise attaching fails
            // with an IllegalStateException that names both classes.
            listener = (AddToPlaylistListener) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException(String.format("%s must implements %s", context.getClass().getName(), AddToPlaylistListener.class.getName()));
        }
    }

    public interface AddToPlaylistListener {
        void onCreatePlaylistRequested(Music music);

        void onAddToPlaylist(Music music);
    }

    /**
     * Puts view models with a mylist id before those without one. Within each group it orders by
     * ascending sort order, using the difference of the two values cast to int. For example, sort
     * orders 5 and 2 give 3, so the first goes after the second.
     */
    static class AddPlayListViewModelComparator implements Comparator<AddPlaylistViewModel> {

        @Override
        public int compare(AddPlaylistViewModel lhs, AddPlaylistViewModel rhs) {

            if (lhs.hasMylistId() && !rhs.hasMylistId()) {
                return -1;
            } else if (!lhs.hasMylistId() && rhs.hasMylistId()) {
                return 1;
            }

            return (int) (lhs.getSortOrder() - rhs.getSortOrder());
        }
    }

}
