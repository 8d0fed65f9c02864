// Stand-in for the Repro SDK (io.repro.android.newsfeed), which no registry serves: the kind of
// campaign a news feed entry comes from.
package io.repro.android.newsfeed;

public enum NewsFeedCampaignType {
    PushNotification("push_notification"),
    InAppMessage("in_app_message"),
    All("all"),
    Unknown("unknown");

    private final String value;

    NewsFeedCampaignType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static NewsFeedCampaignType fromValue(String value) {
        for (NewsFeedCampaignType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return Unknown;
    }
}
