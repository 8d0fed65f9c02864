/*
 * Turns a list of audio source ids into request sets, each holding exactly one id, ordered by the
 * bitrate parsed from that id. An empty input gives an empty list. The sort runs synchronously on
 * the calling thread through a blocking RxJava sorted list.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import rx.Observable;

/**
 * Content source ID model
 */
public class DmcVideoSessionContentSrcIdSet {

    private static final String AUDIO_FORMAT = "[^0-9]*(\\d+)kbps.*";

    @SerializedName("content_src_ids")
    @Getter
    private List<String> contentSrcIds;

    private DmcVideoSessionContentSrcIdSet(String contentSrcId) {
        this.contentSrcIds = Collections.singletonList(contentSrcId);
    }

    /**
     * レスポンスからリクエスト用のcontentSrcIdListを作成する
     */
    static List<DmcVideoSessionContentSrcIdSet> convertContentSrcIdList(List<String> audios) {
        List<DmcVideoSessionContentSrcIdSet> contentSrcIdSets = new ArrayList<>();
        if (!audios.isEmpty()) {
            List<String> orderAudio = sortAudioByBitrate(audios);
            if (!orderAudio.isEmpty()) {
                for (String contentSrcId : orderAudio) {
                    contentSrcIdSets.add(new DmcVideoSessionContentSrcIdSet(contentSrcId));
                }
            }
        }
        return contentSrcIdSets;
    }

    // ビットレートの高い順に並べる
    static List<String> sortAudioByBitrate(List<String> audios) {
        // The bitrate is the first digit run, and it counts only when "kbps" follows it directly:
        // "aac_192kbps" gives 192 and "aac_64kbps" gives 64, so 192 sorts first. An id with no
        // match counts as 0 and sorts last; in "aac_v2_128kbps" the first digits are 2, so it gets
        // 0. A digit run too large for an int makes parseInt throw NumberFormatException.
        return Observable.from(audios).toSortedList((oLeft, oRight) -> {
            Integer bitrateLeft = 0;
            Integer bitrateRight = 0;
            Matcher matcherLeft = Pattern.compile(AUDIO_FORMAT).matcher(oLeft);
            Matcher matcherRight = Pattern.compile(AUDIO_FORMAT).matcher(oRight);
            if (matcherLeft.matches()) {
                String strBitrate = matcherLeft.group(1);
                bitrateLeft = Integer.parseInt(strBitrate);
            }
            if (matcherRight.matches()) {
                String strBitrate = matcherRight.group(1);
                bitrateRight = Integer.parseInt(strBitrate);
            }
            return bitrateRight.compareTo(bitrateLeft);
        }).toBlocking().single();
    }
}
