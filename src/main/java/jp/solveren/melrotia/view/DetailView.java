/*
 * Frame layout for the video detail screen. It gets its presenter from the Dagger component held
 * by the context, binds and configures its child views after inflation, and is registered with the
 * presenter only while attached to a window. The presenter drives it through setVideoDetail, which
 * installs a fresh list adapter whose tag callback goes to presenter.searchTag. It also uses
 * setLoadStatus, which switches between the list, the error view and the loading image. In the
 * layout editor's edit mode all of this is skipped.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.DetailAdapter;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.popup.VideoOpenConfirmPopup;
import jp.solveren.melrotia.presenter.DetailPresenter;
import jp.solveren.melrotia.util.ContextUtils;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.DividerItemDecoration;
import jp.solveren.melrotia.view.customview.LoadingImageView;
import jp.solveren.melrotia.viewmodel.VideoDetail;

import mortar.dagger2support.DaggerService;

public class DetailView extends FrameLayout {

	@Inject
	DetailPresenter presenter;

	@InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

	@InjectView(R.id.apiErrorView)
	ApiErrorView apiErrorView;

	@InjectView(R.id.loadingImageView)
	LoadingImageView loadingImageView;

	private VideoOpenConfirmPopup videoOpenConfirmPopup;

	public VideoOpenConfirmPopup getVideoOpenConfirmPopup() {
		return videoOpenConfirmPopup;
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			// The context must carry a MainActivityComponent through Mortar's DaggerService, or
			// this cast fails.
			MainActivityComponent component = (MainActivityComponent) DaggerService.getDaggerComponent(context);
			component.inject(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			// The popup is built from the Activity that ContextUtils finds from this view's
			// context.
			videoOpenConfirmPopup = new VideoOpenConfirmPopup(ContextUtils.findActivity(getContext()));
			// Views must be bound first, because the lines below use recyclerView, apiErrorView
			// and loadingImageView.
			ButterKnife.inject(this);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
			// Start with no error shown and the loading image hidden until setLoadStatus changes
			// them.
			apiErrorView.setErrorType(ApiErrorView.ErrorType.NONE);
			loadingImageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode()) {
			// takeView here and dropView on detach link the presenter to this instance only while
			// it is attached.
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

	public void setVideoDetail(VideoDetail videoDetail) {
		// Each call replaces the adapter, so the whole list is rebuilt from the new VideoDetail.
		recyclerView.setAdapter(new DetailAdapter(getContext(), videoDetail, presenter::searchTag));
	}

	public void setLoadStatus(boolean isLoading, ApiErrorView.ErrorType errorType) {
		//読み込み中やエラー時にリストを見せたくないのでinvisibleにする
		recyclerView.setVisibility((errorType == ApiErrorView.ErrorType.NONE && !isLoading) ? View.VISIBLE : View.INVISIBLE);
        // For example, isLoading false with ErrorType.NONE shows the list and hides the loading
        // image; isLoading true hides the list whatever the error type.
        apiErrorView.setErrorType(errorType);
        loadingImageView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
	}

}
