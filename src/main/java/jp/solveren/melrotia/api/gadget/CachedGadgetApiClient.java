/*
 * Wraps two underlying API clients so that, apart from categories and categoryGroups, every call
 * shares one error path. When an HTTP call fails, onErrorResumeNext catches it, and Gson parses
 * the error body into the same type a success would return. That object then goes through
 * handleStatus exactly like a normal reply. handleStatus posts a sticky ApiStatus, writes
 * lastNgVersion, updates video status and music files for Video and Play results, and maps error
 * status codes to typed exceptions. Video lookups are also routed through VideoCache.
 */
package jp.solveren.melrotia.api.gadget;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.solveren.melrotia.event.ApiCallEvent;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.exception.ConflictException;
import jp.solveren.melrotia.exception.MaxErrorException;
import jp.solveren.melrotia.exception.NonExistException;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.response.Category;
import jp.solveren.melrotia.model.api.gadget.response.CategoryGroup;
import jp.solveren.melrotia.model.api.gadget.response.Channel;
import jp.solveren.melrotia.model.api.gadget.response.Check;
import jp.solveren.melrotia.model.api.gadget.response.EmptyMylist;
import jp.solveren.melrotia.model.api.gadget.response.GadgetApiResponse;
import jp.solveren.melrotia.model.api.gadget.response.Hello;
import jp.solveren.melrotia.model.api.gadget.response.InfoList;
import jp.solveren.melrotia.model.api.gadget.response.MoveMylist;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.Nickname;
import jp.solveren.melrotia.model.api.gadget.response.Play;
import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.model.api.gadget.response.Self;
import jp.solveren.melrotia.model.api.gadget.response.User;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.MusicUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import timber.log.Timber;

/**
 * self, profile and the mylist operations delegate to userGadgetApiClient, and the rest delegate
 * to gadgetApiClient. The Retrofit annotations on these parameters only mirror the interface
 * signatures; this object is not a Retrofit proxy.
 */
public class CachedGadgetApiClient implements GadgetApiClient, UserGadgetApiClient {

    /**
     * Receives sticky ApiStatus and ApiCallEvent posts. A sticky post keeps the latest event of
     * its type for subscribers that register later.
     */
    private EventBus eventBus;

    /**
     * Underlying client for the video, play, hello, info, ranking, channel, nickname, category and
     * check calls.
     */
    private GadgetApiClient gadgetApiClient;

    /**
     * Parses HTTP error bodies into response objects in recoverAs and recoverAsList.
     */
    private Gson gson;

    /**
     * video() hands it the full request observable, and what gets cached is decided inside
     * getCallback.
     */
    private VideoCache videoCache;

    /**
     * Told for each Video result whether the video was found or not found.
     */
    private VideoStatusService videoStatusService;

    /**
     * lastNgVersion is written for every response that reaches handleStatus.
     */
    private UpdatePreference updatePreference;

    /**
     * Underlying client for self, profile and all mylist calls.
     */
    private UserGadgetApiClient userGadgetApiClient;

    /**
     * Passed to MusicUtils.deleteMusicFile when a video's music file has to be removed.
     */
    private Context context;

    /**
     * CachedGadgetApiClient_Factory calls this with its providers' values in this same parameter
     * order.
     */
    public CachedGadgetApiClient(EventBus eventBus, GadgetApiClient gadgetApiClient, Gson gson, VideoCache videoCache,
                                 VideoStatusService videoStatusService, UpdatePreference updatePreference,
                                 UserGadgetApiClient userGadgetApiClient, Context context) {
        this.eventBus = eventBus;
        this.gadgetApiClient = gadgetApiClient;
        this.gson = gson;
        this.videoCache = videoCache;
        this.videoStatusService = videoStatusService;
        this.updatePreference = updatePreference;
        this.userGadgetApiClient = userGadgetApiClient;
        this.context = context;
    }

    /**
     * Lets play() pass its video id through to handleStatus, which needs the id to delete the
     * music file on UNAUTHORIZED.
     */
    private Observable applyPlayResult(String videoId, Play play) {
        return handleStatus(play, videoId);
    }

    /**
     * The id is used by handleStatus to report the video found or not found and, on NOT_FOUND, to
     * delete its music file.
     */
    private Observable applyVideoResult(String videoId, Video video) {
        return handleStatus(video, videoId);
    }

    /**
     * Used for every other response type. handleStatus reads the video id only for Video and Play
     * results, so null is passed here.
     */
    private <R extends GadgetApiResponse> Observable<R> handleResponse(R result) {
        return handleStatus(result, null);
    }

    // Publishes the API status, then turns error status codes into failing observables
    private <R extends GadgetApiResponse> Observable<R> handleStatus(R result, String videoId) {
        // The status is posted for every handled result, successes included. A later result with
        // neither flag set therefore replaces an earlier sticky maintenance or update status.
        boolean isUpdateRequired = result.getStatusCode() == GadgetApiResponse.StatusCode.UPDATE_REQUIRED;
        boolean isMaintenance = result.getStatusCode() == GadgetApiResponse.StatusCode.MAINTENANCE;
        ApiStatus apiStatus = new ApiStatus(isUpdateRequired, isMaintenance);
        eventBus.postSticky(apiStatus);
        // Any status other than UPDATE_REQUIRED writes 0, so one normal response resets the value.
        updatePreference.lastNgVersion(isUpdateRequired ? 48 : 0);

        boolean isNotFound = result.getStatusCode() == GadgetApiResponse.StatusCode.NOT_FOUND;
        // For a Video, every status except NOT_FOUND counts as found, including other error codes
        // such as CONFLICT.
        if (result instanceof Video) {
            if (isNotFound) {
                // These side effects run before the error is emitted below, so the status is
                // reported and the file is deleted even though the caller receives
                // ObjectNotFoundException.
                videoStatusService.reportVideoNotFound(videoId);
                MusicUtils.deleteMusicFile(context, videoId);
            } else {
                videoStatusService.reportVideoFound(videoId);
            }

        } else if (result instanceof Play) {
            // For Play, only UNAUTHORIZED deletes the music file. A NOT_FOUND play result
            // still fails below but leaves the video status untouched.
            if (result.getStatusCode() == GadgetApiResponse.StatusCode.UNAUTHORIZED) {
                MusicUtils.deleteMusicFile(context, videoId);
            }
        }

        // Any status code not tested in this chain passes the result through unchanged as a
        // one-item Observable.
        boolean isConflict = result.getStatusCode() == GadgetApiResponse.StatusCode.CONFLICT;
        boolean isOverMax = result.getStatusCode() == GadgetApiResponse.StatusCode.MAX_ERROR;
        boolean isNoExist = result.getStatusCode() == GadgetApiResponse.StatusCode.NON_EXIST;
        boolean isUnauthorized = result.getStatusCode() == GadgetApiResponse.StatusCode.UNAUTHORIZED;
        if (isUpdateRequired || isMaintenance) {
            // The exception carries the same ApiStatus instance that was posted, so a caller can
            // tell which of the two flags was set.
            return Observable.error(new ApiStatusException(apiStatus));
        } else if (isNotFound) {
            return Observable.error(new ObjectNotFoundException());
        } else if (isConflict) {
            return Observable.error(new ConflictException());
        } else if (isOverMax) {
            return Observable.error(new MaxErrorException());
        } else if (isNoExist) {
            return Observable.error(new NonExistException());
        } else if (isUnauthorized) {
            // UNAUTHORIZED becomes a session-expired error for every response type. For a Play
            // result, the music file is already gone by this point.
            return Observable.error(new UserSessionExpiredException());
        } else {
            return Observable.just(result);
        }
    }

    /**
     * Only the first element goes through handleStatus, and the map puts the whole list back
     * afterwards. For example, a two-item list whose first item has CONFLICT fails with
     * ConflictException, but the list passes if only the second item has it. An empty list skips
     * handleStatus, so no ApiStatus is posted and lastNgVersion keeps its old value.
     */
    private <R extends GadgetApiResponse> Observable<List<R>> handleList(List<R> result) {
        if (result.isEmpty()) {
            return Observable.just(result);
        } else {
            return handleResponse(result.get(0)).map(unused -> result);
        }
    }

    /**
     * Only Retrofit's HttpException, which carries the non-2xx response, is wrapped. The body is
     * read as text because string() consumes it and it cannot be read a second time; later steps
     * use the copy kept in GadgetApiException.
     */
    private Throwable wrapHttpError(Throwable e) {
        if (e instanceof HttpException) {
            String body;
            try {
                body = ((HttpException) e).response().errorBody().string();
            } catch (IOException e1) {
                Timber.w(e1, null);
                // If the body cannot be read, this fixed JSON is used so that recoverAs still has
                // something to parse.
                body = "{\"code\":\"UNKNOWN\"}";
            }
            return new GadgetApiException(body, e);
        } else {
            // Network failures and every other exception are returned unchanged.
            return e;
        }
    }


    /**
     * Turns an HTTP error into a normal emission by parsing its body as the expected response
     * type. For example, an error body that parses to a Video with status NOT_FOUND flows into
     * handleStatus, reports the video missing, deletes its music file and ends as
     * ObjectNotFoundException.
     */
    private <R extends GadgetApiResponse> Observable<R> recoverAs(Throwable source, Class<R> responseType) {
        Throwable e = wrapHttpError(source);

        if (e instanceof GadgetApiException) {
            GadgetApiException apiException = (GadgetApiException)e;
            try {
                R response = gson.fromJson(apiException.getErrorBody(), responseType);
                return Observable.just(response);

            } catch (Exception jsonException) {
                Timber.w(jsonException, null);
                // If parsing fails, the wrapped GadgetApiException is emitted rather than the
                // original HttpException, so downstream code can still read the body text through
                // getErrorBody.
                return Observable.error(e);
            }
        } else {
            // Non-HTTP errors skip the later flatMap, so no ApiStatus is posted and no video
            // status is reported for them.
            return Observable.error(e);
        }
    }

    /**
     * List form used by mylists. The parsed error body becomes a one-element ArrayList, and
     * handleList then checks that one element as the list's first item.
     */
    private <R extends GadgetApiResponse> Observable<List<R>> recoverAsList(Throwable source, Class<R> responseType) {
        Throwable e = wrapHttpError(source);

        if (e instanceof GadgetApiException) {
            GadgetApiException apiException = (GadgetApiException)e;
            try {
                R response = gson.fromJson(apiException.getErrorBody(), responseType);
                return Observable.just(new ArrayList<>(Collections.singletonList(response)));
            } catch (Exception jsonException) {
                return Observable.error(e);
            }
        } else {
            return Observable.error(e);
        }
    }

    /**
     * No recovery or status handling here: HTTP errors reach the caller as raw HttpException, and
     * no ApiStatus is posted.
     */
    @Override
    public Observable<List<Category>> categories(@Header("Cookie") CookieValues cookieValues) {
        return gadgetApiClient.categories(cookieValues);
    }

    /**
     * Passed straight through like categories, with the same raw errors.
     */
    @Override
    public Observable<List<CategoryGroup>> categoryGroups(@Header("Cookie") CookieValues cookieValues) {
        return gadgetApiClient.categoryGroups(cookieValues);
    }

    /**
     * The whole chain, including status side effects, is given to videoCache.getCallback, so it
     * runs only when the observable that getCallback returns subscribes to it.
     */
    @Override
    public Observable<Video> video(@Header("Cookie") CookieValues cookieValues, @Path("id") String videoId) {
        return videoCache.getCallback(videoId, gadgetApiClient.video(cookieValues, videoId)
                .onErrorResumeNext(this::recoverVideo)
                .flatMap(video -> applyVideoResult(videoId, video)));
    }

    /**
     * Play results bypass videoCache, so each subscription to the returned Observable makes a
     * fresh request.
     */
    @Override
    public Observable<Play> play(@Header("Cookie") CookieValues cookieValues, @Path("id") String videoId) {
        return gadgetApiClient.play(cookieValues, videoId)
                .onErrorResumeNext(this::recoverPlay)
                .flatMap(play -> applyPlayResult(videoId, play));
    }

    /**
     * The context parameter hides the field of the same name. The _context query gets this string,
     * not the Android Context.
     */
    @Override
    public Observable<Hello> hello(@Header("Cookie") CookieValues cookieValues, String context) {
        // Shared pattern for the methods below: call the client, turn an HTTP error body into the
        // same type through the matching recover method, then pass whatever arrives to
        // handleResponse.
        return gadgetApiClient.hello(cookieValues, context)
                .onErrorResumeNext(this::recoverHello)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<InfoList> info(@Header("Cookie") CookieValues cookieValues) {
        return gadgetApiClient.info(cookieValues)
                .onErrorResumeNext(this::recoverInfo)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<SearchResultPage> ranking(@Header("Cookie") CookieValues cookieValues,
                                                @Query("span") SearchResultPage.RankingSpan span,
                                                @Query("category") String category) {
        return gadgetApiClient.ranking(cookieValues, span, category)
                .onErrorResumeNext(this::recoverRanking)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<Channel> channel(@Header("Cookie") CookieValues cookieValues, @Path("id") long userId) {
        return gadgetApiClient.channel(cookieValues, userId)
                .onErrorResumeNext(this::recoverChannel)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<Nickname> nickname(@Header("Cookie") CookieValues cookieValues, @Path("id") long userId) {
        return gadgetApiClient.nickname(cookieValues, userId)
                .onErrorResumeNext(this::recoverNickname)
                .flatMap(this::handleResponse);
    }

    /**
     * The ApiCallEvent is posted as soon as this method is called, before any subscription, so it
     * appears even if the returned Observable is never subscribed.
     */
    @Override
    public Observable<Check> checkMylist(@Header("Cookie") CookieValues cookieValues, @Path("id") long mylistId) {
        eventBus.postSticky(new ApiCallEvent("API Call [CheckMylist:" + mylistId + "]"));
        return gadgetApiClient.checkMylist(cookieValues, mylistId)
                .onErrorResumeNext(this::recoverCheckMylist)
                .flatMap(this::handleResponse);
    }

    /**
     * Posts its event eagerly in the same way as checkMylist, under the CheckVelveVia label.
     */
    @Override
    public Observable<Check> checkVelveVia(@Header("Cookie") CookieValues cookieValues, @Path("id") long mylistId) {
        eventBus.postSticky(new ApiCallEvent("API Call [CheckVelveVia:" + mylistId + "]"));
        return gadgetApiClient.checkVelveVia(cookieValues, mylistId)
                .onErrorResumeNext(this::recoverCheckVelveVia)
                .flatMap(this::handleResponse);
    }

    /**
     * An UNAUTHORIZED status in a successful or recovered body ends as
     * UserSessionExpiredException.
     */
    @Override
    public Observable<Self> self(@Header("Cookie") CookieValues cookieValues) {
        return userGadgetApiClient.self(cookieValues)
                .onErrorResumeNext(this::recoverSelf)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<User> profile(@Header("Cookie") CookieValues cookieValues, @Path("id") long id) {
        return userGadgetApiClient.profile(cookieValues, id)
                .onErrorResumeNext(this::recoverProfile)
                .flatMap(this::handleResponse);
    }

    /**
     * The only list call with recovery. recoverAsList and handleList keep the List type all the
     * way through the error path.
     */
    @Override
    public Observable<List<Mylist>> mylists(@Header("Cookie") CookieValues cookieValues,
                                            @Query("userId") long userId) {
        return userGadgetApiClient.mylists(cookieValues, userId)
                .onErrorResumeNext(this::recoverMylists)
                .flatMap(this::handleList);
    }

    @Override
    public Observable<Mylist> mylist(@Header("Cookie") CookieValues cookieValues, @Path("id") long id) {
        return userGadgetApiClient.mylist(cookieValues, id)
                .onErrorResumeNext(this::recoverMylist)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<Mylist> mylistWithPageSize(@Header("Cookie") CookieValues cookieValues,
                                                 @Path("id") long id,
                                                 @Path("pageSize") int pageSize) {
        return userGadgetApiClient.mylistWithPageSize(cookieValues, id, pageSize)
                .onErrorResumeNext(this::recoverMylistWithPageSize)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<Mylist> relativeMylist(@Header("Cookie") CookieValues cookieValues, @Path("id") long id) {
        return userGadgetApiClient.relativeMylist(cookieValues, id)
                .onErrorResumeNext(this::recoverRelativeMylist)
                .flatMap(this::handleResponse);
    }

    /**
     * Mutating calls like this one return EmptyMylist. A CONFLICT, MAX_ERROR or NON_EXIST status
     * in the body ends as the matching exception.
     */
    @Override
    public Observable<EmptyMylist> renameMylist(@Header("Cookie") CookieValues cookieValues,
                                                @Field("token") String token,
                                                @Path("id") long id,
                                                @Field("name") String name) {
        return userGadgetApiClient.renameMylist(cookieValues, token, id, name)
                .onErrorResumeNext(this::recoverRenameMylist)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<EmptyMylist> deleteMylist(@Header("Cookie") CookieValues cookieValues,
                                                @Field("token") String token,
                                                @Path("id") long id) {
        return userGadgetApiClient.deleteMylist(cookieValues, token, id)
                .onErrorResumeNext(this::recoverDeleteMylist)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<EmptyMylist> addMylist(@Header("Cookie") CookieValues cookieValues,
                                             @Field("token") String token,
                                             @Field("name") String name) {
        return userGadgetApiClient.addMylist(cookieValues, token, name)
                .onErrorResumeNext(this::recoverAddMylist)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<EmptyMylist> updateVelveVia(@Header("Cookie") CookieValues cookieValues,
                                                      @Field("token") String token,
                                                      @Path("id") long id,
                                                      @Field("isPublic") boolean isPublic) {
        return userGadgetApiClient.updateVelveVia(cookieValues, token, id, isPublic)
                .onErrorResumeNext(this::recoverUpdateVelveVia)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<EmptyMylist> addEntries(@Header("Cookie") CookieValues cookieValues,
                                              @Field("token") String token,
                                              @Path("id") long id,
                                              @Field("threadId") long threadId) {
        return userGadgetApiClient.addEntries(cookieValues, token, id, threadId)
                .onErrorResumeNext(this::recoverAddEntries)
                .flatMap(this::handleResponse);
    }

    /**
     * Recovered as MoveMylist, not EmptyMylist, so a parsed error body has the same type as a
     * successful reply.
     */
    @Override
    public Observable<MoveMylist> moveMylist(@Header("Cookie") CookieValues cookieValues,
                                             @Field("token") String token,
                                             @Field("from") long from,
                                             @Field("to") long to,
                                             @Field("threadIds[]") List<Long> entries) {
        return userGadgetApiClient.moveMylist(cookieValues, token, from, to, entries)
                .onErrorResumeNext(this::recoverMoveMylist)
                .flatMap(this::handleResponse);
    }

    @Override
    public Observable<EmptyMylist> deleteEntries(@Header("Cookie") CookieValues cookieValues,
                                                 @Field("token") String token,
                                                 @Path("id") long id,
                                                 @Path("entryid") long entryId) {
        return userGadgetApiClient.deleteEntries(cookieValues, token, id, entryId)
                .onErrorResumeNext(this::recoverDeleteEntries)
                .flatMap(this::handleResponse);
    }

    /**
     * Overload that also sends tap. If tap is null, its event label shows the text null, since
     * string concatenation prints null that way.
     */
    @Override
    public Observable<Check> checkMylist(@Header("Cookie") CookieValues cookieValues,
                                         @Path("id") long mylistId,
                                         @Query("tap") String tap) {
        eventBus.postSticky(new ApiCallEvent("API Call [CheckMylist:" + mylistId + ", " + tap + "]"));
        return gadgetApiClient.checkMylist(cookieValues, mylistId, tap)
                .onErrorResumeNext(this::recoverCheckMylistWithTap)
                .flatMap(this::handleResponse);
    }

    /**
     * Same eager event and handling as the tap overload of checkMylist, for the others path.
     */
    @Override
    public Observable<Check> checkVelveVia(@Header("Cookie") CookieValues cookieValues,
                                               @Path("id") long mylistId,
                                               @Query("tap") String tap) {
        eventBus.postSticky(new ApiCallEvent("API Call [CheckVelveVia:" + mylistId + ", " + tap + "]"));
        return gadgetApiClient.checkVelveVia(cookieValues, mylistId, tap)
                .onErrorResumeNext(this::recoverCheckVelveViaWithTap)
                .flatMap(this::handleResponse);
    }

    /**
     * Each recover method fixes the type Gson parses the error body into. Parsing as Video is what
     * makes handleStatus run its video found or not-found branch.
     */
    private Observable<Video> recoverVideo(Throwable throwable) {
        return recoverAs(throwable, Video.class);
    }

    /**
     * Parsing as Play means an UNAUTHORIZED error body still deletes the music file in
     * handleStatus.
     */
    private Observable<Play> recoverPlay(Throwable throwable) {
        return recoverAs(throwable, Play.class);
    }

    private Observable<Hello> recoverHello(Throwable throwable) {
        return recoverAs(throwable, Hello.class);
    }

    private Observable<InfoList> recoverInfo(Throwable throwable) {
        return recoverAs(throwable, InfoList.class);
    }

    private Observable<SearchResultPage> recoverRanking(Throwable throwable) {
        return recoverAs(throwable, SearchResultPage.class);
    }

    private Observable<Channel> recoverChannel(Throwable throwable) {
        return recoverAs(throwable, Channel.class);
    }

    private Observable<Nickname> recoverNickname(Throwable throwable) {
        return recoverAs(throwable, Nickname.class);
    }

    private Observable<Check> recoverCheckMylist(Throwable throwable) {
        return recoverAs(throwable, Check.class);
    }

    private Observable<Check> recoverCheckVelveVia(Throwable throwable) {
        return recoverAs(throwable, Check.class);
    }

    private Observable<Self> recoverSelf(Throwable throwable) {
        return recoverAs(throwable, Self.class);
    }

    private Observable<User> recoverProfile(Throwable throwable) {
        return recoverAs(throwable, User.class);
    }

    /**
     * Goes through recoverAsList, so an HTTP error yields a one-item list of Mylist.
     */
    private Observable<List<Mylist>> recoverMylists(Throwable throwable) {
        return recoverAsList(throwable, Mylist.class);
    }

    private Observable<Mylist> recoverMylist(Throwable throwable) {
        return recoverAs(throwable, Mylist.class);
    }

    private Observable<Mylist> recoverMylistWithPageSize(Throwable throwable) {
        return recoverAs(throwable, Mylist.class);
    }

    private Observable<Mylist> recoverRelativeMylist(Throwable throwable) {
        return recoverAs(throwable, Mylist.class);
    }

    private Observable<EmptyMylist> recoverRenameMylist(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<EmptyMylist> recoverDeleteMylist(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<EmptyMylist> recoverAddMylist(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<EmptyMylist> recoverUpdateVelveVia(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<EmptyMylist> recoverAddEntries(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<MoveMylist> recoverMoveMylist(Throwable throwable) {
        return recoverAs(throwable, MoveMylist.class);
    }

    private Observable<EmptyMylist> recoverDeleteEntries(Throwable throwable) {
        return recoverAs(throwable, EmptyMylist.class);
    }

    private Observable<Check> recoverCheckMylistWithTap(Throwable throwable) {
        return recoverAs(throwable, Check.class);
    }

    /**
     * Used by the tap overload of checkVelveVia and parses into Check like the other check
     * recoveries.
     */
    private Observable<Check> recoverCheckVelveViaWithTap(Throwable throwable) {
        return recoverAs(throwable, Check.class);
    }
}
