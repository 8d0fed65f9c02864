/*
 * Parses one JSON object into a VideoLive that holds the program id and its broadcast start and
 * end times.
 */
package live.schedule

import commonutil.TimePointUtils
import org.json.JSONObject

/**
 * 生放送の放送時間の解析ロジック。
 */
class VideoLiveParser {

    /**
     * 解析を実行する。
     * @param jsonObject 解析対象のJSONオブジェクト
     * @return 解析結果
     */
    fun parse(jsonObject: JSONObject) : VideoLive {
        val programId = jsonObject.getString("programId")
        // beginAt and endAt are both required strings, and each is converted by
        // TimePointUtils.parseRfc3339.
        val beginAt = TimePointUtils.parseRfc3339(jsonObject.getString("beginAt"))
        val endAt = TimePointUtils.parseRfc3339(jsonObject.getString("endAt"))
        return VideoLive(programId, beginAt, endAt)
    }

}
