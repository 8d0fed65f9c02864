/*
 * Immutable FeedItem: the constructor stores the title, link and publication date, and each getter
 * returns one of them as given, so a null argument comes back as null.
 */
package feed;

import timestamp.Timestamp;

public class FeedItemImpl implements FeedItem {

    private final String title;
    private final String link;
    private final Timestamp pubDate;

    public FeedItemImpl(String title, String link, Timestamp pubDate) {
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArticleUrl() {
        return link;
    }

    @Override
    public Timestamp getDate() {
        return pubDate;
    }
}
