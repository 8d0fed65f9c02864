/*
 * Reports local playlist edits to a remote log endpoint. sendPlayListEdits builds one parameter
 * map from the first stored login and the source and action fields, then sends one request per
 * music with that music's video id added as content_id. The static strings are the parameter keys
 * and their allowed values.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.solveren.melrotia.api.playlistEdit.PlayListEditApiClient;
import jp.solveren.melrotia.exception.PlayListEditLogInterceptorException;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.UserLogin;

import retrofit2.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayListUtils {
    public static String timestampKey = "t";

    public static String nameKey = "name";
    public static String listEditName = "melrotia_locallist_edit";

    public static String frontendIdKey = "frontend_id";
    public static String frontendId = "75";

    public static String userStatusKey = "user_status";
    public static String guestStatus = "guest";
    public static String normalStatus = "normal";
    public static String premiumStatus = "premium";

    public static String userIdKey = "user_id";
    public static String guestUserId = "guest";

    public static String nicosidKey = "nicosid";

    public static String actionTrackIdKey = "action_track_id";

    public static String contentIdKey = "content_id";

    public static String actionTypeKey = "action_type";
    public static String actionAdd = "add";
    public static String actionDelete = "delete";

    public static String sourceFunctionKey = "source_function";
    public static String watchSource = "watch";
    public static String optionMenuSource = "option_menu";
    public static String openlistCopySource = "openlist_copy";
    public static String playlistEditSource = "playlist_edit";

    public static String actionIdKey = "action_id";

    private PlayListEditApiClient apiClient;

    public PlayListUtils(Context context, PlayListEditApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * content_id is written into a copy of the caller's map, then the whole copy is
     * sent.
     */
    private Observable sendPlayListEdit(Map params, Music music) {
        // The copy matters because each music's request runs on its own thread; writing content_id
        // into the shared map would race and could pair one track's id with another's request.
        Map requestParams = new HashMap<>(params);
        requestParams.put(PlayListUtils.contentIdKey, music.getVideoId());
        return apiClient.playListEdit(
            requestParams
        );
    }

    public Observable<Void> sendPlayListEdits(List<UserLogin> userLoginList,
                                              List<Music> musicList,
                                              String nicosid,
                                              String source,
                                              String actionTrackId,
                                              String actionType,
                                              String actionId) {
        // With no stored login the edit is reported with user id and status both "guest";
        // otherwise only the first login is used, its status being premium or normal from its
        // flag.
        String userId = PlayListUtils.guestUserId;
        String isPremium = PlayListUtils.guestStatus;
        if (!userLoginList.isEmpty()) {
            UserLogin login = userLoginList.get(0);
            isPremium = login.getIsUserPremium() ? PlayListUtils.premiumStatus :  PlayListUtils.normalStatus;
            userId = String.valueOf(login.getId());
        }

        Map params = new HashMap<>();

        // The timestamp is taken once, so every request in a batch carries the same value.
        params.put(PlayListUtils.timestampKey, System.currentTimeMillis());
        params.put(PlayListUtils.nameKey, PlayListUtils.listEditName);
        params.put(PlayListUtils.frontendIdKey, PlayListUtils.frontendId);
        params.put(PlayListUtils.userStatusKey, isPremium);
        params.put(PlayListUtils.userIdKey, userId);
        params.put(PlayListUtils.nicosidKey, nicosid);
        params.put(PlayListUtils.sourceFunctionKey, source);
        // For sources other than watch the action_track_id key is absent from the map, not present
        // with a null value.
        if (TextUtils.equals(source, PlayListUtils.watchSource)) {
            params.put(PlayListUtils.actionTrackIdKey, actionTrackId);
        }
        params.put(PlayListUtils.actionTypeKey, actionType);
        params.put(PlayListUtils.actionIdKey, actionId);

        // One observable is built per music, each sending its own copy of params. An empty musicList
        // yields an empty list.
        List observableList = new ArrayList<>();
        for (Music music : musicList) {
            // A failed HTTP response with status 400 or higher is swallowed and that music just
            // completes; any other failure, including a lower HTTP status, becomes
            // PlayListEditLogInterceptorException. Each request subscribes on a new thread and
            // delivers on the main thread.
            observableList.add(Observable.just(music).flatMap(music1 ->
                this.sendPlayListEdit(params, music1)
            ).onErrorResumeNext(
                e -> e instanceof HttpException ? ((HttpException) e).code() >= 400 ? Observable.empty() : Observable.error(new PlayListEditLogInterceptorException())
                    : Observable.error(new PlayListEditLogInterceptorException())
            ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()));
        }

        // merge runs all requests concurrently and completes once every one has completed; an
        // error from any of them ends the merged stream with that error. With no musics it
        // completes at once.
        return Observable.merge(observableList);
    }
}
