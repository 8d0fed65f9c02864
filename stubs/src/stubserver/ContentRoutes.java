/*
 * Each route that register adds is a lambda that reads the call c, looks videos, mylists and users
 * up in the server's Store and builds its answer with Reply and Views. Lists are gathered here or
 * by Search and Ranking. They are then cut with Views.page and Views.hasNext (page and pageSize)
 * or Views.window, and rendered with store.viewer(c) so that per-viewer fields follow whoever is
 * signed in. uploads, playlist, frameItem and recommend are the helpers that several routes share.
 * AccountRoutes.user and LibraryRoutes.readableMylist do the id lookups that can end a request
 * with an error answer.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): what the stand-in server shows to browse: content frames
 * (io.FrameApiClient), recommendations (recommend2.RecommendClient), rankings (app.melrotia.MelroTiaRankingClient),
 * video search (search2.VideoSearchApi), playlists (playlist2.PlaylistClient), a user's videos and videos by id
 * (app.uservideos.UserVideosClient), highlight sections (app.highlight.VideoHighlightApi) and search suggestions.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    /**
     * Every route reads the one Store taken from the server, so state that other routes change in
     * it, such as the sessions AccountRoutes opens, is seen here on the next request.
     */
    static void register(StubServer server) {
        Store store = server.store;

        // The asked frames in the asked order; a frame the data set lacks comes back empty.
        server.route("GET", "/v2/bravano/frames.json", c -> {
            List<Object> frames = new ArrayList<>();
            for (String name : c.params("names")) {
                List<Object> items = new ArrayList<>();
                Object stored = store.data.frames.get(name);
                if (stored != null) {
                    // Stored items are rebuilt through frameItem on every request, so references
                    // resolve against the current store and the stored data is never handed out as
                    // is.
                    for (Map<String, Object> item : Data.list(stored)) items.add(frameItem(c, store, item));
                }
                frames.add(obj("name", name, "status", 200, "items", items));
            }
            return Reply.ok(obj("frames", frames));
        });

        // A fresh random recommendId is made on each call, so two identical requests never share
        // one.
        server.route("GET", "/v1/recommend", c -> Reply.ok(obj("recommendId", UUID.randomUUID().toString(), "items", recommend(c, store))));

        server.route("GET", "/v1/ranking/melrotia/settings", c ->
                Reply.ok(obj("settings", store.data.rankingSettings, "trendSettings", store.data.trendSettings)));

        // Ranking: the setting's genre and tag, registered within its term before asOf, by view count.
        server.route("GET", "/v1/ranking/melrotia/{id}", c -> {
            Map<String, Object> setting;
            // An id that is not a number is treated like an unknown one, so both end in 404;
            // AccountRoutes.user answers 400 for a non-number instead.
            try {
                setting = store.data.rankingSetting(Long.parseLong(c.pathParam(0)));
            } catch (NumberFormatException e) {
                setting = null;
            }
            if (setting == null) return Reply.error(404, "NOT_FOUND");
            List<Data.Video> ranked = Ranking.rank(store.data, setting);
            // Ranking pages default to 100 items, while search pages below default to 25.
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 100);
            return Reply.ok(obj("ranking", obj("setting", setting,
                    "videos", Views.videos(c, store, Views.page(ranked, page, pageSize), store.viewer(c)),
                    "hasNext", Views.hasNext(ranked, page, pageSize))));
        });

        server.route("GET", "/v2/search/video", c -> {
            List<Data.Video> found = Search.find(store, c);
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 25);
            // Genres are collected from every found video, not just the current page, and then
            // listed in the order of store.data.genres. A key missing there is dropped. Example:
            // found genres B and A, with data genres ordered A, B, C, gives A then B.
            Set<String> genreKeys = new LinkedHashSet<>();
            for (Data.Video v : found) genreKeys.add(v.genre);
            List<Object> genres = new ArrayList<>();
            for (String key : store.data.genres.keySet()) {
                if (genreKeys.contains(key)) genres.add(obj("key", key, "label", store.data.genres.get(key)));
            }
            // lockTag takes precedence over tag when both are given. totalCount counts everything
            // found, not only the returned page.
            return Reply.ok(obj("searchId", UUID.randomUUID().toString(), "keyword", c.param("keyword"),
                    "tag", c.param("lockTag") != null ? c.param("lockTag") : c.param("tag"), "genres", genres,
                    "items", Views.videos(c, store, Views.page(found, page, pageSize), store.viewer(c)),
                    "totalCount", found.size(), "hasNext", Views.hasNext(found, page, pageSize),
                    "additionals", obj("obvilixGroups", null, "waku", obj())));
        });

        server.route("GET", "/v1/playlist/search", c -> {
            // With neither keyword nor tag the title is null, which playlist turns into "", giving
            // the id value "search_video:".
            String title = c.param("keyword") != null ? c.param("keyword") : c.param("tag");
            return playlist(c, store, "search_video", title, "", Search.find(store, c), true);
        });

        server.route("GET", "/v1/playlist/user-uploaded/{id}", c -> {
            Data.User u = AccountRoutes.user(store, c.pathParam(0));
            List<Data.Video> videos = uploads(store, "user", String.valueOf(u.id));
            Search.sort(videos, c.param("sortKey"), c.param("sortOrder"));
            return playlist(c, store, "user_uploaded", u.nickname, u.nickname, videos, true);
        });

        server.route("GET", "/v1/playlist/mylist/{id}", c -> {
            Store.Mylist m = LibraryRoutes.readableMylist(store, c);
            List<Data.Video> videos = new ArrayList<>();
            // Items whose watchId no longer resolves to a video are skipped, so the playlist can
            // be shorter than the mylist. An unknown owner gives an empty owner name.
            for (Store.Item item : Views.sortItems(store, m.items, c.param("sortKey"), c.param("sortOrder"))) {
                Data.Video v = store.video(item.watchId);
                if (v != null) videos.add(v);
            }
            Data.User owner = store.users.get(m.owner);
            return playlist(c, store, "mylist", m.name, owner != null ? owner.nickname : "", videos, true);
        });

        // A playlist made of the given videos, in the given order.
        server.route("POST", "/v1/playlist/request", c -> {
            Map<String, Object> body = c.json();
            List<Data.Video> videos = new ArrayList<>();
            // watchIds is one comma-separated string. Ids are trimmed and kept in the given order,
            // ids matching no video are dropped, and paged is false, so pageSize and limit are
            // ignored.
            for (String id : String.valueOf(body.getOrDefault("watchIds", "")).split(",")) {
                Data.Video v = store.video(id.trim());
                if (v != null) videos.add(v);
            }
            return playlist(c, store, "request", String.valueOf(body.getOrDefault("title", "")), "", videos, false);
        });

        server.route("GET", "/v3/users/{id}/videos", c -> {
            Data.User u = AccountRoutes.user(store, c.pathParam(0));
            List<Data.Video> videos = uploads(store, "user", String.valueOf(u.id));
            Search.sort(videos, c.param("sortKey"), c.param("sortOrder"));
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 25);
            List<Object> items = new ArrayList<>();
            // Each video sits under "essential"; totalCount is the number of all the user's
            // uploads.
            for (Data.Video v : Views.page(videos, page, pageSize)) items.add(obj("essential", Views.video(c, store, v, store.viewer(c))));
            return Reply.ok(obj("totalCount", videos.size(), "items", items));
        });

        server.route("GET", "/v1/videos", c -> {
            List<Object> items = new ArrayList<>();
            // Ids that match no video are left out, and each kept item echoes the id as asked.
            for (String id : c.listParam("watchIds")) {
                Data.Video v = store.video(id);
                if (v != null) items.add(obj("watchId", id, "video", Views.video(c, store, v, store.viewer(c))));
            }
            return Reply.ok(obj("items", items));
        });

        // The chorus section of each video, in milliseconds: from 40 % in, 30 s long (or to the end).
        server.route("GET", "/v1/highlight-play/videos", c -> {
            List<Object> videos = new ArrayList<>();
            for (String id : c.listParam("videoIds")) {
                Data.Video v = store.video(id);
                if (v == null) continue;
                // Times are in milliseconds, with duration multiplied by 1000. Example: a 60 s
                // video gives start 24000 and end min(60000, 54000) = 54000, length 30000. A 40 s
                // video gives start 16000 and end 40000, length 24000. Unknown ids are skipped.
                long start = v.duration * 400, end = Math.min(v.duration * 1000, start + 30_000);
                videos.add(obj("videoId", id, "highlights", List.of(obj("startTime", start, "endTime", end, "sectionLength", end - start))));
            }
            return Reply.json(200, obj("videos", videos));
        });

        // Search suggestions: the known words and tags that start with (or contain) what was typed.
        server.route("GET", "/suggestion/complete/{word}", c -> {
            // Matching ignores case. The LinkedHashSet keeps the data set's suggest words first,
            // then video tags, with duplicates dropped. Prefix matches come before substring
            // matches, and at most 10 are returned. Example: typing "ab" over ["cab", "abc"] gives
            // ["abc", "cab"].
            String typed = c.pathParam(0).toLowerCase();
            Set<String> words = new LinkedHashSet<>(store.data.suggestWords);
            for (Data.Video v : store.data.videos.values()) words.addAll(v.tags);
            List<String> candidates = new ArrayList<>();
            for (String w : words) if (w.toLowerCase().startsWith(typed)) candidates.add(w);
            for (String w : words) if (!candidates.contains(w) && w.toLowerCase().contains(typed)) candidates.add(w);
            return Reply.json(200, obj("candidates", candidates.subList(0, Math.min(10, candidates.size()))));
        });
    }

    /** The uploads of an owner, newest first. */
    static List<Data.Video> uploads(Store store, String ownerType, String ownerId) {
        List<Data.Video> out = new ArrayList<>();
        for (Data.Video v : store.data.videos.values()) {
            // Both owner type and owner id must match, so an owner of another type with the same
            // id string is not mixed in.
            if (v.ownerType.equals(ownerType) && v.ownerId.equals(ownerId)) out.add(v);
        }
        out.sort(Comparator.comparing((Data.Video v) -> v.registeredAt).reversed());
        return out;
    }

    /** A playlist answer (playlist2.PlaylistParser), paged by page/pageSize or limit/offset when asked. */
    private static Reply playlist(Call c, Store store, String type, String title, String ownerName, List<Data.Video> videos, boolean paged) {
        // Paging applies only when the route allows it and the call gives pageSize or limit;
        // otherwise the whole list is returned.
        List<Data.Video> shown = paged && (c.param("pageSize") != null || c.param("limit") != null) ? Views.window(c, videos, 0) : videos;
        List<Object> items = new ArrayList<>();
        Long viewer = store.viewer(c);
        for (Data.Video v : shown) items.add(obj("watchId", v.id, "content", Views.video(c, store, v, viewer)));
        // The id value is type and title joined by a colon, for example "mylist:Favorites".
        String value = type + ":" + (title == null ? "" : title);
        return Reply.ok(obj("id", obj("type", type, "value", value), "meta", obj("title", title == null ? "" : title, "ownerName", ownerName),
                "items", items));
    }

    /** One frame item with its video and mylist references filled in, and image paths made absolute. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> frameItem(Call c, Store store, Map<String, Object> item) {
        Map<String, Object> values = obj();
        // The casts expect every item to have a values map whose entries are maps; any other shape
        // throws. Each value is copied into a new map, so removing the ref keys below leaves the
        // stored data set unchanged.
        for (Map.Entry<String, Object> e : ((Map<String, Object>) item.get("values")).entrySet()) {
            Map<String, Object> value = new java.util.LinkedHashMap<>((Map<String, Object>) e.getValue());
            if (value.containsKey("videoRef")) {
                // The ref key is removed even when it matches nothing, so an unresolved ref leaves
                // neither the ref nor a video key.
                Data.Video v = store.video((String) value.remove("videoRef"));
                if (v != null) value.put("video", Views.frameVideo(c, v));
            }
            if (value.containsKey("mylistRef")) {
                Store.Mylist m = store.mylists.get(Data.num(value.remove("mylistRef")));
                if (m != null) value.put("mylist", Views.frameMylist(c, store, m));
            }
            Object url = value.get("url");
            // A relative path such as "/img/a.png" becomes c.base followed by that path; absolute
            // URLs are kept as they are.
            if (url instanceof String && ((String) url).startsWith("/")) value.put("url", c.base + url);
            values.put(e.getKey(), value);
        }
        return obj("itemId", item.get("itemId"), "values", values);
    }

    /**
     * Recommendations. What an item's content is follows contentTypeFilter: "tag" gives tag names (trend tags),
     * "mylist" public mylists, anything else videos. With videoId, videos that share its tags come first; else the
     * videos most viewed lately. Muted owners are left out for a signed-in viewer.
     */
    private static List<Object> recommend(Call c, Store store) {
        String types = c.param("contentTypeFilter") == null ? "" : c.param("contentTypeFilter");
        List<Object> items = new ArrayList<>();
        // The "tag" check comes first, so a filter naming both tag and mylist returns only tags.
        // contains also matches these words inside longer filter values.
        if (types.contains("tag")) {
            for (String tag : store.data.trendTags) items.add(obj("id", tag, "content", tag));
            return items;
        }
        Long viewer = store.viewer(c);
        if (types.contains("mylist")) {
            for (Store.Mylist m : store.mylists.values()) {
                // Only public mylists are listed, and a signed-in viewer's own are left out.
                if (m.isPublic && (viewer == null || m.owner != viewer)) {
                    items.add(obj("id", String.valueOf(m.id), "content", Views.mylistSummary(c, store, m, viewer, 3)));
                }
            }
            return items;
        }
        Data.Video seed = c.param("videoId") == null ? null : store.video(c.param("videoId"));
        List<Data.Video> videos = new ArrayList<>(store.data.videos.values());
        // The seed video itself is removed, and so are videos whose "ownerType:ownerId" is in the
        // viewer's mutes.
        videos.removeIf(v -> v == seed || viewer != null && store.mutesOf(viewer).contains(v.ownerType + ":" + v.ownerId));
        // Views are divided by one plus the hours from registration to asOf, and negated so that
        // larger comes first. Example: 500 views at 4 h scores 100, which beats 1000 views at 19
        // h, which scores 50.
        Comparator<Data.Video> byRecentViews = Comparator.comparingDouble(
                v -> -v.view / (1.0 + java.time.Duration.between(v.registeredAt, store.data.asOf).toHours()));
        if (seed != null) {
            // With a seed, videos sharing no tag with it are dropped, and the rest are ordered by
            // shared tag count, then recent views. A seed without tags leaves nothing. An unknown
            // videoId gives no seed, so plain recent-views order applies.
            videos.removeIf(v -> v.tags.stream().noneMatch(seed.tags::contains));
            videos.sort(Comparator.comparingLong((Data.Video v) -> -v.tags.stream().filter(seed.tags::contains).count()).thenComparing(byRecentViews));
        } else {
            videos.sort(byRecentViews);
        }
        // At most 20 items are returned. The reason tag is the first tag, in the video's own tag
        // order, that the seed also has.
        for (Data.Video v : videos.subList(0, Math.min(20, videos.size()))) {
            Map<String, Object> item = obj("id", v.id, "content", Views.video(c, store, v, viewer));
            if (seed != null) {
                item.put("reason", obj("tag", v.tags.stream().filter(seed.tags::contains).findFirst().orElse(null)));
            }
            items.add(item);
        }
        return items;
    }
}
