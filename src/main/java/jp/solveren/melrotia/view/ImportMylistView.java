/*
 * Screen for importing a mylist. It shows a toolbar whose navigation button tells the presenter to
 * move on and whose menu starts the import, above a divided list that the presenter reaches
 * through getRecyclerView. The toolbar and list are wired once after inflation, and the presenter
 * holds the view only between attach and detach.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.presenter.ImportMylistPresenter;
import jp.solveren.melrotia.view.customview.DividerItemDecoration;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;

import mortar.dagger2support.DaggerService;

public class ImportMylistView extends FrameLayout {

    @Inject
    ImportMylistPresenter presenter;
    @Inject
    ImportMylistViewModel viewModel;

    RecyclerView recyclerView;
    Toolbar toolbar;

    public ImportMylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, injection is skipped, leaving presenter and viewModel null.
        if (!isInEditMode()) {
            DaggerService.<MainActivityComponent>getDaggerComponent(context).inject(this);
        }
    }

    private void onNavigationClick(View view) {
        presenter.navigateAfterImport();
    }

    /**
     * Every menu item starts the import; returning true marks the click as handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        presenter.startImport();
        return true;
    }

    /**
     * GONE rather than INVISIBLE, so the toolbar also gives up its layout space.
     */
    public void hideToolbar() {
        toolbar.setVisibility(GONE);
    }

    /**
     * Null until onFinishInflate has run, and it stays null in the layout editor.
     */
    public RecyclerView getRecyclerView(){
        return recyclerView;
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
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            toolbar.x(R.menu.import_mylist);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        }
    }
}
