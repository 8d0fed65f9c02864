/*
 * Request parameters for a paged lookup keyed by a video id, with an offset that starts at 0 and a
 * page size that defaults to 10; Lombok supplies the accessors, equals and hashCode.
 */
package jp.solveren.melrotia.model.api.melrotia.request;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class MylistGroupRequest {

    private static final long DEFAULT_LIMIT = 10;

    private String videoId;
    private Long from = 0L;
    private Long limit = DEFAULT_LIMIT;

    public MylistGroupRequest(String videoId, Long from, Long limit) {
        this.videoId = videoId;
        this.from = from;
        this.limit = limit;
    }

    /**
     * Passing the same Long reference returns this object; any other value returns a copy that
     * differs only in from.
     */
    public MylistGroupRequest withFrom(Long from) {
        return this.from == from ? this : new MylistGroupRequest(videoId, from, limit);
    }

}
