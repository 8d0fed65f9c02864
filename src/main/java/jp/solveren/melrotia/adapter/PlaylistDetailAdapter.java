/*
 * Feeds a RecyclerView that shows a playlist as a header item, one item per row view model, an
 * optional premium button item and a closing advert item, in that order. Header binding picks one
 * of three cases: the user's own playlist, another user's playlist, or a playlist without a
 * positive id. onCreateViewHolder runs the same tests to choose the header layout. A row whose
 * video is missing hands a fetch job to the job manager, and the later VideoFetchedEvent updates
 * that row model and rebinds its item. Edit mode and the selected row are shared state that every
 * row bind reads to set checkbox, sort marker and menu button visibility.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.event.PopupMenuShowEvent;
import jp.solveren.melrotia.event.videostatus.VideoFetchedEvent;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.local.UserProfile;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.CropBlackAreaTransformation;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.VideoUtils;
import jp.solveren.melrotia.view.customview.FloatingActionButton;
import jp.solveren.melrotia.view.customview.RectangleAdvertView;
import jp.solveren.melrotia.view.customview.ThumbnailImageView;
import jp.solveren.melrotia.viewmodel.PlaylistDetailRowViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import lombok.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Item positions: 0 is the header and 1 to rows.size() are rows, so row index equals position
 * minus one. The premium item follows when hasPremiumButton() is true, and the advert always takes
 * the last position.
 */
public class PlaylistDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ROW = 1;
    private static final int ITEM_VIEW_TYPE_ADVERT = 2;
    private static final int ITEM_VIEW_TYPE_PREMIUM = 3;

    /**
     * Filled lazily by getInflater(). It holds either the inflater or the cache object itself,
     * which marks that creation returned null, so a null value here only means the inflater has
     * not been created yet.
     */
    private final AtomicReference<Object> inflaterCache = new AtomicReference<Object>();
    @NonNull
    private Context context;
    @NonNull
    private EventBus eventBus;
    @NonNull
    private Picasso picasso;
    @NonNull
    private List<PlaylistDetailRowViewModel> rows;
    @NonNull
    private JobManager jobManager;
    @NonNull
    private VideoStatusService videoStatusService;
    @NonNull
    private PlaylistDetailViewModel viewModel;
    @NonNull
    private MemberUtils.UserStatus userStatus;
    @NonNull
    private AdvertApiClient advertApiClient;
    @NonNull
    private IMarketPresenter marketPresenter;
    /**
     * Null means not editing. Any non-null mode shows row checkboxes except SORT, which shows the
     * selection marker instead.
     */
    private EditMode editMode = null;
    /**
     * Read only in SORT mode. Null marks every row as selected; otherwise only the row with this
     * same identity is marked.
     */
    private PlaylistDetailRowViewModel selectedRow = null;
    /**
     * Starts true so the first advert bind requests an advert. It is cleared after each request
     * and can be set again through setAdvertPending to force a reload.
     */
    private boolean advertPending = true;

    public PlaylistDetailAdapter(@NonNull final Context context,
                                 @NonNull final EventBus eventBus,
                                 @NonNull final Picasso picasso,
                                 @NonNull final List<PlaylistDetailRowViewModel> rows,
                                 @NonNull final JobManager videoFetchJobManager,
                                 @NonNull final VideoStatusService videoStatusService,
                                 @NonNull final PlaylistDetailViewModel viewModel,
                                 @NonNull final MemberUtils.UserStatus userStatus,
                                 @NonNull final AdvertApiClient advertApiClient,
                                 @NonNull final IMarketPresenter marketPresenter) {
        // Arguments are checked in declaration order and the first null one throws, so fields are
        // assigned only when all ten are present.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        } else if (eventBus == null) {
            throw new NullPointerException("eventBus is marked non-null but is null");
        } else if (picasso == null) {
            throw new NullPointerException("picasso is marked non-null but is null");
        } else if (rows == null) {
            throw new NullPointerException("rows is marked non-null but is null");
        } else if (videoFetchJobManager == null) {
            throw new NullPointerException("videoFetchJobManager is marked non-null but is null");
        } else if (videoStatusService == null) {
            throw new NullPointerException("videoStatusService is marked non-null but is null");
        } else if (viewModel == null) {
            throw new NullPointerException("viewModel is marked non-null but is null");
        } else if (userStatus == null) {
            throw new NullPointerException("userStatus is marked non-null but is null");
        } else if (advertApiClient == null) {
            throw new NullPointerException("advertApiClient is marked non-null but is null");
        } else if (marketPresenter == null) {
            throw new NullPointerException("marketPresenter is marked non-null but is null");
        } else {
            this.context = context;
            this.eventBus = eventBus;
            this.picasso = picasso;
            this.rows = rows;
            this.jobManager = videoFetchJobManager;
            this.videoStatusService = videoStatusService;
            this.viewModel = viewModel;
            this.userStatus = userStatus;
            this.advertApiClient = advertApiClient;
            this.marketPresenter = marketPresenter;
        }
    }

    private void showPopupMenu(final RowViewHolder holder, View v) {
        holder.popupMenu.show();
        eventBus.post(new PopupMenuShowEvent(holder.popupMenu));
    }

    private LayoutInflater createInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * The premium item exists only when the playlist has an id, the user is logged in, the
     * playlist is not the user's own and the market presenter reports premium as available. This
     * one result decides both the item count and which position is the premium item.
     */
    private boolean hasPremiumButton() {
        return viewModel.getPlaylistId() != null
                && userStatus == MemberUtils.UserStatus.LOGIN
                && !viewModel.isOwnPlaylist()
                && marketPresenter.isPremiumAvailable();
    }

    private void onProfileClick(View v) {
        viewModel.getFabClickAction().call();
    }

    private void onEditClick(View v) {
        viewModel.getEditClickAction().call();
    }

    /**
     * Outside edit mode a tap runs the row's click action. In an edit mode other than SORT it
     * toggles the checkbox instead, which fires the checkbox listener and so reaches
     * onRowCheckedChanged. In SORT mode, or when the needed callback is null, the tap does
     * nothing.
     */
    private void onRowClicked(PlaylistDetailRowViewModel row, RowViewHolder holder, View v) {
        if (row.getClickAction() != null && !isEditing()) {
            row.getClickAction().call(row);
        } else if (row.getCheckedChangeListener() != null && isEditing() && getEditMode() != EditMode.SORT) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }
    }

    private void onPremiumClick(View v) {
        viewModel.getActionButtonClickAction().call();
    }

    private void onSubscribeClick(View v) {
        viewModel.getFabClickAction().call();
    }

    private void onPremiumButtonClick(View v) {
        viewModel.getPremiumClickAction().call();
    }

    /**
     * Passes the current edit mode along with the new state, so the row's listener receives which
     * mode the change happened in.
     */
    private void onRowCheckedChanged(PlaylistDetailRowViewModel row, CompoundButton buttonView, boolean isChecked) {
        if (row.getCheckedChangeListener() != null) {
            row.getCheckedChangeListener().onCheckedChanged(row, isChecked, getEditMode());
        }
    }

    public void setAdvertPending(final boolean pending) {
        advertPending = pending;
    }

    /**
     * Rebinds every item, because checkbox, menu button and sort marker visibility on every row
     * depend on the mode.
     */
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * The argument indexes rows, not adapter positions. -1 clears the selection, so in SORT mode
     * every row shows as selected again; any other value must lie within rows.
     */
    public void selectRow(int position) {
        if (position != -1) {
            selectedRow = rows.get(position);
        } else {
            selectedRow = null;
        }
    }

    public EditMode getEditMode() {
        return editMode;
    }

    /**
     * Uses double-checked lazy creation. The unlocked read skips the lock once a value exists, and
     * the second read inside the lock stops two threads from both creating an inflater. A null
     * from createInflater is stored as the cache object and turned back into null on return, so
     * the null result is also cached instead of being recreated on each call.
     */
    public LayoutInflater getInflater() {
        Object inflater = inflaterCache.get();
        if (inflater == null) {
            synchronized (inflaterCache) {
                inflater = inflaterCache.get();
                if (inflater == null) {
                    inflater = createInflater();
                    // the cache itself stands for a null inflater
                    inflaterCache.set(inflater != null ? inflater : inflaterCache);
                }
            }
        }
        return inflater == inflaterCache ? null : (LayoutInflater) inflater;
    }

    @NonNull
    public List<PlaylistDetailRowViewModel> getRows() {
        return rows;
    }

    /**
     * Unlike isEmpty, this returns false for a null list instead of failing.
     */
    public boolean hasRows() {
        return rows != null && !rows.isEmpty();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    /**
     * Adds one item for the header and one for the advert, plus one more when the premium button
     * shows. For example, 5 rows give 8 items with premium and 7 without.
     */
    @Override
    public int getItemCount() {
        if (hasPremiumButton()) return rows.size() + 3;
        return rows.size() + 2;
    }

    /**
     * The advert test runs first, so the advert always takes the last position. With 5 rows and
     * premium, position 7 is the advert, 6 the premium item, 0 the header and 1 to 5 the rows.
     * With no rows and no premium the count is 2 and position 1 is the advert.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItemCount() - 1 == position) return ITEM_VIEW_TYPE_ADVERT;
        if (getItemCount() - 2 == position && hasPremiumButton()) return ITEM_VIEW_TYPE_PREMIUM;

        return (position == 0) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ROW;
    }

    public boolean isEditing() {
        return editMode != null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        eventBus.p(this);
    }

    /**
     * Each branch casts holder to its own class, so the view type computed here must match the one
     * onCreateViewHolder built the holder for.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // At most three header thumbnails are taken from the first rows.
            final int thumbnailCount = Math.min(3, rows.size());

            // Uses the same tests as onCreateViewHolder, so each branch binds the layout that was
            // inflated for it. Optional header views are null-checked before use.
            if (viewModel.getPlaylistId() != null && viewModel.getPlaylistId() > 0L) {
                // Own playlist: the FAB runs the FAB click action and the button runs the edit
                // action, disabled while editing is disabled. The owner's profile image goes to
                // the holder, which as a Picasso Target shows it beside the title.
                if (viewModel.isOwnPlaylist()) {
                    final UserProfile userProfile = viewModel.getUserProfile();

                    if (headerViewHolder.actionFab != null) {
                        headerViewHolder.actionFab.setEnabled(true);
                        headerViewHolder
                                .actionFab
                                .setDrawable(ContextCompat.getDrawable(
                                        context,
                                        viewModel.isSubscribed() ? 2131231014 : 2131231015
                                ));
                        headerViewHolder.actionFab.setOnClickListener(v -> onProfileClick(v));
                    }

                    if (headerViewHolder.actionButton != null) {
                        headerViewHolder.actionButton.setVisibility(View.VISIBLE);
                        headerViewHolder.actionButton.setEnabled(!viewModel.isEditDisabled());
                        headerViewHolder
                                .actionButton
                                .setOnClickListener(v -> onEditClick(v));
                    }

                    headerViewHolder.titleText.setText(viewModel.getTitle());

                    // Without a profile URL a bundled image is still loaded through the holder as
                    // Target, so the title drawable is always set.
                    if (userProfile.getThumbnailUrl() == null) {
                        picasso
                                .load(2131231066)
                                .into(headerViewHolder);
                    } else {
                        final RequestCreator requestCreator = picasso.load(userProfile.getThumbnailUrl());
                        requestCreator.resizeDimen(2131165349, 2131165349);
                        // Crops a centred square a fixed dimension smaller than the shorter side,
                        // draws it as a circle, overlays a bundled bitmap and strokes a white
                        // ring. Example with a 200x150 source and a 10 px dimension: squareSize is
                        // 140, the crop starts at (30, 5), and the canvas is 150 px square.
                        requestCreator.transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                final int squareSize = Math.min(source.getWidth(), source.getHeight())
                                        - context.getResources().getDimensionPixelSize(2131165348);

                                final Bitmap squaredBitmap = Bitmap.createBitmap(source,
                                        (source.getWidth() - squareSize) / 2,
                                        (source.getHeight() - squareSize) / 2,
                                        squareSize, squareSize);
                                // createBitmap can hand back the source itself. The source is
                                // recycled only when a new bitmap was made, following Picasso's
                                // rule that a transformation recycles a source it replaces.
                                if (squaredBitmap != source) {
                                    source.recycle();
                                }

                                final int canvasSize = context.getResources().getDimensionPixelSize(2131165348) + squareSize;
                                Bitmap canvasBitmap = Bitmap.createBitmap(canvasSize, canvasSize, squaredBitmap.getConfig());
                                Canvas canvas = new Canvas(canvasBitmap);
                                Paint paint = new Paint();
                                BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                paint.setShader(shader);
                                paint.setAntiAlias(true);
                                // The centre and radius are both squareSize/2, so the circle fills
                                // the cropped area at the canvas's top-left corner. The extra
                                // dimension added to the canvas stays outside the circle.
                                canvas.drawCircle(squareSize / 2f, squareSize / 2f, squareSize / 2f, paint);

                                final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131231111);
                                canvas.drawBitmap(bitmap, 0, 0, null);

                                final Paint pen = new Paint();
                                pen.setColor(ContextCompat.getColor(context, android.R.color.white));
                                pen.setAntiAlias(true);
                                pen.setStrokeWidth(3);
                                pen.setStyle(Paint.Style.STROKE);
                                // The radius is reduced by half the 3 px stroke width, so the
                                // ring's outer edge lies on the edge of the image circle.
                                canvas.drawCircle(squareSize / 2f, squareSize / 2f, squareSize / 2f - 1.5f, pen);

                                // The cropped bitmap was only needed by the shader for the drawing
                                // above, so it is released before the new canvas bitmap is
                                // returned.
                                squaredBitmap.recycle();

                                return canvasBitmap;
                            }

                            @Override
                            public String key() {
                                // Picasso includes this key in the cache key of the transformed
                                // image, so it has to change whenever the drawing changes.
                                return "roundProfileImage()";
                            }
                        });
                        requestCreator.placeholder(2131231066);
                        requestCreator.into(headerViewHolder);
                    }
                } else {
                    if (headerViewHolder.actionButton != null) {
                        headerViewHolder.actionButton.setVisibility(View.VISIBLE);
                        headerViewHolder.actionButton.setBackgroundResource(
                                viewModel.isSubscribed()
                                        ? 2131230884
                                        : 2131230883
                        );
                        headerViewHolder.actionButton.setText(
                                viewModel.isSubscribed()
                                        ? 2131886176
                                        : 2131886172
                        );
                        headerViewHolder.actionButton.setTextColor(
                                ContextCompat.getColor(context,
                                        viewModel.isSubscribed()
                                                ? 2131099702
                                                : 2131099700
                                )
                        );
                        headerViewHolder.actionButton.setOnClickListener(v -> onPremiumClick(v));
                    }

                    if (headerViewHolder.actionFab != null) {
                        headerViewHolder.actionFab.setOnClickListener(v -> onSubscribeClick(v));
                    }

                    headerViewHolder.titleText.setText(viewModel.getTitle());
                    if (!viewModel.isSubscribed()) {
                        if (headerViewHolder.actionFab != null) {
                            headerViewHolder.actionFab.setDrawable(ContextCompat.getDrawable(context, 2131231015));
                        }
                        if (headerViewHolder.iconImage != null) {
                            headerViewHolder.iconImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        headerViewHolder.titleText.setText(viewModel.getTitle());

                        if (headerViewHolder.actionFab != null) {
                            headerViewHolder.actionFab.setDrawable(ContextCompat.getDrawable(context, 2131231014));
                        }
                        if (headerViewHolder.iconImage != null) {
                            headerViewHolder.iconImage.setVisibility(View.GONE);
                        }
                    }
                }
                if (headerViewHolder.summaryText != null) {
                    headerViewHolder.summaryText.setText(viewModel.getSummary());
                }
            } else {
                // Without a positive id: a non-null id sets one empty image, which is replaced by
                // another when the id is exactly zero. A null id leaves the image unchanged.
                if (viewModel.getPlaylistId() != null) {
                    headerViewHolder.emptyImage.setImageResource(2131231048);

                    if (viewModel.getPlaylistId() == 0L) {
                        headerViewHolder.emptyImage.setImageResource(2131231110);
                    }
                }

                headerViewHolder.titleText.setText(viewModel.getTitle());
            }

            headerViewHolder.subtitleText.setText(viewModel.getSubtitle());
            headerViewHolder.descriptionText.setText(viewModel.getDescription());

            // All thumbnails are hidden first because a reused holder keeps visibility from its
            // previous bind; only the slots set below are made visible again.
            Observable
                    .from(headerViewHolder.thumbnails)
                    .subscribe(thumbnailView -> thumbnailView.setVisibility(View.GONE));
            // With no rows only the first slot shows, with a default image. Otherwise all three
            // slots show: the first thumbnailCount take row URLs and the rest take the default.
            // For example, two rows fill slots 0 and 1 and slot 2 gets the default.
            if (thumbnailCount == 0) {
                final ThumbnailImageView thumbnailView = headerViewHolder.thumbnails.get(0);
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.getImageView().setImageResource(2131231119);
            } else {
                for (int i = 0; i < thumbnailCount; i++) {
                    final String url = rows.get(i).getThumbnailUrl();
                    final ThumbnailImageView thumbnailView = headerViewHolder.thumbnails.get(i);
                    thumbnailView.setVisibility(View.VISIBLE);
                    RequestCreator requestCreator;
                    // A null or empty URL loads the bundled default image instead.
                    if (!TextUtils.isEmpty(url)) {
                        requestCreator = picasso.load(url);
                    } else {
                        requestCreator = picasso.load(2131231119);
                    }
                    requestCreator.placeholder(2131231119);
                    requestCreator.error(2131231119);
                    requestCreator.transform(new CropBlackAreaTransformation());
                    requestCreator.into(thumbnailView.getImageView());
                }
                for (int i = thumbnailCount; i < 3; i++) {
                    final ThumbnailImageView thumbnailView = headerViewHolder.thumbnails.get(i);
                    thumbnailView.setVisibility(View.VISIBLE);
                    RequestCreator requestCreator = picasso.load(2131231119);
                    requestCreator.placeholder(2131231119);
                    requestCreator.error(2131231119);
                    requestCreator.transform(new CropBlackAreaTransformation());
                    requestCreator.into(thumbnailView.getImageView());
                }
            }
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_ADVERT) {
            final AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
            // Requests an advert while the pending flag is set, or whenever the advert view is not
            // currently shown. The flag is cleared as soon as the request is made, not when it
            // succeeds, and a failure is only logged. Results are observed on the main thread
            // because they update a view.
            if (advertPending || !advertViewHolder.advertView.isShown()) {
                advertApiClient
                        .advert(marketPresenter.getAdvertKey(IMarketPresenter.AdvertType.PLAYLIST_END))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(advertResult -> {
                                    advertViewHolder.advertView.showAdvert(advertResult);
                                }
                                , failure -> {
                                    Timber.w(failure, "fetch advert failed");
                                });
                advertPending = false;
            }
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_PREMIUM) {
            final PremiumButtonViewHolder viewHolder = (PremiumButtonViewHolder) holder;

            viewHolder.label.setText(2131886419);

            viewHolder
                    .button
                    .setOnClickListener(v -> onPremiumButtonClick(v));
        } else {
            final RowViewHolder rowViewHolder = (RowViewHolder) holder;
            final PlaylistDetailRowViewModel row = rows.get(position - 1);
            // For a row without its video whose id the status service reports as found, a
            // VideoFetchJob is handed to the job manager. onEventMainThread applies the fetched
            // video once the matching VideoFetchedEvent arrives.
            if (row.getVideo() == null && videoStatusService.isVideoFound(row.getVideoId())) {
                jobManager.c(new VideoFetchJob(row.getVideoId()));
            }
            rowViewHolder.badgeView
                    .setVisibility(row.isBadgeVisible() ? View.VISIBLE : View.INVISIBLE);
            rowViewHolder.subtitleView.setText(row.getSubtitle(context));
            rowViewHolder.titleView.setVisibility(View.GONE);
            rowViewHolder.thumbnailView.setVisibility(View.GONE);
            final RequestCreator requestCreator = Picasso.with(context).load(row.getThumbnailUrl());
            requestCreator.transform(new CropBlackAreaTransformation());
            requestCreator.into(rowViewHolder.iconView);

            final String duration = row.getDuration();
            final String postedTime = row.getPostedTime();
            final String viewCount = row.getViewCount();
            rowViewHolder.durationView.setText(duration);
            // INVISIBLE rather than GONE keeps the space of an empty field, so the other row views
            // keep their places.
            rowViewHolder.durationView.setVisibility(TextUtils.isEmpty(duration) ? View.INVISIBLE : View.VISIBLE);
            rowViewHolder.dateView.setText(postedTime);
            rowViewHolder.dateView.setVisibility(TextUtils.isEmpty(postedTime) ? View.INVISIBLE : View.VISIBLE);
            rowViewHolder.countView.setText(viewCount);
            rowViewHolder.countView.setVisibility(TextUtils.isEmpty(viewCount) ? View.INVISIBLE : View.VISIBLE);

            final String postedBy = row.getPostedBy();
            // The poster name is written to selectionOverlay, while statusView's visibility
            // follows whether a name exists.
            if (!TextUtils.isEmpty(postedBy)) {
                rowViewHolder.statusView.setVisibility(View.VISIBLE);
                rowViewHolder.selectionOverlay.setText(postedBy);
            } else {
                rowViewHolder.statusView.setVisibility(View.INVISIBLE);
            }

            // In SORT mode every row shows the marker while nothing is selected; otherwise only
            // the selected row does. Outside SORT no row does.
            final boolean selected = getEditMode() == EditMode.SORT
                    && (selectedRow == null || selectedRow == row);
            final boolean editable = isEditing() && getEditMode() != EditMode.SORT;
            rowViewHolder.secondDivider.setVisibility(selected ? View.VISIBLE : View.GONE);
            rowViewHolder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
            // The listener is removed before the stored value is set, so restoring the state does
            // not call onRowCheckedChanged. It is then re-attached for this row, replacing the one
            // a reused holder kept from an earlier row.
            rowViewHolder.checkBox.setOnCheckedChangeListener(null);
            rowViewHolder.checkBox.setChecked(row.isChecked());
            rowViewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRowCheckedChanged(row, buttonView, isChecked));
            // The popup menu button is hidden in every edit mode, including SORT.
            rowViewHolder.menuButton.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
            rowViewHolder.menuButton.setOnClickListener(v -> {
                showPopupMenu(rowViewHolder, v);
            });
            // Returns true even when the row has no menu listener, so the click always counts as
            // handled.
            rowViewHolder.popupMenu.setOnMenuItemClickListener(item -> {
                if (row.getMenuItemClickListener() != null) {
                    row.getMenuItemClickListener().onMenuItemClick(row, item.getItemId());
                }
                return true;
            });
            // Row taps are taken from firstDivider, which routes them to onRowClicked.
            rowViewHolder.firstDivider.setOnClickListener(v -> onRowClicked(row, rowViewHolder, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The header layout is chosen by the same three cases as binding. The remote-header action
        // runs each time a header holder is created for another user's playlist, not on each bind.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            final View view;
            if (viewModel.getPlaylistId() != null && viewModel.getPlaylistId() > 0L) {
                if (viewModel.isOwnPlaylist()) {
                    view = getInflater().inflate(2131558563, parent, false);
                } else {
                    view = getInflater().inflate(2131558560, parent, false);
                }
                if (!viewModel.isOwnPlaylist()) {
                    viewModel.getRemoteHeaderCreatedAction().call();
                }
            } else {
                view = getInflater().inflate(2131558562, parent, false);
            }

            return new HeaderViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_ADVERT) {
            return new AdvertViewHolder(
                    getInflater().inflate(2131558565, parent, false)
            );
        } else if (viewType == ITEM_VIEW_TYPE_PREMIUM) {
            final View view = getInflater().inflate(2131558559, parent, false);

            return new PremiumButtonViewHolder(view);
        } else {
            final View view = getInflater().inflate(2131558580, parent, false);

            // Whether the playlist is the user's own decides which of two resources the row holder
            // gets.
            return new RowViewHolder(view, viewModel.isOwnPlaylist());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        eventBus.s(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Runs on the main thread, where adapter notifications must be made. Every row with the
     * matching video id is updated, so a video listed twice updates both items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VideoFetchedEvent event) {
        final String contentId = event.getVideoId();
        final Video video = event.getVideo();

        Timber.d("Video fetched %s", contentId);

        // rows start after the header item
        int position = 1;
        for (PlaylistDetailRowViewModel row : rows) {
            if (TextUtils.equals(contentId, row.getVideoId())) {
                VideoUtils.applyVideo(context, row, video);
                notifyItemChanged(position);
            }
            position++;
        }
    }

    /**
     * Also acts as a Picasso Target, so a loaded image becomes the title's left compound drawable
     * rather than filling an ImageView.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder
            implements Target {
        List<ThumbnailImageView> thumbnails;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;
        ImageView emptyImage;
        TextView summaryText;
        Button actionButton;
        FloatingActionButton actionFab;
        ImageView iconImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // Exactly three slots, which onBindViewHolder indexes from 0 to 2.
            thumbnails = Arrays.asList(
                    (ThumbnailImageView) itemView.findViewById(2131362178),
                    (ThumbnailImageView) itemView.findViewById(2131362179),
                    (ThumbnailImageView) itemView.findViewById(2131362180));
            titleText = (TextView) itemView.findViewById(2131362190);
            subtitleText = (TextView) itemView.findViewById(2131362189);
            descriptionText = (TextView) itemView.findViewById(2131362390);
            emptyImage = (ImageView) itemView.findViewById(2131362206);
            summaryText = (TextView) itemView.findViewById(2131362004);
            actionButton = (Button) itemView.findViewById(2131362416);
            actionFab = (FloatingActionButton) itemView.findViewById(2131362477);
            iconImage = (ImageView) itemView.findViewById(2131362411);
        }

        /**
         * setCompoundDrawables draws with the drawable's current bounds, so they are set to its
         * intrinsic size first. A null drawable clears the left drawable.
         */
        private void setTitleDrawable(Drawable icon) {
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            titleText.setCompoundDrawables(icon, null, null, null);
        }

        /**
         * Placeholder and error drawables go into the same title slot as the loaded bitmap.
         */
        @Override
        public void onPrepareLoad(final Drawable drawable) {
            setTitleDrawable(drawable);
        }

        @Override
        public void onBitmapFailed(final Drawable drawable) {
            setTitleDrawable(drawable);
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            setTitleDrawable(new BitmapDrawable(itemView.getContext().getResources(), bitmap));
        }
    }

    public static class RowViewHolder extends MusicAndVideoViewHolder {
        public RowViewHolder(final View itemView, final boolean showSelectionOverlay) {
            super(itemView, showSelectionOverlay ? 2131623945 : 2131623944);
        }
    }

    public static class AdvertViewHolder extends RecyclerView.ViewHolder {
        RectangleAdvertView advertView;

        public AdvertViewHolder(View itemView) {
            super(itemView);
            advertView = (RectangleAdvertView) itemView.findViewById(2131361910);
        }
    }

    public static class PremiumButtonViewHolder extends RecyclerView.ViewHolder {
        View button;
        TextView label;

        public PremiumButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(2131361961);
            label = (TextView) itemView.findViewById(2131362491);
        }
    }
}
