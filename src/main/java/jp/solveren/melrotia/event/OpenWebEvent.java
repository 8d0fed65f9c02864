/*
 * Carries a URL with an optional title and content; @AllArgsConstructor takes all three in field
 * order.
 */
package jp.solveren.melrotia.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class OpenWebEvent {

    private final String url;
    private final String title;
    private final String content;

    /**
     * The URL-only form leaves title and content null.
     */
    public OpenWebEvent(String url) {
        this.url = url;
        this.title = null;
        this.content = null;
    }
}
