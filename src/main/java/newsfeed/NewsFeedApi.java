/*
 * Fetches and updates Repro news feed entries over HTTP through an injected HttpTransport. Both
 * operations build URLs from ReproConfig.newsFeedUrl() and the device id, then read the response
 * as JSON. The list call parses a JSON array into NewsFeedEntry objects. The update call sends one
 * PATCH per entry and checks its "updated" flag. Bad arguments raise IllegalArgumentException, and
 * JSON and main-thread errors become RuntimeException. IOException passes through, except that a
 * 404 on the list returns an empty list.
 */
package newsfeed;

import android.net.Uri;
import android.os.NetworkOnMainThreadException;

import io.repro.android.Repro;
import io.repro.android.ReproConfig;
import io.repro.android.ReproLog;
import io.repro.android.newsfeed.NewsFeedCampaignType;
import io.repro.android.newsfeed.NewsFeedEntry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedApi {

    public HttpTransport httpTransport;

    public NewsFeedApi(HttpTransport httpTransport) {
        this.httpTransport = httpTransport;
    }

    public final URL buildEntryUrl(NewsFeedEntry entry) throws MalformedURLException {
        // The entry id becomes a path segment under the base URL from ReproConfig.newsFeedUrl(). The shown and
        // read flags go in the query, for example .../123?device_id=...&shown=true&read=false.
        Uri.Builder uriBuilder = Uri.parse(ReproConfig.newsFeedUrl()).buildUpon()
                .appendPath(String.valueOf(entry.id))
                .appendQueryParameter("device_id", Repro.getDeviceID())
                .appendQueryParameter("shown", String.valueOf(entry.shown))
                .appendQueryParameter("read", String.valueOf(entry.read));
        URL url = new URL(uriBuilder.build().toString());
        return url;
    }

    /**
     * limit and offset are optional and are left out when null, but campaign_type is always added,
     * so campaignType must not be null. For example, limit 20 with no offset gives
     * ?device_id=...&limit=20&campaign_type=....
     */
    public final URL buildListUrl(Integer limit, Long offsetNewsFeedId, NewsFeedCampaignType campaignType)
            throws MalformedURLException
    {
        Uri.Builder uriBuilder = Uri.parse(ReproConfig.newsFeedUrl()).buildUpon()
                .appendQueryParameter("device_id", Repro.getDeviceID());

        if (limit != null) {
            uriBuilder.appendQueryParameter("limit", limit.toString());
        }
        if (offsetNewsFeedId != null) {
            uriBuilder.appendQueryParameter("offset_newsfeed_id", offsetNewsFeedId.toString());
        }
        uriBuilder.appendQueryParameter("campaign_type", campaignType.getValue());

        URL url = new URL(uriBuilder.build().toString());
        return url;
    }

    public List<NewsFeedEntry> fetchNewsFeeds(int limit, Long offsetNewsFeedId, NewsFeedCampaignType campaignType) throws IOException {
        // The range is 1 to 200 inclusive: 0 or 201 throw here, before any network work.
        if (limit < 1 || limit > 200) {
            ReproLog.d("Bad limit number: " + limit);
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Invalid argument: limit is out of range. It should be %d <= limit <= %d.", 1, 200));
        }
        // The offset may be omitted, but when given it must be positive; 0 and -5 are both
        // rejected.
        if (offsetNewsFeedId != null && offsetNewsFeedId <= 0) {
            ReproLog.d("Bad offsetID: " + offsetNewsFeedId);
            throw new IllegalArgumentException("Invalid argument: offsetID");
        }
        // Both null and Unknown are refused here, so buildListUrl never receives them.
        if (campaignType == null || campaignType == NewsFeedCampaignType.Unknown) {
            throw new IllegalArgumentException("Invalid argument: campaignTypes");
        }

        // Declared outside the try block so that the IOException handler can read the status code.
        HttpURLConnection conn = null;
        try {
            URL url = buildListUrl(limit, offsetNewsFeedId, campaignType);
            conn = httpTransport.openRequest(url, "GET");
            String responseString = httpTransport.readResponse(conn);

            // The body must be a JSON array; an object or malformed text raises JSONException,
            // which is turned into a RuntimeException below.
            JSONArray jsonArray = new JSONArray(responseString);
            List<NewsFeedEntry> newsFeedEntries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                newsFeedEntries.add(new NewsFeedEntry(jsonObject));
            }

            return newsFeedEntries;
        } catch (IOException e) {
            if (conn!=null) {
                try {
                    // A 404 means there are no entries, not a failure, so an empty list comes
                    // back. Any other code falls through and the original exception is rethrown.
                    switch (conn.getResponseCode()) {
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            return new ArrayList<>();
                    }
                } catch (IOException e2) {
                    ReproLog.d("error in getNewsFeeds(): " + e2.getMessage());
                    throw e;
                }
            }

            ReproLog.d("error in getNewsFeeds(): " + e.getMessage());
            throw e;
        } catch (JSONException e) {
            ReproLog.d("error in getNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("Response JSON error");
        } catch (NullPointerException e) {
            ReproLog.d("error in getNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("Response JSON error");
        } catch (NetworkOnMainThreadException e) {
            ReproLog.d("error in getNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("This API should not be called on main thread.");
        }
    }

    /**
     * Entries are sent one at a time, and any failure stops the loop: earlier entries stay updated
     * and later ones are never sent.
     */
    public void updateNewsFeeds2(List<NewsFeedEntry> newsFeeds) throws IOException {
        try {
            for (NewsFeedEntry entry : newsFeeds) {
                URL url = buildEntryUrl(entry);
                HttpURLConnection conn = httpTransport.openRequest(url, "PATCH");
                String responseString = httpTransport.readResponse(conn);

                JSONObject jsonObject = new JSONObject(responseString);
                // A response without "updated" raises JSONException, which becomes "Response JSON
                // error". A false value throws a RuntimeException that none of the handlers below
                // catch, so it propagates unchanged.
                if (!jsonObject.getBoolean("updated")) {
                    throw new RuntimeException("Update error: The NewsFeeds might not registered on the server.");
                }
            }
        } catch (IOException e) {
            ReproLog.d("error in updateNewsFeeds(): " + e.getMessage());
            throw e;
        } catch (JSONException e) {
            ReproLog.d("error in updateNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("Response JSON error");
        } catch (NullPointerException e) {
            ReproLog.d("error in updateNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("Response JSON error");
        } catch (NetworkOnMainThreadException e) {
            ReproLog.d("error in updateNewsFeeds(): " + e.getMessage());
            throw new RuntimeException("This API should not be called on main thread.");
        }
    }
}
