/*
 * Drop-down of discover-link titles read from a cache; choosing an entry passes its index to the
 * presenter. The view registers with the presenter while attached. populateItems builds the
 * adapter at most once and waits while the cache returns null.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.model.api.melrotia.DiscoverLink;
import jp.solveren.melrotia.model.cache.DiscoverLinkCache;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;

import mortar.dagger2support.DaggerService;

import rx.Observable;

import timber.log.Timber;

public class RankingSpinner extends AppCompatSpinner {

    // injectされるフィールド
    RankingSpinnerPresenter presenter;
    DiscoverLinkCache linkCache;

    public RankingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            ((MainActivityComponent) DaggerService.getDaggerComponent(getContext())).inject(this);
        }
    }

    /**
     * Does nothing when the cache is empty (null) or an adapter already exists, so repeated calls
     * never add a second listener.
     */
    public void populateItems() {
        List<DiscoverLink> items = linkCache.get();

        if (items != null && getAdapter() == null) {
            // Maps each link to its title in order and blocks for the single resulting list, so
            // spinner index i matches cached link i; an empty cache list gives an empty spinner.
            List<String> itemTitles = Observable.from(items)
                    .map(item -> item.getTitle())
                    .toList()
                    .toBlocking()
                    .single();

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(new ContextThemeWrapper(getContext(), 2131951627), 2131558621, itemTitles);
            adapter.setDropDownViewResource(2131558558);

            setAdapter(adapter);

            // The listener only forwards the position; the spinner usually also reports its
            // initial selection once laid out.
            setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Timber.d("ranking spinner item selected %d", i);
                    presenter.selectRanking(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Timber.d("ranking spinner nothing selected");
                }
            });
        }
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
        // Released before super so the presenter lets go of the view while it is still attached.
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
