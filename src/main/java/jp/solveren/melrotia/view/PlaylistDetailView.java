/*
 * Shows one playlist's rows in a drag-sortable RecyclerView and switches between that list, an
 * empty message and a not-found panel. Dependencies are injected in the constructor.
 * onFinishInflate finds the child views, creates the popups that the getters return and installs
 * the scroll listener. While attached, PlaylistDetailPresenter holds this view and pushes adapters
 * through updateAdapter, which carries edit mode and row selection across the swap and then picks
 * a panel. Toolbar state goes out over EventBus, either as a PlaylistDetailViewToolbarEvent or as
 * the last PlaylistDetailViewScrollEvent passed on again.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import flow.Direction;
import flow.Flow;
import flow.History;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.CanDragOverListener;
import jp.solveren.melrotia.adapter.EditMode;
import jp.solveren.melrotia.adapter.PlaylistDetailAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.event.PlaylistDetailViewScrollEvent;
import jp.solveren.melrotia.event.PlaylistDetailViewToolbarEvent;
import jp.solveren.melrotia.popup.LoadingProgressPopup;
import jp.solveren.melrotia.popup.MovePlaylistPopup;
import jp.solveren.melrotia.popup.MylistNotFoundAlertPopup;
import jp.solveren.melrotia.popup.SimpleAlertPopup;
import jp.solveren.melrotia.popup.SimpleAlertResultPopup;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;
import jp.solveren.melrotia.presenter.PlaylistDetailPresenter;
import jp.solveren.melrotia.screen.RankingScreen;
import jp.solveren.melrotia.view.customview.DragSortRecycler;
import jp.solveren.melrotia.viewmodel.PlaylistDetailRowViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

public class PlaylistDetailView extends FrameLayout {

    PlaylistDetailPresenter presenter;

    PlaylistDetailViewModel viewModel;

    EventBus eventBus;

    RelativeLayout popupContainer;

    RecyclerView recyclerView;

    TextView emptyTitleView;
    TextView emptyTextView;

    Button retryButton;

    LinearLayout emptyLayout;

    LinearLayout notFoundLayout;

    /**
     * All popups are created in onFinishInflate except movePlaylistPopup, which the constructor
     * creates. All of them stay null in the layout editor.
     */
    private SimpleConfirmPopup confirmPopup;
    private SimpleAlertPopup alertPopup;
    private SimpleAlertResultPopup alertResultPopup;
    private MylistNotFoundAlertPopup objectNotFoundAlertPopup;
    private SimpleConfirmPopup registerPremiumPopup;
    private LoadingProgressPopup loadingProgressPopup;
    private SimpleConfirmPopup loginConfirmPopup;
    private MovePlaylistPopup movePlaylistPopup;

    private DragSortRecycler dragSortRecycler;

    /**
     * The latest header position computed in onScrolled. setItemIsEmpty reuses it to restore the
     * toolbar state when a non-empty list is shown.
     */
    private PlaylistDetailViewScrollEvent lastScrollEvent;

    public PlaylistDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            MainActivityComponent component = DaggerService.getDaggerComponent(context);
            component.inject(this);

            movePlaylistPopup = new MovePlaylistPopup(getContext());
        }
    }

    /**
     * Retry button handler. It replaces the whole Flow history with a single RankingScreen, so
     * going back does not return to this screen.
     */
    private void openRanking(View view) {
        History ranking = History.single(new RankingScreen());
        Flow.get(this).setHistory(ranking, Direction.REPLACE);
    }

    /**
     * INVISIBLE keeps the layout space of all three panels, unlike the GONE set at inflate time.
     */
    public void hideContent() {
        emptyLayout.setVisibility(View.INVISIBLE);
        notFoundLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Any old adapter must be a PlaylistDetailAdapter for the cast. If it has an edit mode, that
     * mode and each row's selection are copied to the new adapter before the swap.
     */
    public void updateAdapter(PlaylistDetailAdapter adapter, DragSortRecycler.OnItemMovedListener listener, CanDragOverListener canDragOverListener) {
        if (recyclerView.getAdapter() != null) {
            PlaylistDetailAdapter currentAdapter = (PlaylistDetailAdapter) recyclerView.getAdapter();
            if (currentAdapter.getEditMode() != null) {
                adapter.setEditMode(currentAdapter.getEditMode());


                //copy selection status
                for (int i = 0; i < adapter.getRows().size(); i++) {
                    // Copies by position, only as far as the shorter list goes. For example, with
                    // 5 new rows and 3 old ones, rows 0 to 2 are copied and rows 3 and 4 keep
                    // their own state.
                    if (i >= currentAdapter.getRows().size()) break;
                    PlaylistDetailRowViewModel row = (PlaylistDetailRowViewModel) currentAdapter.getRows().get(i);
                    ((PlaylistDetailRowViewModel) adapter.getRows().get(i)).copySelectionFrom(row);
                }
            }
        }

        // Passing false tells RecyclerView not to recycle all existing views when the adapter is
        // swapped.
        recyclerView.swapAdapter(adapter, false);

        recyclerView.setItemAnimator(null);

        // A new DragSortRecycler is built on each update so that its canDragOver uses this call's
        // listener. setDragSortRecycler unhooks the previous one first.
        setDragSortRecycler(new DragSortRecycler() {
            @Override
            protected boolean canDragOver(int draggedOverPosition) {
                return canDragOverListener.canDragOver(draggedOverPosition);
            }
        });

        // A playlist whose view model reports it as not accessible always shows the not-found
        // panel, whatever the adapter holds. Otherwise the empty panel follows adapter.isEmpty().
        boolean isPrivateMylist = !viewModel.isAccessible();
        if (isPrivateMylist) {
            setIsVelveViaNotFound(true);
        } else {
            setItemIsEmpty(adapter.isEmpty());
        }
        // Set after setDragSortRecycler has replaced dragSortRecycler, so the listener goes on the
        // instance that is now attached.
        dragSortRecycler.setOnItemMovedListener(listener);
    }

    public SimpleAlertPopup getAlertPopup() {
        return alertPopup;
    }

    public SimpleAlertResultPopup getAlertResultPopup() {
        return alertResultPopup;
    }

    public SimpleConfirmPopup getConfirmPopup() {
        return confirmPopup;
    }

    public LoadingProgressPopup getLoadingProgressPopup() {
        return loadingProgressPopup;
    }

    public SimpleConfirmPopup getLoginConfirmPopup() {
        return loginConfirmPopup;
    }

    public MovePlaylistPopup getMovePlaylistPopup() {
        return movePlaylistPopup;
    }

    public MylistNotFoundAlertPopup getObjectNotFoundAlertPopup() {
        return objectNotFoundAlertPopup;
    }

    public SimpleConfirmPopup getRegisterPremiumPopup() {
        return registerPremiumPopup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The presenter holds this view only between attach and detach. dropView runs before
            // super so the view is released while still attached.
            presenter.takeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            presenter.dropView(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            emptyTitleView = (TextView) findViewById(R.id.emptyTitle);
            emptyTextView = (TextView) findViewById(R.id.emptyText);
            notFoundLayout = (LinearLayout) findViewById(R.id.notFoundLayout);
            emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            retryButton = (Button) findViewById(R.id.retryButton);
            popupContainer = (RelativeLayout) findViewById(R.id.viewContainer);
            // All three panels start GONE, so none of them shows until updateAdapter, hideContent
            // or one of the set methods picks one.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
            retryButton.setOnClickListener(v -> openRanking(v));

            confirmPopup = new SimpleConfirmPopup(getContext());
            alertPopup = new SimpleAlertPopup(getContext());
            alertResultPopup = new SimpleAlertResultPopup(getContext());
            objectNotFoundAlertPopup = new MylistNotFoundAlertPopup(getContext());
            registerPremiumPopup = new SimpleConfirmPopup(getContext());
            // The loading popup is built on the viewContainer child, while the other popups take
            // the Context.
            loadingProgressPopup = new LoadingProgressPopup(popupContainer);
            loginConfirmPopup = new SimpleConfirmPopup(getContext());

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Scroll positions are reported only on API level 21 and above. On older devices this
            // listener does nothing beyond the superclass call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Assumes the adapter is a PlaylistDetailAdapter and that the item at layout
                // position 0 is its HeaderViewHolder.
                PlaylistDetailAdapter adapter = (PlaylistDetailAdapter) rv.getAdapter();
                boolean hasRows = adapter.hasRows();

                PlaylistDetailAdapter.HeaderViewHolder firstViewHolder = (PlaylistDetailAdapter.HeaderViewHolder) rv
                        .findViewHolderForLayoutPosition(0);
                // Nothing is published until the presenter has a playlist and the adapter has
                // rows. For example, a header 300px high whose top is at -120 gives an event of
                // (300, -120). Once the header leaves the layout, findViewHolderForLayoutPosition
                // returns null and the event is (0, 0).
                if (presenter.getPlaylist() != null && hasRows) {
                    if (firstViewHolder != null) {
                        int firstVisible = firstViewHolder.itemView.getTop();
                        lastScrollEvent = new PlaylistDetailViewScrollEvent(firstViewHolder.itemView.getHeight(),
                                firstVisible);
                    } else {
                        lastScrollEvent = new PlaylistDetailViewScrollEvent(0, 0);
                    }
                    eventBus.k(lastScrollEvent);
                }
            }
            super.onScrolled(rv, dx, dy);
        }
    };

    /**
     * Unhooks the old recycler from the decoration, touch and scroll hooks before attaching the
     * new one, so repeated updateAdapter calls do not stack up handlers.
     */
    protected void setDragSortRecycler(DragSortRecycler dr) {
        if (dragSortRecycler != null) {
            recyclerView.removeItemDecoration(dragSortRecycler);
            recyclerView.removeOnItemTouchListener(dragSortRecycler);
            recyclerView.removeOnScrollListener(dragSortRecycler.getScrollListener());
        }

        dragSortRecycler = dr;
        dragSortRecycler.setViewHandleId(R.id.drag_handle);
        recyclerView.addItemDecoration(dragSortRecycler);
        recyclerView.addOnItemTouchListener(dragSortRecycler);
        recyclerView.addOnScrollListener(dragSortRecycler.getScrollListener());
    }

    /**
     * Does nothing before the first updateAdapter, while no adapter is set.
     */
    public void setEditMode(EditMode mode) {
        PlaylistDetailAdapter adapter = (PlaylistDetailAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setEditMode(mode);
        }
    }

    public void setEmptyViewText(String text) {
        emptyTextView.setText(text);
    }

    public void setEmptyViewTitle(String title) {
        emptyTitleView.setText(title);
    }

    /**
     * Posts the toolbar event before changing visibility. The empty panel is hidden in both cases.
     */
    public void setIsVelveViaNotFound(boolean isVelveViaNotFound) {
        eventBus.post(new PlaylistDetailViewToolbarEvent(isVelveViaNotFound));

        emptyLayout.setVisibility(View.INVISIBLE);
        notFoundLayout.setVisibility(isVelveViaNotFound ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(isVelveViaNotFound ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An empty list posts a toolbar event with true. A non-empty list passes lastScrollEvent on
     * again if there is one, so the toolbar matches the current scroll; otherwise it posts false.
     */
    public void setItemIsEmpty(boolean itemIsEmpty) {
        if (itemIsEmpty) {
            eventBus.post(new PlaylistDetailViewToolbarEvent(true));
        } else {
            if (lastScrollEvent != null) {
                eventBus.k(lastScrollEvent);
            } else {
                eventBus.post(new PlaylistDetailViewToolbarEvent(false));
            }
        }

        emptyLayout.setVisibility(itemIsEmpty ? View.VISIBLE : View.INVISIBLE);
        notFoundLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(itemIsEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Passes sortItem straight to selectRow; does nothing while no adapter is set.
     */
    public void setSortItem(int sortItem) {
        PlaylistDetailAdapter adapter = (PlaylistDetailAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.selectRow(sortItem);
        }
    }
}
