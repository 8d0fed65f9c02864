/*
 * Search screen with a toolbar that holds an expanded SearchView and a list of keyword
 * suggestions. Submitting a query calls presenter.search, and each text change calls
 * onQueryChanged. The view registers with the presenter while attached. The back button hides the
 * keyboard and then leaves through Flow.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import flow.Flow;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.SearchKeywordAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.presenter.SearchPresenter;
import jp.solveren.melrotia.view.customview.DividerItemDecoration;
import jp.solveren.melrotia.viewmodel.SearchKeyword;

import mortar.dagger2support.DaggerService;

public class SearchScreenView extends RelativeLayout
{
    // injectされるフィールド
    SearchPresenter presenter;

    /**
     * Created only outside the editor, so it stays null in the preview.
     */
    private SearchView searchView;
    Toolbar toolbar;
    RecyclerView recyclerView;

    public SearchScreenView(Context context, AttributeSet attrs)
    {
        // Injected unconditionally, including in the editor.
        super(context, attrs);
        ((MainActivityComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    private void navigateBack(View v)
    {
        // キーボードを隠す
        InputMethodManager iMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for this view's window before leaving, so it does not stay open on
        // the previous screen.
        iMM.hideSoftInputFromWindow(getWindowToken(), 0);

        // Finds the Flow for this view and returns to the previous screen.
        Flow.get(this).goBack();
    }

    public void hideToolbar()
    {
        toolbar.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        presenter.takeView(this);

        // Every attach shows the toolbar again, undoing any earlier hideToolbar.
        toolbar.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The presenter is dropped before super detaches the view.
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These lookups run even in the editor; the setup below does not.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.suggest_list);

        if (!isInEditMode()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            searchView = new SearchView(new ContextThemeWrapper(getContext(), 2131951626));
            searchView.setIconifiedByDefault(true);
            // The field is iconified by default but is expanded immediately, so the text field is
            // open when the screen appears.
            searchView.setIconified(false);
            searchView.setQueryHint(getContext().getString(2131886360));
            // Submit keeps the field expanded and runs search with its text; a text change is
            // forwarded to onQueryChanged.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.setIconified(false);
                    presenter.search(query);
                    // Returning true marks the submit as handled, so SearchView does not run its
                    // own default action.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    presenter.onQueryChanged(newText);
                    return true;
                }
            });

            // SHOW_AS_ACTION_ALWAYS keeps the search field in the toolbar rather than in the
            // overflow menu.
            toolbar.getMenu().add(getContext().getString(2131886138)).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            toolbar.setNavigationOnClickListener(this::navigateBack);
            toolbar.setNavigationIcon(2131231032);
        }
    }

    public void setKeywords(final List<SearchKeyword> keywords)
    {
        // Each call replaces the whole adapter with one built from the given keywords.
        SearchKeywordAdapter adapter = new SearchKeywordAdapter(getContext(), keywords);
        recyclerView.setAdapter(adapter);
    }
}
