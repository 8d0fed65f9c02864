/*
 * Serializable record of one watch event. The event type, its time as a string, the content id and
 * type, the watch duration in milliseconds and an end count are all fixed at construction. A map
 * of extra string parameters can still grow afterwards. toString prints every field, which suits
 * logging.
 */
package jp.solveren.melrotia.model.api.nicobus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

public class WatchEventLog implements Serializable {

    private String eventType;
    private String eventOccurredAt;
    private String dorveToId;
    private String contentId;
    private String contentType;
    private long watchMilliseconds;
    private long endCount;
    /**
     * Created as an empty HashMap in the constructor and never reassigned, so parameters can be
     * added straight away.
     */
    private Map<String, String> additionalParameters;

    public WatchEventLog(
            String eventType,
            String eventOccurredAt,
            String dorveToId,
            String contentId,
            String contentType,
            long watchMilliseconds,
            long endCount
    ) {
        this.eventType = eventType;
        this.eventOccurredAt = eventOccurredAt;
        this.dorveToId = dorveToId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.watchMilliseconds = watchMilliseconds;
        this.endCount = endCount;
        this.additionalParameters = new HashMap<>();
    }

    public void addParameter(@NonNull String key, @NonNull String value) {
        this.additionalParameters.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it appear in this log and
     * in its toString.
     */
    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public long getEndCount() {
        return endCount;
    }

    public String getEventOccurredAt() {
        return eventOccurredAt;
    }

    public String getEventType() {
        return eventType;
    }

    public long getWatchMilliseconds() {
        return watchMilliseconds;
    }

    public String getDorveToId() {
        return dorveToId;
    }

    @Override
    public String toString() {
        return "WatchEventLog {" +
                "eventType='" + eventType + '\'' +
                ", eventOccurredAt='" + eventOccurredAt + '\'' +
                ", dorveToId='" + dorveToId + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", watchMilliseconds=" + watchMilliseconds +
                ", endCount=" + endCount +
                ", additionalParameters=" + additionalParameters +
                '}';
    }
}
