/*
 * Runs the video detail screen. loadVideo requests the video for the id last given to setVideoId,
 * then fetches the uploader's nickname and, for logged-in members, the video's channel. It zips
 * the three results into a VideoDetail and hands it to the view on the main thread. The detail, a
 * loading flag and an error type stay in the presenter, so a view attached later through onLoad
 * gets the same state back without a new request, as long as the video id is unchanged. A confirm
 * popup lets the user choose how to open a video, and its answer goes either to the event bus or
 * to the main presenter's player.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple3;

import flow.Flow;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.RequestOpenEvnotecAppEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.common.response.ChannelVideoOptions;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Channel;
import jp.solveren.melrotia.model.api.gadget.response.Nickname;
import jp.solveren.melrotia.model.api.gadget.response.Tag;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.nicobus.request.SearchCondition;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.popup.VideoOpenConfirmPopup;
import jp.solveren.melrotia.popup.data.VideoOpenConfirm;
import jp.solveren.melrotia.screen.SearchResultScreen;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.view.VideoDetailView;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.viewmodel.VideoDetail;

import mortar.MortarScope;
import mortar.PopupPresenter;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class VideoDetailPresenter extends ViewPresenter<VideoDetailView> {
    private Context context;

    /**
     * Id sent by loadVideo. Only setVideoId changes it, and it is never cleared here.
     */
    private String videoId;
    /**
     * The last loaded detail. onLoad shows it again only while its video id still equals videoId,
     * and setVideoId sets it to null when the id changes.
     */
    private VideoDetail detail;
    /**
     * These two fields hold the last values passed to setLoadingState, so onLoad can put a newly
     * attached view into the same state.
     */
    private boolean loading = false;
    private ApiErrorView.ErrorType errorType = ApiErrorView.ErrorType.NONE;

    private MainPresenter mainPresenter;
    private ActionBarOwner actionBarOwner;
    private CachedGadgetApiClient gadgetApiClient;
    private EventBus eventBus;
    private Nicosid nicosid;
    private MemberUtils memberUtils;
    private TokenUtils tokenUtils;
    private AdvertApiClient advertApiClient;

    /**
     * A null result is ignored. Otherwise the chosen video is opened with the chosen open type,
     * but only while hasView() returns true.
     */
    private PopupPresenter<VideoOpenConfirm, VideoOpenConfirmPopup.Result> openConfirmPopup =
            new PopupPresenter<VideoOpenConfirm, VideoOpenConfirmPopup.Result>() {
                @Override
                protected void onPopupResult(VideoOpenConfirmPopup.Result result) {
                    // The view is checked again here because the popup can answer after the view
                    // has been dropped.
                    if (hasView() && result != null) {
                        openContent(result.getVideoId(), result.getOpenType());
                    }
                }
            };

    public VideoDetailPresenter(MainPresenter mainPresenter, ActionBarOwner actionBarOwner, CachedGadgetApiClient gadgetApiClient, EventBus eventBus,
                                UserLoginDao userLoginDao, Nicosid nicosid, MemberUtils memberUtils, TokenUtils tokenUtils, AdvertApiClient advertApiClient) {
        this.mainPresenter = mainPresenter;
        this.actionBarOwner = actionBarOwner;
        this.gadgetApiClient = gadgetApiClient;
        this.eventBus = eventBus;
        this.nicosid = nicosid;
        this.memberUtils = memberUtils;
        this.tokenUtils = tokenUtils;
        this.advertApiClient = advertApiClient;
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);
        // Kept after the view goes, because showFullDetail passes this context to
        // VideoDetail.fromVideo when a response arrives.
        context = getView().getContext();

        actionBarOwner.setConfig(ActionBarOwner.Config
                .builder()
                .setMode(ActionBarOwner.ActionBarMode.DEFAULT_WITH_NOTHING)
                .setTitle(context.getString(2131886556))
                .build());

        // Replays the stored loading and error state onto the new view before any cached detail is
        // shown.
        setLoadingState(loading, errorType);
        // After setVideoId switches to another id, detail is null, so the view keeps its loading
        // or error state until loadVideo delivers.
        if (detail != null && TextUtils.equals(detail.getVideoId(), videoId)) {
            getView().showDetail(detail, advertApiClient, mainPresenter.getMarketPresenter());
        }
        // Bound here to the popup of the view being loaded. dropView releases the same popup
        // before the presenter lets go of the view.
        openConfirmPopup.takeView(getView().getVideoOpenConfirmPopup());
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Override
    public void dropView(VideoDetailView view) {
        openConfirmPopup.dropView(view.getVideoOpenConfirmPopup());
        super.dropView(view);
    }

    /**
     * The tuple fields follow the zip order in loadVideoDetail: video, then nickname, then
     * channel. Nickname is null when the video has no user id and an empty Nickname when its
     * request failed. Channel is null when nobody is logged in, the video has no channel id, or
     * the channel request failed.
     */
    private void showFullDetail(Tuple3 result) {
        Video video = (Video) result.a;
        Nickname nickname = (Nickname) result.b;
        Channel channel = (Channel) result.c;
        Timber.d("show full detail %s", video);
        detail = VideoDetail.fromVideo(context, video, nickname);
        detail.setChannel(channel);

        // The state is stored even when hasView() is false, so onLoad can apply it once a view is present.
        setLoadingState(false, ApiErrorView.ErrorType.NONE);
        if (hasView()) {
            getView().showDetail(detail, advertApiClient, mainPresenter.getMarketPresenter());
        }
    }

    /**
     * Any failure of the video request or of the zip ends up here. The view shows the error type
     * derived from the throwable. ApiStatusException is not logged as a warning, while every other
     * throwable is.
     */
    private void showError(Throwable t) {
        setLoadingState(false, ApiErrorView.ErrorType.fromThrowable(t));
        if (!(t instanceof ApiStatusException)) {
            Timber.w(t, null);
        }
    }

    private void openContent(String videoId, VideoOpenConfirmPopup.OpenType openType) {
        if (!hasView()) {
            return;
        }
        // Only VIDEO and MUSIC are handled. Any other open type does nothing.
        switch (openType) {
            case VIDEO:
                // Asks, through the event bus, for the video to be opened elsewhere. The second
                // argument is passed as false.
                eventBus.post(new RequestOpenEvnotecAppEvent(videoId, false));
                break;
            case MUSIC:
                mainPresenter.loadPlayerForVideo(videoId);
                break;
        }
    }

    private Observable<Channel> fetchChannel(ChannelVideoOptions channelVideoOptions) {
        if (memberUtils.isLoggedIn()) {
            // callWithLogin supplies the login used to build the channel request. Any error
            // becomes a null channel, so a failed channel lookup never fails the zip in
            // loadVideoDetail.
            return tokenUtils.callWithLogin(login -> requestChannel(channelVideoOptions, login))
                    .onErrorReturn(t -> null);
        }
        return Observable.just(null);
    }

    private Observable<Nickname> fetchNickname(Long userId) {
        if (userId != null) {
            return gadgetApiClient.nickname(tokenUtils.createCookieValuesWithNicosid(nicosid), userId);
        }
        return Observable.just(null);
    }

    private Observable requestChannel(ChannelVideoOptions channelVideoOptions, UserLogin login) {
        // Any of these missing yields a null channel instead of a request.
        if (login == null || channelVideoOptions == null || channelVideoOptions.getChannelId() == null) {
            return Observable.just(null);
        }
        // The channel id arrives as a string and is parsed into a long, so "123" is requested as
        // 123L. The cookie pairs the nicosid with the login's session key.
        return gadgetApiClient.channel(new CookieValues(nicosid, login.createSessionKeyObject()), Long.parseLong(channelVideoOptions.getChannelId()));
    }

    private Observable<Tuple3<Video, Nickname, Channel>> loadVideoDetail(Video v) {
        // zip emits one tuple once each of the three sources has emitted. Nickname and channel
        // errors are replaced with empty objects, so only a failure of the video request itself
        // reaches showError.
        return Observable.zip(
                Observable.just(v),
                fetchNickname(v.getUserId()).onErrorReturn(t -> new Nickname()),
                fetchChannel(v.getVideoOptions()).onErrorReturn(t -> new Channel()),
                Tuple::of);
    }


    public void loadVideo() {
        // Sets the view to loading and clears any earlier error before the request starts.
        setLoadingState(true, ApiErrorView.ErrorType.NONE);
        gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), videoId)
                .flatMap(this::loadVideoDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { showFullDetail(result); }, t -> showError(t), () -> Timber.d("completed"));
    }

    public void openTagSearch(Tag tag) {
        if (hasView()) {
            // Puts a tag search screen, built from the tag's decoded name, into the Flow history
            // of the current view.
            Flow.get(getView()).set(new SearchResultScreen(SearchCondition.tagCondition(tag.getDecodedName().toString())));
        }
    }

    /**
     * The state is stored whether or not a view is attached, and is pushed to the view only when
     * one is.
     */
    public void setLoadingState(boolean loading, ApiErrorView.ErrorType errorType) {
        this.loading = loading;
        this.errorType = errorType;
        if (hasView()) {
            getView().updateErrorState(loading, errorType);
        }
    }

    public void setVideoId(String videoId) {
        // Setting the same id again keeps the cached detail, so coming back to the screen shows it
        // at once. Switching from id "a" to "b" drops it, so the next onLoad will not show a's
        // detail for b.
        if (this.videoId == null || !TextUtils.equals(this.videoId, videoId)) {
            this.videoId = videoId;
            this.detail = null;
        }
    }

    public void showOpenConfirm(String videoId) {
        // The answer comes back through onPopupResult of openConfirmPopup.
        this.openConfirmPopup.show(new VideoOpenConfirm(videoId));
    }
}
