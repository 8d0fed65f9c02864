/*
 * Immutable event holding a URL, title, content and an external-open flag.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class OpenWebViewEvent {
    private final String url, title, content;
    private final boolean alwaysOpenExternal;

}
