/*
 * Lists the user's playlists in a drag-sortable RecyclerView and shows an empty panel instead when
 * there are none. Injection happens in onFinishInflate rather than in the constructor, so
 * presenter exists only after inflation finishes. That is also where child views and the popups
 * returned by the getters are created. While attached, PlaylistPresenter holds this view and
 * supplies adapters through updateAdapter, which swaps the adapter, rebuilds the drag helper and
 * switches the empty panel on or off.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import jp.solveren.melrotia.adapter.PlaylistAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.popup.ConfirmDeleteMylistPopup;
import jp.solveren.melrotia.popup.CreatePlaylistPopup;
import jp.solveren.melrotia.popup.EditPlaylistNamePopup;
import jp.solveren.melrotia.popup.LoadingProgressPopup;
import jp.solveren.melrotia.popup.SimpleAlertPopup;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;
import jp.solveren.melrotia.presenter.PlaylistPresenter;
import jp.solveren.melrotia.screen.RankingScreen;
import jp.solveren.melrotia.view.customview.DragSortRecycler;

import mortar.dagger2support.DaggerService;

public class PlaylistView extends FrameLayout {

    RelativeLayout popupContainer;

    RecyclerView recyclerView;

    TextView emptyTitleView;
    View emptyView;

    Button retryButton;

    PlaylistPresenter presenter;

    /**
     * These popups are created in onFinishInflate and stay null in the layout editor.
     */
    private SimpleConfirmPopup confirmPopup;
    private SimpleAlertPopup alertPopup;
    private SimpleConfirmPopup loginConfirmPopup;
    private CreatePlaylistPopup createPlaylistPopup;
    private EditPlaylistNamePopup editPlaylistNamePopup;
    private LoadingProgressPopup loadingProgressPopup;
    private ConfirmDeleteMylistPopup deleteMylistPopup;
    private DragSortRecycler dragSortRecycler;

    public PlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Retry button handler. It replaces the whole Flow history with a single RankingScreen.
     */
    private void openRanking(View view) {
        History ranking = History.single(new RankingScreen());
        Flow.get(this).setHistory(ranking, Direction.REPLACE);
    }

    /**
     * Unlike the detail view, nothing is copied from the old adapter; the new adapter's own edit
     * state is used as given.
     */
    public void updateAdapter(PlaylistAdapter adapter, DragSortRecycler.OnItemMovedListener listener, CanDragOverListener canDragOverListener) {
        recyclerView.swapAdapter(adapter, false);

        recyclerView.setItemAnimator(null);

        // A new drag helper on each call so that canDragOver uses this call's listener.
        // setDragSortRecycler unhooks the old one.
        setDragSortRecycler(new DragSortRecycler() {
            @Override
            protected boolean canDragOver(int draggedOverPosition) {
                return canDragOverListener.canDragOver(draggedOverPosition);
            }
        });
        // The empty state depends only on adapter.isEmpty(); this view has no not-found state.
        setItemIsEmpty(adapter.isEmpty());
        dragSortRecycler.setOnItemMovedListener(listener);
    }

    public SimpleAlertPopup getAlertPopup() {
        return alertPopup;
    }

    public SimpleConfirmPopup getConfirmPopup() {
        return confirmPopup;
    }

    public CreatePlaylistPopup getCreatePlaylistPopup() {
        return createPlaylistPopup;
    }

    public ConfirmDeleteMylistPopup getDeleteMylistPopup() {
        return deleteMylistPopup;
    }

    public EditPlaylistNamePopup getEditPlaylistNamePopup() {
        return editPlaylistNamePopup;
    }

    public LoadingProgressPopup getLoadingProgressPopup() {
        return loadingProgressPopup;
    }

    public SimpleConfirmPopup getLoginConfirmPopup() {
        return loginConfirmPopup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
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
            // Injection runs here, before CreatePlaylistPopup receives presenter below and before
            // onAttachedToWindow calls takeView on it.
            MainActivityComponent component = DaggerService.getDaggerComponent(getContext());
            component.inject(this);

            emptyTitleView = (TextView) findViewById(R.id.emptyTitle);
            emptyView = findViewById(R.id.emptyLayout);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            retryButton = (Button) findViewById(R.id.retryButton);
            popupContainer = (RelativeLayout) findViewById(R.id.viewContainer);


            confirmPopup = new SimpleConfirmPopup(getContext());
            alertPopup = new SimpleAlertPopup(getContext());
            loginConfirmPopup = new SimpleConfirmPopup(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            recyclerView.setItemAnimator(null);

            // Only the empty panel is hidden here. The list keeps its inflated visibility until
            // setItemIsEmpty runs.
            emptyView.setVisibility(GONE);
            // This popup receives presenter directly, so it has to be built after injection.
            createPlaylistPopup = new CreatePlaylistPopup(getContext(), presenter);
            editPlaylistNamePopup = new EditPlaylistNamePopup(getContext());
            loadingProgressPopup = new LoadingProgressPopup(popupContainer);
            deleteMylistPopup = new ConfirmDeleteMylistPopup(getContext());

            setEmptyViewTitle(getContext().getString(2131886573));
            retryButton.setOnClickListener(v -> openRanking(v));
        }
    }

    /**
     * Removes the old recycler's decoration, touch listener and scroll listener before adding the
     * new ones, so handlers never pile up across updates.
     */
    protected void setDragSortRecycler(DragSortRecycler dr) {
        if (dragSortRecycler != null) {
            // Remove existing dragSortRecycler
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
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setEditMode(mode);
        }
    }

    public void setEmptyViewTitle(String title) {
        emptyTitleView.setText(title);
    }

    /**
     * INVISIBLE rather than GONE, so whichever view is hidden keeps its layout space.
     */
    public void setItemIsEmpty(boolean itemIsEmpty) {
        emptyView.setVisibility(itemIsEmpty ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(itemIsEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Forwards to setSortTarget; does nothing while no adapter is set.
     */
    public void setSortItem(int sortItem) {
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setSortTarget(sortItem);
        }
    }

}
