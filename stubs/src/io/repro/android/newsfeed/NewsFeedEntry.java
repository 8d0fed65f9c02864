// Stand-in for the Repro SDK (io.repro.android.newsfeed), which no registry serves: one news feed
// entry, read from the JSON object the news feed answers with.
package io.repro.android.newsfeed;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedEntry {
    public final long id;
    public final String title;
    public final String summary;
    public final String body;
    public final NewsFeedCampaignType campaignType;
    public boolean shown;
    public boolean read;

    public NewsFeedEntry(JSONObject json) throws JSONException {
        this.id = json.getLong("newsfeed_id");
        this.title = json.optString("title");
        this.summary = json.optString("summary");
        this.body = json.optString("body");
        this.campaignType = NewsFeedCampaignType.fromValue(json.optString("campaign_type"));
        this.shown = json.optBoolean("shown");
        this.read = json.optBoolean("read");
    }
}
