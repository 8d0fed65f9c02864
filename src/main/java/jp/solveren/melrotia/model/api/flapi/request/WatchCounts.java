/*
 * Builds the play-log payload from locally recorded play histories. createFromPlayerHistories
 * splits the histories into a LOCAL group and a STREAMING group and serializes the non-empty
 * groups to JSON with the given Gson. It then records the time in seconds and signs version,
 * nicosid, time and JSON together with HMAC-SHA256. Lombok's @Data exposes the JSON, token, time
 * and device, and the private constructor leaves that factory as the only way to build one.
 */
package jp.solveren.melrotia.model.api.flapi.request;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.PlayHistory;

import lombok.Data;

import org.apache.commons.codec.digest.HmacUtils;

import rx.Observable;
import rx.functions.Func1;

@Data
public class WatchCounts {
    /**
     * Key given to HmacUtils.hmacSha256Hex when signing; changing it changes every token produced
     * with it.
     */
    public static final String SALT = "YOUR_HMAC_SALT";
    /**
     * Placed first in the signed string, so a different version gives a different token for the
     * same data.
     */
    private static final int TOKEN_VERSION = 1;
    private String watchCounts;
    private String token;
    /**
     * Whole seconds since the epoch, taken once so the same value is stored here and signed in the
     * token.
     */
    private long procTime;
    /**
     * Set to "android" unless changed through the Lombok setter; it is not part of the signed
     * string.
     */
    private String device = "android";

    /**
     * Private, so instances come only from createFromPlayerHistories, which fills watchCounts,
     * procTime and token.
     */
    private WatchCounts() {
    }

    /**
     * 再生などの通信ログを収集しやすい形に変換する
     */
    public static WatchCounts createFromPlayerHistories(List<PlayHistory> playHistories, Gson gson, Nicosid nicosid) {
        WatchCounts watchCounts = new WatchCounts();

        // An empty list yields null rather than an object, so callers must check for null before
        // using the result.
        if (playHistories.isEmpty())
            return null;

        // PlayHistory -> WatchHistory 共通Func1
        Func1<PlayHistory, WatchHistory> playHistoryToWatchHistoryFunc1 = new Func1<PlayHistory, WatchHistory>() {
            @Override
            public WatchHistory call(PlayHistory playHistory) {
                return new WatchHistory(playHistory.getVideoId(), playHistory.getDate());
            }
        };

        // ローカル視聴の書き込み
        TypeHistory localHistories = Observable.from(playHistories)
                .filter(new Func1<PlayHistory, Boolean>() {
                    @Override
                    public Boolean call(PlayHistory playHistory) {
                        // Keeps LOCAL entries in input order; toList emits an empty list when none
                        // match, so the blocking single() still returns exactly one TypeHistory.
                        return playHistory.getPlayType() == PlayHistory.PlayType.LOCAL;
                    }
                })
                .map(playHistoryToWatchHistoryFunc1)
                .toList()
                .map(new Func1<List<WatchHistory>, TypeHistory>() {
                    @Override
                    public TypeHistory call(List<WatchHistory> watchHistories) {
                        return new TypeHistory(PlayHistory.PlayType.LOCAL.toString(), watchHistories);
                    }
                })
                .toBlocking()
                .single();

        // 配信視聴の書き込み
        TypeHistory streamingHistories = Observable.from(playHistories)
                .filter(new Func1<PlayHistory, Boolean>() {
                    @Override
                    public Boolean call(PlayHistory playHistory) {
                        // Same pipeline for STREAMING; a history whose play type is neither LOCAL
                        // nor STREAMING lands in no group and is not reported.
                        return playHistory.getPlayType() == PlayHistory.PlayType.STREAMING;
                    }
                })
                .map(playHistoryToWatchHistoryFunc1)
                .toList()
                .map(new Func1<List<WatchHistory>, TypeHistory>() {
                    @Override
                    public TypeHistory call(List<WatchHistory> watchHistories) {
                        return new TypeHistory(PlayHistory.PlayType.STREAMING.toString(), watchHistories);
                    }
                })
                .toBlocking()
                .single();

        // watch_counts の1要素の Array
        List<TypeHistory> allHistories = new ArrayList<>();
        // Empty groups are dropped and LOCAL always precedes STREAMING: two LOCAL and one
        // STREAMING history give a two-element array with the local group first, only STREAMING
        // histories give a one-element array, and if neither type matched the JSON is "[]" and a
        // token is still made.
        if (!localHistories.getList().isEmpty())
            allHistories.add(localHistories);
        if (!streamingHistories.getList().isEmpty())
            allHistories.add(streamingHistories);

        // watch_counts のシリアライズ
        String watchCountsStr = gson.toJson(allHistories);
        // Integer division truncates milliseconds to whole seconds, e.g. 1234567 ms becomes 1234.
        long procTime = System.currentTimeMillis() / 1000L;

        // データの書き込み
        watchCounts.setWatchCounts(watchCountsStr);
        watchCounts.setProcTime(procTime);

        // トークンの生成
        // FormatString: {0}{1}{2}{3}
        //                バージョン(1)
        //                      nicosid
        //                      処理時刻
        //                            watch_counts の JSON データ
        String tokenStr = String.format("%s%s%s%s", TOKEN_VERSION, nicosid.getValue(), procTime, watchCountsStr);
        // Parts are joined with no separators, e.g. version 1, nicosid "n", time 42 and JSON "[]"
        // sign the string "1n42[]"; because the same watchCountsStr is stored above, the token
        // covers exactly the stored watchCounts text.
        watchCounts.setToken(HmacUtils.hmacSha256Hex(SALT, tokenStr));

        return watchCounts;
    }
}
