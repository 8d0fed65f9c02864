/*
 * Resolves playable audio for a watch ID and manages the server-side playback sessions built
 * around it. fetchPlaybackUrl chooses a path based on whether a stored login exists. Without a
 * login it gets a token, validates a signed request and follows a 302 redirect. With a login it
 * fetches play info and reads the audio URL from the watch API. fetchVideoTypeInfo feeds
 * fetchDmcVideo, which may call createPrireVia to post a session, and updatePrireVia and
 * deletePrireVia then act on the DmcVideo that creation emitted. Several error paths delete the
 * local music file, and login errors run an auto-login and then re-run the same fetch.
 */
package jp.solveren.melrotia.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.gadget.GadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.evnotec.EvnoTecApiClient;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.exception.NeedBillingException;
import jp.solveren.melrotia.exception.NeedChannelAdmissionException;
import jp.solveren.melrotia.exception.NeedLoginException;
import jp.solveren.melrotia.exception.NotDmcVideoException;
import jp.solveren.melrotia.model.api.dmc.DmcVideo;
import jp.solveren.melrotia.model.api.dmc.DmcVideoSession;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Play;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.melrotia.ValidationResult;
import jp.solveren.melrotia.model.api.melrotia.ValidationToken;
import jp.solveren.melrotia.model.api.nicobus.WatchEventLog;
import jp.solveren.melrotia.model.api.nicobus.response.VideoTypeInfo;
import jp.solveren.melrotia.model.api.evnotec.request.UserSession;
import jp.solveren.melrotia.model.api.evnotec.request.WatchRequest;
import jp.solveren.melrotia.model.api.evnotec.response.DataDmc;
import jp.solveren.melrotia.model.api.evnotec.response.Meta;
import jp.solveren.melrotia.model.api.evnotec.response.Watch;
import jp.solveren.melrotia.model.api.evnotec.response.WatchDmc;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.ExceptionUtils;
import jp.solveren.melrotia.util.HashUtil;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NetworkUtils;
import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MusicApiClient {
    private MelroTiaApiClient melroTiaApiClient;
    private GadgetApiClient gadgetApiClient;
    private NicoBusApiClient nicoBusApiClient;
    private EvnoTecApiClient evnoTecApiClient;
    /**
     * Used for the watch API, the playback redirect, and session update and delete;
     * resolvePlaybackUrl can only see a 302 if this client does not follow redirects.
     */
    private OkHttpClient httpClient;
    /**
     * Used only by postSession, so session creation alone runs with this client's settings, such
     * as its timeouts.
     */
    private OkHttpClient sessionHttpClient;
    /**
     * Goes into the cookies for the gadget play and video calls and for member watch events.
     */
    private Nicosid nicosid;
    private String hashSecret;
    private UserLoginDao userLoginDao;
    private Context context;
    private TokenUtils tokenUtils;
    /**
     * Only the error-body parse in fetchDmcVideo uses this instance; the other methods parse with
     * a Gson they create themselves.
     */
    private Gson gson;

    /**
     * The gadget client is accepted as CachedGadgetApiClient but stored under its GadgetApiClient
     * type, so every gadget call goes through the cached implementation the factory supplies.
     */
    MusicApiClient(
            MelroTiaApiClient melroTiaApiClient,
            CachedGadgetApiClient gadgetApiClient,

            NicoBusApiClient nicoBusApiClient,
            EvnoTecApiClient evnoTecApiClient,
            OkHttpClient httpClient,
            OkHttpClient sessionHttpClient,
            String hashSecret,
            Nicosid nicosid,
            UserLoginDao userLoginDao,
            Context context,
            TokenUtils tokenUtils,
            Gson gson
    ) {
        this.melroTiaApiClient = melroTiaApiClient;
        this.gadgetApiClient = gadgetApiClient;
        this.nicoBusApiClient = nicoBusApiClient;
        this.evnoTecApiClient = evnoTecApiClient;
        this.httpClient = httpClient;
        this.sessionHttpClient = sessionHttpClient;
        this.nicosid = nicosid;
        this.hashSecret = hashSecret;
        this.userLoginDao = userLoginDao;
        this.context = context;
        this.tokenUtils = tokenUtils;
        this.gson = gson;
    }

    // Watch APIから音源URLを取得する
    private Observable<String> requestAudioUrl(String watchId, boolean requireLogin, Play playInfo) {
        try {
            // If there is no login, the call on the result below throws, and the catch turns that
            // into an error Observable.
            UserLogin latestLogin = MemberUtils.getLatestLogin(userLoginDao);
            String requestUrl = playInfo.getWatchApiUrl().replace("http://", "https://") + "&is_https=1";
            CookieValues cookieValues = new CookieValues(latestLogin.createUserSessionObject());
            Request request = new Request.Builder()
                    .header("Cookie", cookieValues.toCookieString())
                    .url(requestUrl)
                    .get()
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                Reader reader = response.body().charStream();
                Gson gson = new Gson();
                Watch watch = gson.fromJson(reader, Watch.class);

                Timber.d("Watch API(%s) result = %s", requestUrl, watch.toString());
                // Both meta and data must be present before any status or error field is read.
                if (watch.getMeta() != null && watch.getData() != null) {
                    if (watch.getMeta().getStatus_code() == HttpURLConnection.HTTP_OK) {
                        return Observable.just(watch.getData().getAudio_url());
                    } else if ("need_login".equals(watch.getData().getStatus_message())) {
                        // After auto-login, fetchPlaybackUrl runs again with the same arguments;
                        // if that retry fails, notifyPlayError deletes the local file.
                        return tokenUtils.autoLoginAndGetUser()
                                .flatMap(user -> retryPlaybackUrl(watchId, requireLogin, user))
                                .doOnError(throwable -> notifyPlayError(watchId, throwable));
                    } else if ("channel_member_video".equals(watch.getData().getVideo_error())) {
                        MusicUtils.deleteMusicFile(context, watchId);
                        throw new NeedChannelAdmissionException();
                    } else if ("ppv video".equals(watch.getData().getVideo_error())) {
                        MusicUtils.deleteMusicFile(context, watchId);
                        throw new NeedBillingException();
                    } else if ("no_video".equals(watch.getData().getVideo_error())) {
                        MusicUtils.deleteMusicFile(context, watchId);
                    }
                } else {
                    // 403・404の場合は音源ファイルを削除する
                    if (response.code() == HttpURLConnection.HTTP_FORBIDDEN
                            || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        MusicUtils.deleteMusicFile(context, watchId);
                    }
                }
            }
            // Reached for non-200 responses and for any watch result that was not returned or
            // thrown above.
            Timber.w("watch api error : %s", response);
            throw new IOException("audio_url not found");
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    // DMCセッションの作成(タイムアウト時は次のセッションURLでリトライする)
    private void postSession(List<DataDmc.SessionApiUrl> urls, DataDmc.SessionApi sessionApi, String watchId, Gson gson, Subscriber<? super DmcVideo> subscriber) {
        for(DataDmc.SessionApiUrl url : urls) {
            String sessionApiUrl = url.getUrl();
            DmcVideoSession sessionParam = DmcVideoSession.createRequestParameter(sessionApi.getRecipeId(),
                    sessionApi.getProtocol(), sessionApi.getAudios(), sessionApi.getToken(), sessionApi.getSignature(),
                    sessionApi.getAuthTypes(), sessionApi.getServiceUserId(), watchId,
                    sessionApi.getHeartbeatLifetime(), sessionApi.getPriority());

            DmcVideo.Data data = new DmcVideo.Data(sessionParam);
            String json = gson.toJson(data);
            try {
                MediaType contentType = MediaType.parse("application/json");
                RequestBody requestBody = RequestBody.create(contentType, json);
                Request request = new Request.Builder()
                        .url(sessionApiUrl + "?_format=json")
                        .post(requestBody)
                        .build();
                Response response = sessionHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read into a string once because an OkHttp body can be consumed
                    // only once, and the raw text is also stored on the result.
                    String res = response.body().string();
                    DmcVideo dmcVideo = gson.fromJson(res, DmcVideo.class);
                    Timber.d("postSession : %s", dmcVideo);
                    // Keeps the URL and raw response on the result. updatePrireVia and
                    // deletePrireVia need both and address the session as "<url>/<session
                    // id>?_format=json".
                    dmcVideo.setSessionApiUrl(sessionApiUrl);
                    dmcVideo.setSessionApiResponse(res);
                    subscriber.onNext(dmcVideo);
                    subscriber.onCompleted();
                    return;
                } else {
                    String res = response.body().string();
                    // The error body is parsed only to read the maintenance flag; an empty body
                    // parses to null, and the resulting exception is caught below and ends the
                    // loop.
                    DmcVideo dmcVideo = gson.fromJson(res, DmcVideo.class);
                    Timber.w("Session API(%s) failed. %s",sessionApiUrl, res);

                    if(dmcVideo.isMaintenance()){
                        subscriber.onError(new ApiStatusException(new ApiStatus(false, true)));
                        return;
                    }
                }
            } catch (SocketTimeoutException e) {
                Timber.w(e, "Session API(%s) timeout.", sessionApiUrl);
                continue;
            } catch (Exception e) {
                Timber.w(e, "Session API(%s) failed.", sessionApiUrl);
            }
            // Reached after a non-success, non-maintenance response or a non-timeout exception, so
            // those cases never try later URLs.
            break;
        }
        // Also reached when every URL timed out.
        subscriber.onError(new IOException("All Session API failed"));
        return;
    }

    // DMCセッションの更新
    private void updateSession(DmcVideo dmcVideo, Subscriber subscriber) {
        Gson gson = new Gson();
        MediaType contentType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(contentType, dmcVideo.getSessionApiRequestParameter());
        try {
            Request request = new Request.Builder()
                    .url(dmcVideo.getSessionApiUrl() + "/" + dmcVideo.getData().getSession().getId() + "?_format=json")
                    .put(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            Timber.d("updateSession : response = %s", response);
            if (response.isSuccessful()) {
                String res = response.body().string();
                DmcVideo updatedDmcVideo = gson.fromJson(res, DmcVideo.class);
                updatedDmcVideo.setSessionApiUrl(dmcVideo.getSessionApiUrl());
                updatedDmcVideo.setSessionApiResponse(res);
                subscriber.onNext(updatedDmcVideo);
                subscriber.onCompleted();
            } else {
                subscriber.onNext(dmcVideo);
                subscriber.onCompleted();
            }
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    /**
     * Ten characters drawn from a 62-symbol alphabet, followed by "_" and the current millisecond
     * count, e.g. "aZ3k9QbX0p_" followed by the clock value.
     */
    public static String generateRandomId() {
        SecureRandom random = new SecureRandom();
        char[] c = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(c[random.nextInt(c.length)]);
        }
        return sb.append("_").append(System.currentTimeMillis()).toString();
    }

    // DMCセッションの削除
    private void deleteSession(DmcVideo dmcVideo,Subscriber subscriber) {
        MediaType contentType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(contentType, dmcVideo.getSessionApiRequestParameter());
        try {
            Request request = new Request.Builder()
                    .url(dmcVideo.getSessionApiUrl() + "/" + dmcVideo.getData().getSession().getId() + "?_format=json")
                    .delete(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            subscriber.onNext(response.isSuccessful());
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    // 再生情報取得エラー時の対処を行う
    private Observable<VideoTypeInfo> handlePlayError(String watchId, Throwable throwable) {
        try {
            if (throwable instanceof HttpException) {
                String errBody = ((HttpException) throwable).response().errorBody().string();
                Gson gson = new Gson();
                VideoTypeInfo err = gson.fromJson(errBody, VideoTypeInfo.class);
                if (err != null && err.hasError()) {
                    if (err.isUnsupportedError()) {
                        return Observable.just(err);
                    } else if (err.isUnauthorized()) {
                        return tokenUtils.autoLoginAndGetUser()
                                .flatMap(login -> retryPlay(watchId, login));
                    } else {
                        return Observable.error(new ApiStatusException(
                                new ApiStatus(false, err.isInMaintenance())));
                    }
                }
            }
        } catch (IOException e) {
            Timber.w(e, null);
        }
        return Observable.error(throwable);
    }

    /**
     * Re-enters fetchVideoTypeInfo, which reads the stored login list again.
     */
    private Observable<VideoTypeInfo> retryPlay(String watchId, UserLogin currentLogin) {
        return fetchVideoTypeInfo(watchId);
    }

    private Observable<String> retryPlaybackUrl(String watchId, boolean requireLogin, UserLogin currentLogin) {
        return fetchPlaybackUrl(watchId, requireLogin);
    }

    /**
     * Runs only when a playback retry after auto-login fails.
     */
    private void notifyPlayError(String watchId, Throwable throwable) {
        MusicUtils.deleteMusicFile(context, watchId);
    }

    // 音源のURLを取得のための評価(トークンチェック)
    private Observable<ValidationResult> validatePlayback(String watchId, ValidationToken token) {
        String signature = HashUtil.signRequest(
                hashSecret, watchId, token.getTime().toString(), token.getToken());
        try {
            return melroTiaApiClient.validate(
                    hashSecret, watchId, NetworkUtils.getLocalIpAddress(), signature);
        } catch (SocketException e) {
            Timber.w(e, null);
            return Observable.error(e);
        }
    }

    // 再生用URLを取得
    private Observable<String> resolvePlaybackUrl(String playbackUrl) {
        Timber.d("REQUEST playback URL : %s", playbackUrl);
        try {
            Request request = new Request.Builder().url(playbackUrl).get().build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == 302) {
                String location = response.header("Location");
                if (!TextUtils.isEmpty(location)) {
                    Timber.d("Playback url %s", location);
                    return Observable.just(location);
                }
            }
            Timber.w("RESPONSE %s => [HTTP Code %d] %s",
                    playbackUrl, response.code(), response.body().string());
            throw new IOException("Location header not found");
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
    // プレイ情報のリクエストデータ
    private Observable<Play> requestGadgetPlay(String watchId, UserLogin user) {
        CookieValues cookieValues = new CookieValues(nicosid, user.createSessionKeyObject());
        return gadgetApiClient.play(cookieValues, watchId);
    }
    // 音源のURLを取得する
    public Observable<String> fetchPlaybackUrl(String watchId, boolean requireLogin) {

        // toBlocking().first() blocks the calling thread until the login list is read, before any
        // Observable is returned.
        List<UserLogin> logins = UserLogin.userLogins(userLoginDao).toBlocking().first();
        if (logins.isEmpty()) {
            if (requireLogin) {
                return Observable.error(new NeedLoginException());
            } else {
                return melroTiaApiClient.token(hashSecret)
                        .flatMap(token -> validatePlayback(watchId, token))
                        .map(ValidationResult::getPlaybackUrl)
                        .flatMap(this::resolvePlaybackUrl);
            }
        } else {
            return tokenUtils.callWithLogin(user -> requestGadgetPlay(watchId, user))
                    .flatMap(playInfo -> requestAudioUrl(watchId, requireLogin, playInfo));
        }
    }

    // DMC動画の音源を直接取得する
    public Observable<DmcVideo> fetchDmcVideo(String watchId, VideoTypeInfo videoTypeInfo, boolean requireLogin, boolean outOfSession) {
        Timber.d("playbackUrlDmc : %s,  %b", videoTypeInfo, outOfSession);
        List<UserLogin> logins = UserLogin.userLogins(userLoginDao).toBlocking().first();
        boolean isLogin = !logins.isEmpty();
        // This ID, not watchId, is used for the API path and for deleting files, while watchId
        // goes into the request parameters and session creation.
        String id = videoTypeInfo.getWatch().getId();
        return Observable.just(videoTypeInfo)
                .flatMap(new Func1<VideoTypeInfo, Observable<WatchDmc>>() {
                    @Override
                    public Observable<WatchDmc> call(VideoTypeInfo typeInfo) {
                        Map<String, Object> requestParams =
                                WatchRequest.createWatchRequestParameter(typeInfo, watchId);
                        if (!requestParams.isEmpty()) {
                            Observable<WatchDmc> watchObservable;
                            if (isLogin) {
                                UserLogin user = logins.get(0);
                                UserSession userSession = new UserSession(user.getSessionKey());
                                CookieValues cookieValues = new CookieValues(userSession);
                                watchObservable = evnoTecApiClient.watchV2Dmc(id, requestParams, cookieValues);
                            } else if (requireLogin) {
                                //ログイン必須で未ログインの場合はエラー
                                return Observable.error(new NeedLoginException());
                            } else {
                                watchObservable = evnoTecApiClient.watchDmc(id, requestParams);
                            }
                            return watchObservable
                                    .onErrorResumeNext(throwable -> {
                                        if (throwable instanceof HttpException) {
                                            try {
                                                String errBody = ((HttpException) throwable).response().errorBody().string();
                                                return Observable.just(gson.fromJson(errBody, WatchDmc.class));
                                            } catch (Exception e) {
                                                Timber.w(e, "watch api : error response parse failed.");
                                            }
                                        }
                                        return Observable.error(throwable);
                                    });
                        }
                        return Observable.error(new NotDmcVideoException());
                    }
                })
                .flatMap(new Func1<WatchDmc, Observable<DmcVideo>>() {
                    @Override
                    public Observable<DmcVideo> call(WatchDmc watchDmc) {
                        if (!watchDmc.hasError()) {
                            // The empty DmcVideo has no session URL. updatePrireVia rejects it,
                            // and deletePrireVia answers false for it.
                            if (outOfSession) {
                                //セッション作成しない場合は空データ返す
                                return Observable.just(new DmcVideo());
                            } else {
                                // DMCセッション生成
                                DataDmc.SessionApi sessionApi = watchDmc.getData().getSessionApi();
                                return createPrireVia(watchId, sessionApi);
                            }
                        } else {
                            Meta watchDmcMeta = watchDmc.getMeta();
                            // エラー
                            Timber.w("watch api error : %s", watchDmcMeta);
                            // Error codes are checked in this order. PPV, channel-member and
                            // not-found errors delete the local file before failing, while
                            // maintenance only fails.
                            if (Meta.ErrorType.PPV_VIDEO.equalsError(watchDmcMeta.getErrorCode())) {
                                MusicUtils.deleteMusicFile(context, id);
                                return Observable.error(new NeedBillingException());
                            } else if (Meta.ErrorType.CHANNEL_MEMBER_VIDEO.equalsError(watchDmcMeta.getErrorCode())) {
                                MusicUtils.deleteMusicFile(context, id);
                                return Observable.error(new NeedChannelAdmissionException());
                            } else if (Meta.ErrorType.NOT_FOUND.equalsError(watchDmcMeta.getErrorCode())) {
                                //NOT_FOUNDの場合は音源ファイルを削除
                                MusicUtils.deleteMusicFile(context, id);
                                return Observable.error(new IOException("watch api failed : NOT_FOUND"));
                            } else if (Meta.ErrorType.UNDER_MAINTENANCE.equalsError(watchDmcMeta.getErrorCode())) {
                                //メンテナンス中
                                return Observable.error(new ApiStatusException(new ApiStatus(false, true)));
                            } else if (Meta.ErrorType.NEED_LOGIN.equalsError(watchDmcMeta.getErrorCode())) {
                                //ログインエラーの場合は再ログインしてリトライ
                                return tokenUtils.autoLoginAndGetUser()
                                        .flatMap(user -> retryWatchDmc(watchId, videoTypeInfo, requireLogin, id, user))
                                        .doOnError(throwable -> notifyWatchError(id, throwable));
                            } else {
                                //その他エラー
                                return Observable.error(new IOException("watch api failed."));
                            }
                        }
                    }

                    // Starts a fresh fetch, which reads the logins again, and sets outOfSession
                    // from whether the file exists locally. With a file present, the retry emits
                    // an empty DmcVideo and posts no session.
                    private Observable<DmcVideo> retryWatchDmc(String watchId, VideoTypeInfo videoTypeInfo, boolean requireLogin, String id, UserLogin currentLogin) {
                        //リトライ
                        return fetchDmcVideo(watchId, videoTypeInfo, requireLogin, MusicUtils.hasMusicFile(context, id));
                    }

                    // Deletes the file under the video's own ID, and only when the post-login
                    // retry fails.
                    private void notifyWatchError(String watchId, Throwable throwable) {
                        MusicUtils.deleteMusicFile(context, watchId);
                    }
                });
    }

    // DMCセッションを生成する
    Observable<DmcVideo> createPrireVia(String videoId, DataDmc.SessionApi sessionApi) {
        List<DataDmc.SessionApiUrl> sessionApiUrls = sessionApi.getUrls();
        Gson gson = new Gson();
        return Observable.create(new Observable.OnSubscribe<DmcVideo>() {
            @Override
            public void call(Subscriber<? super DmcVideo> subscriber) {
                postSession(sessionApiUrls, sessionApi, videoId, gson, subscriber);
            }
        }).subscribeOn(Schedulers.io());
    }

    // DMCセッションを更新する
    public Observable<DmcVideo> updatePrireVia(DmcVideo dmcVideo) {
        // Unlike deletePrireVia, a missing URL or parameter is an error here.
        if (dmcVideo == null || TextUtils.isEmpty(dmcVideo.getSessionApiUrl())
                || TextUtils.isEmpty(dmcVideo.getSessionApiRequestParameter())) {
            return Observable.error(new IllegalStateException("invalid parameter : " + dmcVideo));
        }
        Timber.d("updateSession : dmcVideo = %s", dmcVideo.toString());
        return Observable.create(new Observable.OnSubscribe<DmcVideo>() {
            @Override
            public void call(Subscriber<? super DmcVideo> subscriber) {
                updateSession(dmcVideo, subscriber);
            }
        }).subscribeOn(Schedulers.io());
    }

    // 視聴イベントの送信
    public Observable<Void> sendWatchEvents(List<WatchEventLog> watchEventLogs) {
        List<UserLogin> logins = UserLogin.userLogins(userLoginDao).toBlocking().first();
        if (!logins.isEmpty()) {
            CookieValues cookieValues = new CookieValues(nicosid);
            return nicoBusApiClient.watchEbents(cookieValues, 0, watchEventLogs);
        } else {
            return nicoBusApiClient.watchEventsNonMember(0, watchEventLogs);
        }
    }

    // セッションIDの作成
    public String createSessionId() {
        return generateRandomId();
    }

    // DMCセッションを削除する
    public Observable<Boolean> deletePrireVia(DmcVideo dmcVideo) {
        if (dmcVideo == null || TextUtils.isEmpty(dmcVideo.getSessionApiUrl())
                || TextUtils.isEmpty(dmcVideo.getSessionApiRequestParameter())) {
            return Observable.just(false);
        }
        Timber.d("deleteSession : dmcVideo = %s", dmcVideo.toString());
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                deleteSession(dmcVideo, subscriber);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * When isOnce is set and dmcVideo already holds a Video, that Video is reused and the gadget
     * video call is skipped. Each Video is then paired with the result of fetchVideoTypeInfo.
     */
    public Observable<Pair<Video, VideoTypeInfo>> fetchVideoAndInfo(String watchId, DmcVideo dmcVideo, File musicFile, boolean isOnce) {
        boolean canOffline = musicFile != null && musicFile.exists();
        Observable<Video> videoObservable;
        if (isOnce && dmcVideo != null && dmcVideo.getVideo() != null) {
            videoObservable = Observable.just(dmcVideo.getVideo());
        } else {
            videoObservable =
                    gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), watchId);
        }
        return videoObservable
                .flatMap(new Func1<Video, Observable<Pair<Video, VideoTypeInfo>>>() {
                    @Override
                    public Observable<Pair<Video, VideoTypeInfo>> call(Video video) {
                        return fetchVideoTypeInfo(watchId).map(new Func1<VideoTypeInfo, Pair<Video, VideoTypeInfo>>() {
                            @Override
                            public Pair<Video, VideoTypeInfo> call(VideoTypeInfo info) {
                                return Pair.create(video, info);
                            }
                        });
                    }
                })
                .onErrorResumeNext(throwable -> {
                    ApiStatus apiStatus = ExceptionUtils.getApiStatus(throwable);
                    boolean isMainte = (apiStatus != null) && apiStatus.isInMaintenance();
                    if (canOffline && (isMainte || throwable instanceof IOException)) {
                        return Observable.just(Pair.create(new Video(), new VideoTypeInfo()));
                    } else {
                        return Observable.error(throwable);
                    }
                });
    }

    // 動画タイプ情報を取得する
    Observable<VideoTypeInfo> fetchVideoTypeInfo(String videoId) {
        List<UserLogin> logins = UserLogin.userLogins(userLoginDao).toBlocking().first();
        Observable<VideoTypeInfo> videoTypeObservable;
        if (!logins.isEmpty()) {
            UserLogin user = logins.get(0);
            UserSession userSession = new UserSession(user.getSessionKey());
            CookieValues cookieValues = new CookieValues(userSession);
            videoTypeObservable = nicoBusApiClient.play(videoId, cookieValues);
        } else {
            videoTypeObservable = nicoBusApiClient.trialPlay(videoId);
        }
        return videoTypeObservable
                .onErrorResumeNext(throwable -> handlePlayError(videoId, throwable));
    }
}
