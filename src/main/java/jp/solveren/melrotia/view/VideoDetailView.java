/*
 * Video detail screen that shows a VideoDetail in a RecyclerView, with an ApiErrorView and a
 * loading image alongside it. VideoDetailPresenter is attached on attach and dropped on detach;
 * while attached, it drives the view through updateErrorState, showDetail and the open-confirm
 * popup getter. The error view's network-retry action calls back into presenter.loadVideo.
 * onFinishInflate finds the children, configures the list and starts with no error and no loading
 * image.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.DetailAdapter;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.popup.VideoOpenConfirmPopup;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.VideoDetailPresenter;
import jp.solveren.melrotia.util.ContextUtils;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.customview.DividerItemDecoration;
import jp.solveren.melrotia.view.customview.LoadingImageView;
import jp.solveren.melrotia.viewmodel.VideoDetail;

import mortar.dagger2support.DaggerService;

/**
 * 動画の詳細画面
 *
 */
public class VideoDetailView extends FrameLayout {
    RecyclerView recyclerView;

    ApiErrorView errorView;
    LoadingImageView loadingImage;

    VideoDetailPresenter presenter;
    IMarketPresenter marketPresenter;

    /**
     * Created in onFinishInflate, so it is null before inflation and in edit mode.
     */
    private VideoOpenConfirmPopup openConfirmPopup;

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            final MainActivityComponent component =
                    DaggerService.getDaggerComponent(context);
            component.inject(this);
        }
    }

    private void onRetryClicked(View v) {
        presenter.loadVideo();
    }

    /**
     * The list is visible only when there is no error and nothing is loading; otherwise it is
     * INVISIBLE and keeps its layout space. For example, showLoading true with ErrorType.NONE
     * hides the list and shows the loading image, while showLoading false with any other error
     * type hides both and leaves errorView to show that type.
     */
    public void updateErrorState(boolean showLoading, ApiErrorView.ErrorType errorType) {
        int visibility = (errorType == ApiErrorView.ErrorType.NONE && !showLoading) ? View.VISIBLE : View.INVISIBLE;
        recyclerView.setVisibility(visibility);
        errorView.setErrorType(errorType);
        loadingImage.setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds a new DetailAdapter on every call, replacing the previous list contents;
     * presenter::openTagSearch is handed to the adapter as a callback, and the market argument,
     * not the marketPresenter field, goes to the adapter.
     */
    public void showDetail(VideoDetail detail, AdvertApiClient advertApiClient, IMarketPresenter market) {
        recyclerView.setAdapter(new DetailAdapter(getContext(), detail, presenter::openTagSearch, advertApiClient, market));
    }

    public VideoOpenConfirmPopup getVideoOpenConfirmPopup() {
        return openConfirmPopup;
    }

    /**
     * Viewがアタッチされたときに呼ばれる
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            presenter.takeView(this);

            errorView.setNetworkListener(view -> onRetryClicked(view));
        }
    }

    /**
     * Viewが外されたときに呼ばれる
     */
    @Override
    protected void onDetachedFromWindow() {
        // プレゼンタからViewをクリア
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * レイアウトのロードが完了した時に呼ばれる
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            // The popup is built with the context that ContextUtils.resolveContext returns, not
            // the raw view context.
            openConfirmPopup = new VideoOpenConfirmPopup(ContextUtils.resolveContext(getContext()));

            errorView = (ApiErrorView) findViewById(R.id.api_error_view);
            loadingImage = (LoadingImageView) findViewById(R.id.loading);
            recyclerView = (RecyclerView) findViewById(R.id.list);

            // レイアウトマネージャの設定
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The decoration is added once per inflation; adding it again elsewhere would stack
            // duplicate dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            // Starting state is no error and no loading image, which leaves the list as inflated
            // until updateErrorState is called.
            errorView.setErrorType(ApiErrorView.ErrorType.NONE);
            loadingImage.setVisibility(View.INVISIBLE);
        }
    }
}
