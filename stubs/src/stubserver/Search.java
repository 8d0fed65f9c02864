package stubserver;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's servers (stubs/): video search of the stand-in server: filters the data set's videos by keyword
 * (every word in title, description, tags or owner name), tag, genres, duration, date and channel listing, and sorts
 * them by the asked key and order.
 */
final class Search {
    private Search() {
    }

    /** The videos that match the call's search parameters, sorted as it asks. */
    static List<Data.Video> find(Store store, Call c) {
        String keyword = c.param("keyword");
        String tag = c.param("lockTag") != null ? c.param("lockTag") : c.param("tag");
        List<String> genres = c.listParam("genres");
        int minDuration = c.intParam("minDuration", -1);
        int maxDuration = c.intParam("maxDuration", -1);
        OffsetDateTime minDate = date(c.param("minRegisteredAt"));
        OffsetDateTime maxDate = date(c.param("maxRegisteredAt"));
        String channels = c.param("channelVideoListingStatus");

        List<Data.Video> out = new ArrayList<>();
        for (Data.Video v : store.data.videos.values()) {
            if (keyword != null && !matchesKeyword(store, v, keyword)) continue;
            if (tag != null && v.tags.stream().noneMatch(t -> t.equalsIgnoreCase(tag.trim()))) continue;
            if (!genres.isEmpty() && !genres.contains(v.genre)) continue;
            if (minDuration >= 0 && v.duration < minDuration) continue;
            if (maxDuration >= 0 && v.duration > maxDuration) continue;
            if (minDate != null && v.registeredAt.isBefore(minDate)) continue;
            if (maxDate != null && v.registeredAt.isAfter(maxDate)) continue;
            boolean channel = "channel".equals(v.ownerType);
            if ("excluded".equals(channels) && channel) continue;
            if ("only".equals(channels) && !channel) continue;
            out.add(v);
        }
        sort(out, c.param("sortKey"), c.param("sortOrder"));
        return out;
    }

    static boolean matchesKeyword(Store store, Data.Video v, String keyword) {
        StringBuilder text = new StringBuilder(v.title).append(' ').append(v.description);
        for (String t : v.tags) text.append(' ').append(t);
        text.append(' ').append(ownerName(store, v));
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("[\\s　]+")) {
            if (!word.isEmpty() && !haystack.contains(word)) return false;
        }
        return true;
    }

    private static String ownerName(Store store, Data.Video v) {
        if ("channel".equals(v.ownerType)) {
            Data.Channel ch = store.data.channels.get(v.ownerId);
            return ch != null ? ch.name : "";
        }
        Data.User u = store.users.get(Long.parseLong(v.ownerId));
        return u != null ? u.nickname : "";
    }

    /** Sorts by key (default registeredAt), descending unless order is "asc". */
    static void sort(List<Data.Video> list, String key, String order) {
        list.sort(comparator(key).thenComparing(v -> v.id));
        if (!"asc".equals(order)) Collections.reverse(list);
    }

    /** Ascending comparator of a sort key the app sends (search and mylist keys). */
    static Comparator<Data.Video> comparator(String key) {
        switch (key == null ? "" : key) {
            case "viewCount":
            case "personalized":
                return Comparator.comparingLong(v -> v.view);
            case "commentCount":
                return Comparator.comparingLong(v -> v.comment);
            case "likeCount":
                return Comparator.comparingLong(v -> v.like);
            case "mylistCount":
                return Comparator.comparingLong(v -> v.mylist);
            case "duration":
                return Comparator.comparingLong(v -> v.duration);
            case "title":
                return Comparator.comparing(v -> v.title);
            case "hot":
            case "hotMylist":
                return Comparator.comparingDouble(v -> (double) v.mylist / Math.max(1, v.view));
            case "lastCommentTime":
            case "registeredAt":
            default:
                return Comparator.comparing(v -> v.registeredAt);
        }
    }

    private static OffsetDateTime date(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            return OffsetDateTime.parse(value);
        } catch (RuntimeException e) {
            throw Reply.fail(400, "INVALID_PARAMETER");
        }
    }
}
