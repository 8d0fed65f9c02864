/*
 * Registers, on one StubServer, a handler for each path the older client calls. Each handler reads
 * the Call and answers from the server's shared Store and data set. Mylist handlers change the
 * Store's mylists in place. Copy counts are kept only in a map that the two copycount handlers
 * share. Owner checks go through own, and thread ids are turned back into videos by byThread,
 * which scans every video. The video and mylist helpers build the JSON shapes that several routes
 * return.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): the APIs of the older Java version (jp/solveren/melrotia/api: the gadget and
 * user gadget APIs, video search by tag or keyword and the search API, login, the public user API, guest mylists,
 * trends, mylist groups and copy counts, watch counts and banner ads), answered from the same data set and store as
 * the new version's. Its session is the SP_SESSION_KEY cookie that its login gives; a video's thread id is the number
 * in its id (sm1001: 1001).
 */
final class OldRoutes {
    /** The old version's DateTime format (DateTimeUtils.createIsoFormatter). */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    private OldRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        Map<Long, Long> copyCounts = new HashMap<>();

        // Login with mail address and password (Simple XML: solveren_user_response).
        server.route("POST", "/api/v1/login", c -> {
            for (Data.User u : store.users.values()) {
                if (u.mail != null && u.mail.equals(c.param("mail_tel")) && u.password != null && u.password.equals(c.param("password"))) {
                    return xml("<solveren_user_response status=\"ok\"><session_key>" + store.openSession(u.id) + "</session_key>"
                            + "<expire>" + Views.time(Store.now().plusDays(30)) + "</expire><user_id>" + u.id + "</user_id></solveren_user_response>");
                }
            }
            return xml("<solveren_user_response status=\"fail\"><error><code>1</code><description>mail address or password is wrong</description></error></solveren_user_response>");
        });

        server.route("GET", "/user.json", c -> {
            Data.User u = store.users.get(store.me(c));
            return Reply.json(200, obj("meta", obj("status", 200), "data", obj("userId", String.valueOf(u.id), "nickname", u.nickname,
                    "area", "JP", "language", "ja-jp", "timezone", "Asia/Tokyo",
                    "premium", obj("type", store.isPaid(u.id) ? "premium" : "regular"))));
        });

        server.route("GET", "/hello", c -> Reply.json(200, obj()));
        server.route("GET", "/info", c -> Reply.json(200, obj("items", List.of())));

        server.route("GET", "/video/categories", c -> {
            List<Object> categories = new ArrayList<>();
            categories.add(obj("id", "all", "tagId", "総合"));
            store.data.genres.forEach((key, label) -> categories.add(obj("id", key, "tagId", label)));
            return Reply.json(200, categories);
        });

        server.route("GET", "/video/videos/by_ranking", c -> {
            String span = c.param("span") == null ? "daily" : c.param("span");
            String term = "daily".equals(span) ? "24h" : "weekly".equals(span) ? "week" : "monthly".equals(span) ? "month" : "total";
            String category = c.param("category") == null ? "all" : c.param("category");
            List<Data.Video> ranked = Ranking.rank(store.data, obj("genre", obj("key", category), "term", term));
            List<Object> items = new ArrayList<>();
            for (Data.Video v : ranked) {
                Map<String, Object> count = obj("commentCount", v.comment, "myListCount", v.mylist, "viewCount", v.view);
                items.add(obj("hourly", count, "daily", count, "weekly", count, "monthly", count, "total", count, "video", video(c, store, v)));
            }
            return Reply.json(200, obj("items", items, "page", 1, "total", items.size()));
        });

        server.route("GET", "/video/videos/{id}", c -> {
            Data.Video v = store.video(c.pathParam(0));
            return v == null ? Reply.json(404, obj("code", "OBJECT NOT FOUND")) : Reply.json(200, video(c, store, v));
        });

        server.route("GET", "/channel/{id}", c -> {
            String id = c.pathParam(0);
            Data.Channel ch = store.data.channels.get(id.startsWith("ch") ? id : "ch" + id);
            if (ch == null) return Reply.json(404, obj("code", "OBJECT NOT FOUND"));
            String when = TIME.format(store.data.asOf);
            return Reply.json(200, obj("id", ch.id.substring(2), "name", ch.name, "description", ch.description, "isPublic", true,
                    "channelType", "official", "isOfficial", true, "isHidden", false, "ownerId", 0, "domain", ch.id,
                    "createTime", when, "updateTime", when, "isMobile", true, "categoryName", "", "globalId", ch.id,
                    "thumbnailUrl", Views.icon(c, "channel:" + ch.id), "thumbnailSmallUrl", Views.icon(c, "channel:" + ch.id) + "?size=S",
                    "isAdult", false));
        });

        server.route("GET", "/user/profiles/{id}/nickname", c ->
                Reply.json(200, obj("nickname", AccountRoutes.user(store, c.pathParam(0)).nickname)));

        server.route("GET", "/check/melrotia_android/mylist/{whose}/{id}", c -> {
            boolean known = c.pathParam(1).matches("\\d+") && store.mylists.containsKey(Long.parseLong(c.pathParam(1)));
            return known ? Reply.json(200, obj()) : Reply.json(404, obj("code", "OBJECT NOT FOUND"));
        });

        server.route("GET", "/user/self", c -> {
            Data.User u = store.users.get(store.me(c));
            return Reply.json(200, obj("id", u.id, "nickname", u.nickname, "isUserPremium", store.isPaid(u.id),
                    "thumbnailUrl", Views.icon(c, "user:" + u.id), "isProfileEmpty", false));
        });

        server.route("GET", "/user/mylists", c -> {
            Long viewer = store.viewer(c);
            long owner = c.param("userId") != null ? AccountRoutes.user(store, c.param("userId")).id : store.me(c);
            List<Object> mylists = new ArrayList<>();
            for (Store.Mylist m : store.mylists.values()) {
                if (m.owner == owner && (m.isPublic || viewer != null && viewer == owner)) mylists.add(mylist(c, store, m, Integer.MAX_VALUE));
            }
            return Reply.json(200, mylists);
        });

        server.route("GET", "/user/mylists/{id}", c -> Reply.json(200,
                mylist(c, store, LibraryRoutes.readableMylist(store, c), c.intParam("pageSize", Integer.MAX_VALUE))));

        server.route("POST", "/user/mylists", c -> {
            Store.Mylist m = store.newMylist(store.me(c));
            m.name = c.param("name") == null ? "" : c.param("name");
            m.description = "";
            if (m.name.trim().isEmpty()) return Reply.json(400, obj("code", "INVALID_PARAMETER"));
            return Reply.json(200, obj("id", m.id));
        });

        server.route("PUT", "/user/mylists/{id}", c -> {
            Store.Mylist m = own(store, c);
            if (c.param("name") != null) m.name = c.param("name");
            if (c.param("isPublic") != null) m.isPublic = Boolean.parseBoolean(c.param("isPublic"));
            return Reply.json(200, obj());
        });

        server.route("DELETE", "/user/mylists/{id}", c -> {
            store.mylists.remove(own(store, c).id);
            return Reply.json(200, obj());
        });

        server.route("POST", "/user/mylists/{id}/entries", c -> {
            Store.Mylist m = own(store, c);
            Data.Video v = byThread(store, c.param("threadId"));
            if (m.items.stream().anyMatch(i -> i.watchId.equals(v.id))) return Reply.json(409, obj("code", "Conflict"));
            m.items.add(store.newItem(v.id, ""));
            return Reply.json(200, obj());
        });

        server.route("DELETE", "/user/mylists/{id}/entries/{thread}", c -> {
            Store.Mylist m = own(store, c);
            Data.Video v = byThread(store, c.pathParam(1));
            if (!m.items.removeIf(i -> i.watchId.equals(v.id))) return Reply.json(404, obj("code", "OBJECT NOT FOUND"));
            return Reply.json(200, obj());
        });

        // Moves entries (by thread id) between own mylists: matches are the ones found, duplicates already in the target.
        server.route("POST", "/user/mylists/move", c -> {
            long me = store.me(c);
            Store.Mylist from = store.mylists.get((long) c.intParam("from", -1));
            Store.Mylist to = store.mylists.get((long) c.intParam("to", -1));
            if (from == null || to == null || from.owner != me || to.owner != me) return Reply.json(404, obj("code", "OBJECT NOT FOUND"));
            List<Long> matches = new ArrayList<>(), moved = new ArrayList<>(), duplicates = new ArrayList<>();
            List<String> threads = c.params("threadIds[]");
            for (Iterator<Store.Item> it = from.items.iterator(); it.hasNext(); ) {
                Store.Item item = it.next();
                long thread = threadId(item.watchId);
                if (!threads.contains(String.valueOf(thread))) continue;
                matches.add(thread);
                if (to.items.stream().anyMatch(i -> i.watchId.equals(item.watchId))) {
                    duplicates.add(thread);
                    continue;
                }
                to.items.add(store.newItem(item.watchId, item.memo));
                it.remove();
                moved.add(thread);
            }
            return Reply.json(200, obj("matches", matches, "moved", moved, "duplicates", duplicates));
        });

        // Search by tag or keyword (pages from 0; sort keys view_counter, comment_counter, ...).
        for (String by : new String[]{"tag", "keyword"}) {
            server.route("GET", "/v1/gadget/video/videos/by_" + by, c -> {
                List<Data.Video> found = new ArrayList<>();
                String value = c.param(by) == null ? "" : c.param(by);
                for (Data.Video v : store.data.videos.values()) {
                    boolean hit = "tag".equals(by) ? v.tags.stream().anyMatch(t -> t.equalsIgnoreCase(value)) : Search.matchesKeyword(store, v, value);
                    if (hit) found.add(v);
                }
                Search.sort(found, sortKey(c.param("sortKeyTypeCode")), c.param("sortOrderTypeCode"));
                int page = c.intParam("page", 0), pageSize = c.intParam("pageSize", 100);
                List<Object> items = new ArrayList<>();
                for (Data.Video v : Views.page(found, page + 1, pageSize)) items.add(video(c, store, v));
                return Reply.json(200, obj("items", items, "page", page, "total", found.size(),
                        "next", Views.hasNext(found, page + 1, pageSize) ? (Object) (long) (page + 1) : null,
                        "prev", page > 0 ? (Object) (long) (page - 1) : null));
            });
        }

        server.route("POST", "/v1/user/actions/watch-events/nonmember.json", c -> {
            store.log(c.path, c.body);
            return Reply.json(200, obj());
        });

        // The search API: newline-separated chunks, stats (the total) then hits.
        server.route("POST", "/api", c -> {
            Map<String, Object> q = c.json();
            String query = q.get("query") == null ? "" : q.get("query").toString();
            boolean exactTag = String.valueOf(q.get("search")).contains("tags_exact");
            List<Data.Video> found = new ArrayList<>();
            for (Data.Video v : store.data.videos.values()) {
                if (exactTag ? v.tags.stream().anyMatch(t -> t.equalsIgnoreCase(query)) : Search.matchesKeyword(store, v, query)) found.add(v);
            }
            Search.sort(found, sortKey(q.get("sortBy") == null ? null : q.get("sortBy").toString()), q.get("order") == null ? null : q.get("order").toString());
            int from = (int) Data.num(q.getOrDefault("from", 0L)), size = (int) Data.num(q.getOrDefault("size", 100L));
            List<Object> rows = new ArrayList<>();
            for (Data.Video v : found.subList(Math.min(from, found.size()), Math.min(found.size(), from + size))) {
                rows.add(obj("cmsid", v.id, "thumbnailUrl", Views.thumbnail(c, v.id), "title", v.title, "viewCounter", v.view,
                        "mylistCounter", v.mylist, "commentCounter", v.comment, "length_seconds", v.duration));
            }
            String body = Json.write(obj("type", "STATS", "endofstream", false, "values", List.of(obj("total", found.size())))) + "\n"
                    + Json.write(obj("type", "HITS", "endofstream", false, "values", rows)) + "\n"
                    + Json.write(obj("type", "HITS", "endofstream", true, "values", List.of()));
            return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        });

        // A mylist as guests see it (the same shape as the new version's mylist page).
        server.route("GET", "/v2/mylists/{id}", c -> LibraryRoutes.mylistPage(c, store, LibraryRoutes.readableMylist(store, c)));

        // Trend videos: the most viewed of the last week.
        server.route("GET", "/get/trends", c -> {
            List<Object> trends = new ArrayList<>();
            for (Data.Video v : Ranking.rank(store.data, obj("genre", obj("key", "all"), "term", "week"))) {
                trends.add(obj("smcode", v.id, "title", v.title, "total", v.view));
            }
            return Reply.json(200, trends);
        });

        // The public mylists that hold a video.
        server.route("GET", "/get/mylistgroup", c -> {
            String videoId = c.param("video_id");
            List<Object> groups = new ArrayList<>();
            for (Store.Mylist m : store.mylists.values()) {
                if (!m.isPublic || m.items.stream().noneMatch(i -> i.watchId.equals(videoId))) continue;
                List<Object> thumbnails = new ArrayList<>();
                for (Store.Item i : m.items) thumbnails.add(obj("deleted", 0, "id", i.watchId, "thumbnail_url", Views.thumbnail(c, i.watchId)));
                groups.add(obj("id", m.id, "item", m.items.size(), "thumbnails", thumbnails, "name", m.name));
            }
            int from = c.intParam("from", 0), limit = c.intParam("limit", 20);
            List<Object> shown = groups.subList(Math.min(from, groups.size()), Math.min(groups.size(), from + limit));
            return Reply.json(200, obj("data_count", shown.size(), "groups", shown, "total_count", groups.size()));
        });

        // How often a mylist was copied into the app.
        server.route("GET", "/copycount/{id}", c -> Reply.json(200, obj("count", copyCounts.getOrDefault((long) Long.parseLong(c.pathParam(0)), 0L))));
        server.route("POST", "/copycount/{id}/{nicosid}", c -> {
            copyCounts.merge(Long.parseLong(c.pathParam(0)), 1L, Long::sum);
            return Reply.json(200, obj());
        });

        server.route("GET", "/track/song/{id}/{title}", c -> {
            store.log(c.path, obj("id", c.pathParam(0), "title", c.pathParam(1)));
            return Reply.json(200, obj());
        });

        server.route("POST", "/api/melrotia/record_watch_counts", c -> {
            store.log(c.path, c.params());
            return Reply.json(200, obj("result", "ok"));
        });

        server.route("GET", "/api/OxBannerService/v1/getAdvertisementsAndLogImpressionForSpApp.json", c -> Reply.json(200, obj("data", List.of())));
    }

    private static Reply xml(String body) {
        return new Reply(200, "application/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    /** The new version's sort key for the old ones. */
    private static String sortKey(String old) {
        switch (old == null ? "" : old) {
            case "comment_counter": return "commentCount";
            case "last_comment_time": return "lastCommentTime";
            case "mylist_counter": return "mylistCount";
            case "length_seconds": return "duration";
            case "start_time": return "registeredAt";
            default: return "viewCount";
        }
    }

    static long threadId(String videoId) {
        return Long.parseLong(videoId.replaceAll("\\D", ""));
    }

    private static Data.Video byThread(Store store, String thread) {
        for (Data.Video v : store.data.videos.values()) {
            if (String.valueOf(threadId(v.id)).equals(thread)) return v;
        }
        throw Reply.fail(404, "NOT_FOUND");
    }

    private static Store.Mylist own(Store store, Call c) {
        long me = store.me(c);
        Store.Mylist m = c.pathParam(0).matches("\\d+") ? store.mylists.get(Long.parseLong(c.pathParam(0))) : null;
        if (m == null) throw new Reply.Failure(Reply.json(404, obj("code", "OBJECT NOT FOUND")));
        if (m.owner != me) throw new Reply.Failure(Reply.json(401, obj("code", "Unauthorized")));
        return m;
    }

    /** A video as the old version's gadget Video reads it. */
    static Map<String, Object> video(Call c, Store store, Data.Video v) {
        boolean channel = "channel".equals(v.ownerType);
        String when = TIME.format(v.registeredAt);
        List<Object> tags = new ArrayList<>();
        for (String t : v.tags) tags.add(obj("name", t, "isLocked", store.data.lockedTags.getOrDefault(t, false)));
        Map<String, Object> thread = obj("commentCount", v.comment, "id", threadId(v.id), "videoId", v.id);
        return obj("id", v.id, "userId", channel ? null : Long.parseLong(v.ownerId), "isHiddenUserId", false, "isDeleted", false,
                "title", v.title, "description", v.description, "lengthInSeconds", v.duration, "movieType", "mp4",
                "url", Views.watchUrl(c, v.id), "thumbnailUrl", Views.thumbnail(c, v.id), "thumbnailLargeUrl", Views.thumbnail(c, v.id) + "?size=L",
                "uploadTime", when, "updateTime", when, "firstRetrieve", when, "defaultThreadId", String.valueOf(threadId(v.id)),
                "viewCount", v.view, "myListCount", v.mylist, "serverId", 1, "hasOwnerThread", false, "tags", tags, "playable", true,
                "thread", thread, "channelThread", channel ? thread : null,
                "videoOptions", channel ? obj("channelId", v.ownerId.substring(2)) : null);
    }

    /** A mylist as the old version's gadget Mylist reads it, with up to pageSize entries. */
    private static Map<String, Object> mylist(Call c, Store store, Store.Mylist m, int pageSize) {
        List<Object> entries = new ArrayList<>();
        for (Store.Item item : Views.sortItems(store, m.items, m.defaultSortKey, m.defaultSortOrder)) {
            if (entries.size() >= pageSize) break;
            Data.Video v = store.video(item.watchId);
            if (v != null) entries.add(obj("video", video(c, store, v)));
        }
        return obj("id", m.id, "name", m.name, "description", m.description, "isPublic", m.isPublic, "isDefault", false,
                "userId", m.owner, "myListEntries", obj("items", entries, "total", m.items.size()));
    }
}
