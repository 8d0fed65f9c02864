/*
 * Feeds a RecyclerView from a list of PlaylistRowViewModel: one row per playlist, then a
 * tutorial-button row, then an advert row, or a single empty-state type when the list is empty.
 * getItemCount and getItemViewType fix that layout, onCreateViewHolder inflates a layout for each
 * view type, and onBindViewHolder fills the matching holder. An edit mode (SORT or DELETE, null
 * when not editing) and an optional sort target decide which controls a playlist row shows and
 * what a row tap does. Row taps, checkbox changes and menu items go to actions held by each view
 * model, while the empty and tutorial rows run commands given to the constructor.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.view.customview.RectangleAdvertView;
import jp.solveren.melrotia.view.customview.ThumbnailView;
import jp.solveren.melrotia.viewmodel.PlaylistRowViewModel;

import lombok.NonNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import timber.log.Timber;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlaylistRowViewModel> viewModels;
    private Context context;
    /**
     * Lazily holds the LayoutInflater; if LayoutInflater.from returns null, the AtomicReference
     * itself is stored as a marker so the lookup is not repeated.
     */
    private final AtomicReference<Object> inflaterCache = new AtomicReference<>();
    /**
     * Null means not editing; isInEditMode and the row bindings test this field.
     */
    private EditMode editMode = null;
    /**
     * During SORT, only the row bound to this exact model (compared by reference) shows a sort
     * handle; null lets every row show one.
     */
    private PlaylistRowViewModel sortTargetModel = null;
    private Boolean isLogin;
    private Action0 rankingButtonCommand;
    private Action0 tutorialButtonCommand;
    private AdvertApiClient advertApiClient;
    private IMarketPresenter marketPresenter;
    /**
     * Cleared once an advert request starts, so rebinding the advert row does not fetch again
     * while its view is shown; setShouldFetchAdvert sets it again.
     */
    private boolean shouldFetchAdvert = true;

    public EditMode getEditMode() {
        return editMode;
    }

    /**
     * Double-checked locking: the first read takes no lock, and the second read inside the
     * synchronized block stops two threads from both calling LayoutInflater.from.
     */
    public LayoutInflater getLayoutInflater() {
        Object inflater = inflaterCache.get();
        if (inflater == null) {
            synchronized (inflaterCache) {
                inflater = inflaterCache.get();
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                    // A null inflater is recorded as the marker value rather than left null, which
                    // would trigger another lookup on the next call.
                    inflaterCache.set((inflater != null) ? inflater : inflaterCache);
                }
            }
        }
        // Turns the marker back into null for callers.
        return (LayoutInflater) ((inflater == inflaterCache) ? null : inflater);
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    public boolean isInEditMode() {
        return editMode != null;
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero positions; otherwise two extra positions follow the playlists,
        // e.g. 3 playlists give 5 positions.
        if (viewModels.isEmpty()) {
            return 0;
        }

        return viewModels.size() + 2;
    }

    /**
     * Type 0 is a playlist row, 1 the empty state, 2 the advert (last position) and 3 the tutorial
     * button (second to last). With 3 playlists, positions 0 to 2 give 0, position 3 gives 3 and
     * position 4 gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (viewModels.isEmpty()) {
            return 1;
        }
        if (getItemCount() - 1 == position) {
            return 2;
        }
        if (getItemCount() - 2 == position) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                final PlayListViewHolder plviewholder = (PlayListViewHolder) holder;
                // The position can index viewModels directly because playlist rows take the first
                // positions.
                final PlaylistRowViewModel model = viewModels.get(position);

                if (model.getType() == PlaylistRowViewModel.PlaylistType.PLAYLIST_TYPE_MYLIST) {
                    plviewholder.typeIcon.setImageResource(2131231046);
                } else {
                    plviewholder.typeIcon.setImageResource(2131231049);
                }

                // Rows with a playlist id show the name; rows without one show the title.
                if (model.getPlaylistId() != null) {
                    plviewholder.titleText.setText(model.getName());
                } else {
                    plviewholder.titleText.setText(model.getTitle());
                }

                // a playlist id of 0 gets a fixed label and icon
                if (model.getPlaylistId() != null && model.getPlaylistId() == 0L) {
                    plviewholder.countText.setText(2131886601);
                    plviewholder.typeIcon.setImageResource(2131231109);
                } else {
                    plviewholder.countText.setText(model.getOwnerName());
                }

                plviewholder.thumbnailView.setThumbnailSources(model.getThumbnailUrls());
                plviewholder.tagsText.setText(TextUtils.join(" / ", model.getTagNames()));
                plviewholder.descriptionText.setText(model.getDescription());
                // The handle shows only in SORT mode, and then only on the sort target's row when
                // one is set.
                plviewholder.sortHandle.setVisibility(
                        getEditMode() == EditMode.SORT &&
                                (sortTargetModel == null || sortTargetModel == model) ? View.VISIBLE : View.GONE
                );
                // A row with id 0 never shows its checkbox, matching onRowClicked, which does not
                // toggle such rows.
                if (model.getPlaylistId() != null && model.getPlaylistId() == 0L) {
                    plviewholder.selectCheckBox.setVisibility(View.GONE);
                } else {
                    plviewholder.selectCheckBox.setVisibility(getEditMode() == EditMode.DELETE ? View.VISIBLE : View.GONE);
                }
                // The overflow button is hidden in either edit mode.
                plviewholder.moreButton.setVisibility(isInEditMode() ? View.GONE : View.VISIBLE);

                //noinspection ConstantConditions
                plviewholder.selectCheckBox.setOnCheckedChangeListener(null);
                plviewholder.selectCheckBox.setChecked(model.isChecked());
                plviewholder.selectCheckBox.setOnCheckedChangeListener((compoundButton, selected) -> {
                    if (model.getCheckedAction() != null) {
                        model.getCheckedAction().a(model, selected);
                    }
                });

                plviewholder.rowTapArea.setOnClickListener(v -> onRowClicked(model, plviewholder, v));
                // Saved models open myListMenu, others playlistMenu; both menus live for the life
                // of the holder.
                if (model.isSaved()) {
                    plviewholder.moreButton.setOnClickListener(v -> plviewholder.myListMenu.e());
                } else {
                    plviewholder.moreButton.setOnClickListener(v -> plviewholder.playlistMenu.e());
                }
                // Both menus are given the current model's listener on every bind because the
                // holder is reused across models.
                plviewholder.playlistMenu.d(model.getMenuListener());
                plviewholder.myListMenu.d(model.getMenuListener());

                boolean isDefault = model.isDefaultPlaylist();
                // For the default playlist, the items at index 0 and 2 are hidden, so this depends
                // on the item order in the menu resource.
                plviewholder.myListMenu.getMenu().getItem(0).setVisible(!isDefault);
                plviewholder.myListMenu.getMenu().getItem(2).setVisible(!isDefault);

                break;
            }

            case 1: {
                final EmptyViewHolder emviewholder = (EmptyViewHolder) holder;
                emviewholder.messageText.setText(2131886558);
                emviewholder.actionButton.setOnClickListener(v -> onEmptyButtonClicked(v));
                break;
            }

            case 2: {
                final AdvertViewHolder avviewholder = (AdvertViewHolder) holder;
                // Fetches when the flag is set or the advert view is not currently shown. The
                // result is delivered on the main thread and a failure is only logged. The flag is
                // cleared right after subscribing, before any result arrives.
                if (shouldFetchAdvert || !avviewholder.advertView.isShown()) {
                    advertApiClient.advert(marketPresenter.getAdSlotId(IMarketPresenter.AdvertType.PLAYLIST_END))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (result) -> avviewholder.advertView.showAdvert(result),
                                    err -> Timber.w(err, "fetch advert failed")
                            );
                    shouldFetchAdvert = false;
                }

                break;
            }

            case 3: {
                final TutorialButtonViewHolder tbviewholder = (TutorialButtonViewHolder) holder;
                // isLogin is a Boolean and is unboxed here.
                if (isLogin) {
                    // ログインしている
                    tbviewholder.actionLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the text's space in the layout, so the row
                    // height does not change with login state.
                    tbviewholder.actionText.setVisibility(View.INVISIBLE);
                    // Only the exact Locale.JAPAN (language ja, country JP) hides the hint; a
                    // locale of just ja with no country is not equal, so the hint shows.
                    if (Locale.getDefault().equals(Locale.JAPAN)) {
                        tbviewholder.localeHintText.setVisibility(View.GONE);
                    } else {
                        tbviewholder.localeHintText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // ログインしていない
                    tbviewholder.actionLayout.setVisibility(View.INVISIBLE);
                    tbviewholder.actionText.setVisibility(View.VISIBLE);
                    tbviewholder.actionText.setText(2131886595);
                }
                tbviewholder.buttonContainer.setOnClickListener(v -> onTutorialButtonClicked(v));

                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;

        // Each case matches a value returned by getItemViewType; any other type returns null.
        switch (viewType) {
            case 0:
                view = getLayoutInflater().inflate(2131558573, parent, false);

                return new PlayListViewHolder(view);

            case 1:
                view = getLayoutInflater().inflate(2131558617, parent, false);

                return new EmptyViewHolder(view);

            case 2:
                view = getLayoutInflater().inflate(2131558565, parent, false);

                return new AdvertViewHolder(view);

            case 3:
                view = getLayoutInflater().inflate(2131558559, parent, false);

                return new TutorialButtonViewHolder(view);

            default:
                return null;
        }
    }

    public void setShouldFetchAdvert(boolean value) {
        shouldFetchAdvert = value;
    }

    /**
     * notifyDataSetChanged rebinds every row so handles, checkboxes and overflow buttons follow
     * the new mode.
     */
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Position -1 clears the target; any other value indexes viewModels. No notify is sent, so
     * rows change only when next bound.
     */
    public void setSortTarget(int position) {
        if (position != -1) {
            sortTargetModel = viewModels.get(position);
        } else {
            sortTargetModel = null;
        }
    }

    /**
     * Stores the references as given, so the adapter reads the caller's list directly and later
     * changes to it show on the next bind.
     */
    public PlaylistAdapter(final @NonNull Context context,
                           final @NonNull List<PlaylistRowViewModel> viewModels,
                           final @NonNull Boolean isLogin,
                           final @NonNull Action0 rankingButtonTappedCommand,
                           final @NonNull Action0 tutorialButtonTappedCommand,
                           final @NonNull AdvertApiClient advertApiClient,
                           final @NonNull IMarketPresenter marketPresenter) {
        super();

        this.context = context;
        this.viewModels = viewModels;
        this.isLogin = isLogin;
        this.rankingButtonCommand = rankingButtonTappedCommand;
        this.tutorialButtonCommand = tutorialButtonTappedCommand;
        this.advertApiClient = advertApiClient;
        this.marketPresenter = marketPresenter;
    }

    private void onEmptyButtonClicked(View v) {
        rankingButtonCommand.call();
    }

    private void onTutorialButtonClicked(View v) {
        tutorialButtonCommand.call();
    }

    private void onRowClicked(final PlaylistRowViewModel model, final PlayListViewHolder viewHolder, View v) {
        // Outside edit mode, a model with a click action gets it. In DELETE mode with a checked
        // action, the checkbox is toggled instead, which fires the listener set in
        // onBindViewHolder and so the checked action. In SORT mode a tap does nothing.
        if (!(model.getClickAction() == null || isInEditMode())) {
            model.getClickAction().call(model);
        } else if (!(model.getCheckedAction() == null || !isInEditMode() || getEditMode() == EditMode.SORT)) {
            // Rows with a null id toggle; only id 0 is skipped.
            if (model.getPlaylistId() == null || model.getPlaylistId() != 0L) {
                viewHolder.selectCheckBox.setChecked(!viewHolder.selectCheckBox.isChecked());
            }
        }
    }

    /**
     * Each holder builds its two popup menus once, both anchored on the overflow button, and
     * reuses them on every bind.
     */
    public static class PlayListViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rowTapArea;
        CheckBox selectCheckBox;
        ImageView typeIcon;
        TextView titleText;
        TextView countText;
        ThumbnailView thumbnailView;
        ImageView sortHandle;
        TextView descriptionText;
        TextView tagsText;
        ImageButton moreButton;
        private PopupMenu playlistMenu;
        private PopupMenu myListMenu;

        public PlayListViewHolder(View v) {
            super(v);
            moreButton = (ImageButton) v.findViewById(R.id.more_button);
            rowTapArea = (ViewGroup) v.findViewById(R.id.row_tap_area);
            selectCheckBox = (CheckBox) v.findViewById(R.id.select_box);
            sortHandle = (ImageView) v.findViewById(R.id.sort_handle);
            titleText = (TextView) v.findViewById(R.id.title_text);
            tagsText = (TextView) v.findViewById(R.id.tags_text);
            descriptionText = (TextView) v.findViewById(R.id.description_text);
            thumbnailView = (ThumbnailView) v.findViewById(R.id.thumbnail_view);
            countText = (TextView) v.findViewById(R.id.count_text);
            typeIcon = (ImageView) v.findViewById(R.id.type_icon);
            playlistMenu = new PopupMenu(v.getContext(), moreButton);
            playlistMenu.c(2131623943);
            myListMenu = new PopupMenu(v.getContext(), moreButton);
            myListMenu.c(2131623942);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        Button actionButton;

        public EmptyViewHolder(View v) {
            super(v);

            actionButton = (Button) v.findViewById(R.id.action_button);
            messageText = (TextView) v.findViewById(R.id.message_text);
        }
    }

    public static class TutorialButtonViewHolder extends RecyclerView.ViewHolder {
        View buttonContainer;
        TextView actionText;
        LinearLayout actionLayout;
        TextView localeHintText;

        public TutorialButtonViewHolder(View v) {
            super(v);

            // The whole tutorial row is the click target, found by the row_tap_area id.
            buttonContainer = v.findViewById(R.id.row_tap_area);
            actionText = (TextView) v.findViewById(R.id.action_text);
            actionLayout = (LinearLayout) v.findViewById(R.id.arrows_layout);
            localeHintText = (TextView) v.findViewById(R.id.locale_hint_text);
        }
    }

    public static class AdvertViewHolder extends RecyclerView.ViewHolder {
        RectangleAdvertView advertView;

        public AdvertViewHolder(View v) {
            super(v);

            advertView = (RectangleAdvertView) v.findViewById(R.id.advert_view);
        }
    }
}
