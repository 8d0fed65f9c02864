package stubserver;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): the JSON shapes of the stand-in server's answers, as the app's own parsers
 * read them (app.uservideos.VideoParser, mylist2.*Parser, user2.UserDetailParser, io.FrameParser...).
 */
final class Views {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private Views() {
    }

    static String time(OffsetDateTime t) {
        return t.format(TIME);
    }

    static String thumbnail(Call c, String videoId) {
        return c.base + "/stub/thumbnails/" + videoId + ".png";
    }

    static String icon(Call c, String ownerKey) {
        return c.base + "/stub/icons/" + ownerKey.replace(':', '-') + ".png";
    }

    static String watchUrl(Call c, String videoId) {
        return c.base + "/watch/" + videoId;
    }

    /** The owner of a video or mylist: {"ownerType":"user"|"channel","id","name","iconUrl"}. */
    static Map<String, Object> owner(Call c, Store store, String type, String id) {
        String name;
        if ("channel".equals(type)) {
            Data.Channel ch = store.data.channels.get(id);
            name = ch != null ? ch.name : "";
        } else {
            Data.User u = store.users.get(Long.parseLong(id));
            name = u != null ? u.nickname : "";
        }
        return obj("ownerType", type, "id", id, "name", name, "iconUrl", icon(c, type + ":" + id));
    }

    /** A video as app.uservideos.VideoParser reads it; isMuted and playbackPosition are the viewer's. */
    static Map<String, Object> video(Call c, Store store, Data.Video v, Long viewer) {
        String thumb = thumbnail(c, v.id);
        Map<String, Object> json = obj(
                "type", "essential",
                "id", v.id,
                "title", v.title,
                "registeredAt", time(v.registeredAt),
                "count", obj("view", v.view, "comment", v.comment, "mylist", v.mylist, "like", likes(store, v)),
                "thumbnail", obj("url", thumb, "middleUrl", thumb + "?size=M", "largeUrl", thumb + "?size=L",
                        "listingUrl", thumb + "?size=listing", "nHdUrl", thumb + "?size=nHd"),
                "duration", v.duration,
                "shortDescription", v.description,
                "latestCommentSummary", v.lastComment,
                "isChannelVideo", "channel".equals(v.ownerType),
                "isPaymentRequired", false,
                "9d091f87", false,
                "acf68865", false,
                "owner", owner(c, store, v.ownerType, v.ownerId),
                "requireSensitiveMasking", false,
                "isMuted", viewer != null && store.mutesOf(viewer).contains(v.ownerType + ":" + v.ownerId));
        if (viewer != null) {
            Store.Play play = store.playsOf(viewer).get(v.id);
            if (play != null) json.put("playbackPosition", play.position);
        }
        return json;
    }

    /** The data set's like count and the likes given through the API. */
    static long likes(Store store, Data.Video v) {
        long n = v.like;
        for (List<Store.Like> list : store.likes.values()) {
            for (Store.Like like : list) {
                if (like.videoId.equals(v.id)) n++;
            }
        }
        return n;
    }

    static List<Object> videos(Call c, Store store, List<Data.Video> list, Long viewer) {
        List<Object> out = new ArrayList<>();
        for (Data.Video v : list) out.add(video(c, store, v, viewer));
        return out;
    }

    /** A video as a frame's video column holds it (io.FrameParser.parseVideo). */
    static Map<String, Object> frameVideo(Call c, Data.Video v) {
        return obj("id", v.id, "title", v.title, "thumbnailUrl", thumbnail(c, v.id), "middleThumbnailUrl", thumbnail(c, v.id) + "?size=M",
                "viewCounter", v.view, "mylistCounter", v.mylist, "commentCounter", v.comment, "lengthSeconds", v.duration,
                "startTime", time(v.registeredAt), "lastResBody", v.lastComment, "url", watchUrl(c, v.id));
    }

    /** A mylist as a frame's mylist column holds it (io.FrameParser.parseMylist). */
    static Map<String, Object> frameMylist(Call c, Store store, Store.Mylist m) {
        List<Object> videos = new ArrayList<>();
        for (Store.Item item : m.items) {
            Data.Video v = store.video(item.watchId);
            if (v == null) continue;
            String thumb = thumbnail(c, v.id);
            videos.add(obj("id", v.id, "title", v.title, "commentCounter", v.comment, "viewCounter", v.view,
                    "mylistCounter", v.mylist, "lastResBody", v.lastComment, "lengthSeconds", v.duration,
                    "largeThumbnailUrl", thumb + "?size=L", "middleThumbnailUrl", thumb + "?size=M", "thumbnailUrl", thumb,
                    "url", watchUrl(c, v.id)));
        }
        Data.User owner = store.users.get(m.owner);
        return obj("id", m.id, "name", m.name, "count", m.items.size(), "public", m.isPublic ? 1 : 0, "userId", m.owner,
                "nickname", owner != null ? owner.nickname : "", "url", c.base + "/mylist/" + m.id, "videos", videos);
    }

    /** A mylist or watch-later entry (mylist2.MylistItemParser, app.watchlater.WatchLaterParser). */
    static Map<String, Object> item(Call c, Store store, Store.Item item, Long viewer) {
        Data.Video v = store.video(item.watchId);
        return obj("itemId", item.itemId, "watchId", item.watchId, "description", item.memo, "decoratedDescriptionHtml", item.memo,
                "memo", item.memo, "decoratedMemoHtml", item.memo, "addedAt", time(item.addedAt),
                "status", v != null ? "public" : "deleted", "video", v != null ? video(c, store, v, viewer) : null);
    }

    /** mylist2.MylistSummaryParser's shape, with up to sampleCount sample items. */
    static Map<String, Object> mylistSummary(Call c, Store store, Store.Mylist m, Long viewer, int sampleCount) {
        List<Object> samples = new ArrayList<>();
        for (Store.Item item : sortItems(store, m.items, m.defaultSortKey, m.defaultSortOrder)) {
            if (samples.size() >= sampleCount) break;
            samples.add(item(c, store, item, viewer));
        }
        return obj("id", m.id, "name", m.name, "description", m.description, "decoratedDescriptionHtml", m.description,
                "isPublic", m.isPublic, "defaultSortKey", m.defaultSortKey, "defaultSortOrder", m.defaultSortOrder,
                "itemsCount", m.items.size(), "owner", owner(c, store, "user", String.valueOf(m.owner)),
                "sampleItems", samples, "createdAt", time(m.createdAt), "followerCount", m.followerCount,
                "isFollowing", viewer != null && store.followingMylistsOf(viewer).contains(m.id));
    }

    /** The entries of a mylist or watch later in the asked order. */
    static List<Store.Item> sortItems(Store store, List<Store.Item> items, String key, String order) {
        List<Store.Item> sorted = new ArrayList<>(items);
        Comparator<Store.Item> byAdded = Comparator.comparing(i -> i.addedAt);
        Comparator<Store.Item> cmp;
        if (key == null || "addedAt".equals(key)) {
            cmp = byAdded;
        } else if ("memo".equals(key)) {
            cmp = Comparator.comparing(i -> i.memo);
        } else {
            Comparator<Data.Video> byVideo = Search.comparator(key);
            cmp = (a, b) -> {
                Data.Video va = store.video(a.watchId), vb = store.video(b.watchId);
                if (va == null || vb == null) return Boolean.compare(va == null, vb == null);
                return byVideo.compare(va, vb);
            };
        }
        sorted.sort(cmp.thenComparing(byAdded));
        if (!"asc".equals(order)) Collections.reverse(sorted);
        return sorted;
    }

    /** A user as user2.UserDetailParser reads it. */
    static Map<String, Object> userDetail(Call c, Store store, Data.User u) {
        List<Object> sns = new ArrayList<>();
        for (Map<String, Object> s : u.sns) {
            sns.add(obj("type", s.get("type"), "label", s.get("label"), "iconUrl", c.base + "/stub/icons/sns-" + s.get("type") + ".png",
                    "screenName", s.get("screenName"), "url", s.get("url")));
        }
        int followers = u.followerCount;
        for (Map.Entry<Long, java.util.Set<Long>> e : store.followingUsers.entrySet()) {
            Data.User follower = store.users.get(e.getKey());
            boolean inData = follower != null && follower.following.contains(u.id);
            if (e.getValue().contains(u.id) && !inData) followers++;
            if (!e.getValue().contains(u.id) && inData) followers--;
        }
        int level = Math.max(1, u.level);
        return obj("id", u.id, "nickname", u.nickname,
                "icons", obj("small", icon(c, "user:" + u.id) + "?size=S", "large", icon(c, "user:" + u.id)),
                "isPremium", store.isPaid(u.id), "description", u.description, "strippedDescription", u.description,
                "registeredVersion", "stub", "followerCount", followers, "followeeCount", u.followeeCount - u.following.size() + store.followingUsersOf(u.id).size(),
                "userLevel", obj("currentLevel", level, "nextLevelThresholdExperience", level * 1000 + 1000,
                        "currentLevelExperience", level * 1000, "nextLevelExperience", 1000),
                "sns", sns, "isNicorepoReadable", true);
    }

    /** The part of a list a call asks for: by limit and offset when it gives both, else by page and pageSize. */
    static <T> List<T> window(Call c, List<T> list, int defaultPageSize) {
        if (c.param("limit") != null && c.param("offset") != null) {
            int offset = Math.min(list.size(), Math.max(0, c.intParam("offset", 0)));
            return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + Math.max(0, c.intParam("limit", 0)))));
        }
        return page(list, c.intParam("page", 1), c.intParam("pageSize", defaultPageSize));
    }

    static boolean windowHasNext(Call c, List<?> list, int defaultPageSize) {
        if (c.param("limit") != null && c.param("offset") != null) {
            return c.intParam("offset", 0) + c.intParam("limit", 0) < list.size();
        }
        return hasNext(list, c.intParam("page", 1), c.intParam("pageSize", defaultPageSize));
    }

    /** A page of a list (page counts from 1). */
    static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        if (pageSize <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    static boolean hasNext(List<?> list, int page, int pageSize) {
        return pageSize > 0 && (long) Math.max(page, 1) * pageSize < list.size();
    }
}
