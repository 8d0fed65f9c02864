/*
 * Screen view whose behavior lives in an injected UpdateRequiredPresenter. The constructor injects
 * it from the MainActivityComponent found through the context. Attaching to the window hands this
 * view to the presenter, and detaching drops it again. Each of these steps is skipped in edit
 * mode.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.inject.Inject;

import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.presenter.UpdateRequiredPresenter;

import mortar.dagger2support.DaggerService;

/**
 * Shown instead of every other screen when the server no longer accepts this version of the app.
 */
public class UpdateRequiredView extends FrameLayout {

    @Inject
    UpdateRequiredPresenter presenter;

    public UpdateRequiredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            DaggerService.<MainActivityComponent>getDaggerComponent(context).inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // takeView runs after super.onAttachedToWindow, so the presenter receives a view that
            // is already attached.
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
}
