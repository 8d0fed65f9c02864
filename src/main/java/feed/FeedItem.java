package feed;

import timestamp.Timestamp;

/**
 * One entry of the service's news feed: its title, the article it links to and its publication
 * date. FeedParser leaves a field null when the item has no such tag.
 */
public interface FeedItem {
    String getTitle();

    String getArticleUrl();

    Timestamp getDate();
}
