/*
 * register binds each method and path to a handler that finds the caller through Store.me or
 * Store.viewer and then reads or changes the per-user lists and sets held in Store. A repeated
 * like, mylist item, mylist follow or user follow answers 200 instead of 201, while a repeated
 * watch-later item answers 409. Mylist handlers look up the mylist through mylist and then either
 * readableMylist or ownMylist, which fail with 400 for a non-numeric id, 404 for an unknown one
 * and 403 for someone else's. Mutes are kept as "user:ID" or "channel:chID" keys, capped at 100
 * per user, and their errors are rewrapped as follow-API {"code","message"} bodies.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): what a signed-in user keeps on the stand-in server, stored in memory and read
 * back: likes (app.likes.LikeService), watch later (app.watchlater.WatchLaterRepository), mylists and their items,
 * followed mylists (evnotec.following.MylistFollowClient), followed users (evnotec.following.FollowingUserClient)
 * and muted owners (app.mute3.MuteApi and follow.FollowApiClient, which MuteService uses to mute).
 */
final class LibraryRoutes {
    private LibraryRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Likes: a new like answers 200 with the owner's thanks (app.likes.LikeResponseParser); a repeat changes nothing.
        server.route("POST", "/v1/users/me/likes/items", c -> {
            long me = store.me(c);
            Data.Video v = video(store, c.param("videoId"));
            List<Store.Like> likes = store.likesOf(me);
            if (likes.stream().noneMatch(l -> l.videoId.equals(v.id))) {
                likes.add(0, new Store.Like(v.id, Store.now()));
                return Reply.ok(obj("thanksMessage", "いいねありがとうございます！"));
            }
            return Reply.ok(obj());
        });

        server.route("DELETE", "/v1/users/me/likes/items", c -> {
            long me = store.me(c);
            String videoId = c.param("videoId");
            if (!store.likesOf(me).removeIf(l -> l.videoId.equals(videoId))) return Reply.error(404, "NOT_FOUND");
            return Reply.ok(obj());
        });

        server.route("GET", "/v1/users/me/likes", c -> {
            long me = store.me(c);
            List<Store.Like> likes = store.likesOf(me);
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 25);
            List<Object> items = new ArrayList<>();
            for (Store.Like like : Views.page(likes, page, pageSize)) {
                Data.Video v = store.video(like.videoId);
                items.add(obj("status", "public", "likedAt", Views.time(like.likedAt), "thanksMessage", null,
                        "video", Views.video(c, store, v, me)));
            }
            return Reply.ok(obj("items", items, "summary", obj("hasNext", Views.hasNext(likes, page, pageSize), "canGetNextPage", true)));
        });

        // Watch later (form body watchId, memo; app.watchlater.WatchLaterParser reads data.watchLater).
        server.route("POST", "/v1/users/me/watch-later", c -> {
            long me = store.me(c);
            Data.Video v = video(store, c.param("watchId"));
            List<Store.Item> list = store.watchLaterOf(me);
            if (list.stream().anyMatch(i -> i.watchId.equals(v.id))) return Reply.error(409, "CONFLICT");
            list.add(store.newItem(v.id, c.param("memo") == null ? "" : c.param("memo")));
            return Reply.data(201, obj());
        });

        server.route("DELETE", "/v1/users/me/watch-later", c -> {
            long me = store.me(c);
            List<String> ids = c.listParam("itemIds");
            store.watchLaterOf(me).removeIf(i -> ids.contains(String.valueOf(i.itemId)));
            return Reply.ok(obj());
        });

        server.route("GET", "/v1/users/me/watch-later", c -> {
            long me = store.me(c);
            List<Store.Item> sorted = Views.sortItems(store, store.watchLaterOf(me), c.param("sortKey"), c.param("sortOrder"));
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 100);
            List<Object> items = new ArrayList<>();
            for (Store.Item item : Views.page(sorted, page, pageSize)) items.add(Views.item(c, store, item, me));
            return Reply.ok(obj("watchLater", obj("totalCount", sorted.size(), "hasNext", Views.hasNext(sorted, page, pageSize),
                    "items", items, "hasInvisibleItems", false)));
        });

        // Mylists: a user's public ones (all of them for the user itself), one mylist's page of items.
        server.route("GET", "/v1/users/{id}/mylists", c -> {
            Long viewer = store.viewer(c);
            long owner = "me".equals(c.pathParam(0)) ? store.me(c) : AccountRoutes.user(store, c.pathParam(0)).id;
            int samples = c.intParam("sampleItemCount", 0);
            List<Store.Mylist> shown = new ArrayList<>();
            for (Store.Mylist m : store.mylists.values()) {
                if (m.owner == owner && (m.isPublic || viewer != null && viewer == owner)) shown.add(m);
            }
            List<Object> mylists = new ArrayList<>();
            for (Store.Mylist m : Views.window(c, shown, 100)) mylists.add(Views.mylistSummary(c, store, m, viewer, samples));
            return Reply.ok(obj("mylists", mylists));
        });

        server.route("GET", "/v1/users/me/mylists/{id}", c -> mylistPage(c, store, ownMylist(store, c)));
        server.route("GET", "/v1/mylists/{id}", c -> mylistPage(c, store, readableMylist(store, c)));

        server.route("POST", "/v1/users/me/mylists", c -> {
            Store.Mylist m = store.newMylist(store.me(c));
            m.name = "";
            m.description = "";
            edit(c, m);
            return Reply.data(201, obj("mylistId", String.valueOf(m.id)));
        });

        server.route("PUT", "/v1/users/me/mylists/{id}", c -> {
            edit(c, ownMylist(store, c));
            return Reply.ok(obj());
        });

        server.route("DELETE", "/v1/users/me/mylists/{id}", c -> {
            Store.Mylist m = ownMylist(store, c);
            store.mylists.remove(m.id);
            for (Set<Long> followed : store.followingMylists.values()) followed.remove(m.id);
            return Reply.ok(obj());
        });

        // An item: 201 when added, 200 when the video was there already.
        server.route("POST", "/v1/users/me/mylists/{id}/items", c -> {
            Store.Mylist m = ownMylist(store, c);
            Data.Video v = video(store, c.param("itemId") != null ? c.param("itemId") : c.param("watchId"));
            if (m.items.stream().anyMatch(i -> i.watchId.equals(v.id))) return Reply.ok(obj());
            m.items.add(store.newItem(v.id, c.param("description") == null ? "" : c.param("description")));
            return Reply.data(201, obj());
        });

        server.route("DELETE", "/v1/users/me/mylists/{id}/items", c -> {
            Store.Mylist m = ownMylist(store, c);
            List<String> ids = c.listParam("itemIds");
            List<String> deleted = new ArrayList<>();
            for (Iterator<Store.Item> it = m.items.iterator(); it.hasNext(); ) {
                Store.Item item = it.next();
                if (ids.contains(String.valueOf(item.itemId))) {
                    deleted.add(String.valueOf(item.itemId));
                    it.remove();
                }
            }
            return Reply.ok(obj("deletedIds", deleted));
        });

        server.route("POST", "/v1/users/me/mylists/{id}/copy", c -> copyItems(c, store, false));
        server.route("POST", "/v1/users/me/mylists/{id}/move", c -> copyItems(c, store, true));

        // Followed mylists: 201 when followed now, 200 when already followed.
        server.route("POST", "/v1/users/me/following/mylists/{id}", c -> {
            long me = store.me(c);
            Store.Mylist m = readableMylist(store, c);
            if (!store.followingMylistsOf(me).add(m.id)) return Reply.ok(obj());
            m.followerCount++;
            return Reply.data(201, obj());
        });

        server.route("DELETE", "/v1/users/me/following/mylists/{id}", c -> {
            long me = store.me(c);
            long id = Long.parseLong(c.pathParam(0));
            if (!store.followingMylistsOf(me).remove(id)) return Reply.error(404, "NOT_FOUND");
            Store.Mylist m = store.mylists.get(id);
            if (m != null) m.followerCount--;
            return Reply.ok(obj());
        });

        server.route("GET", "/v1/users/me/following/mylists", c -> {
            long me = store.me(c);
            int samples = c.intParam("sampleItemCount", 0);
            List<Object> mylists = new ArrayList<>();
            for (long id : store.followingMylistsOf(me)) {
                Store.Mylist m = store.mylists.get(id);
                if (m == null) {
                    mylists.add(obj("id", id, "status", "deleted"));
                } else if (!m.isPublic) {
                    mylists.add(obj("id", id, "status", "private"));
                } else {
                    mylists.add(obj("id", id, "status", "public", "detail", Views.mylistSummary(c, store, m, me, samples)));
                }
            }
            return Reply.ok(obj("followLimit", 20, "mylists", mylists));
        });

        // Followed users, most recently followed first.
        server.route("GET", "/v1/users/me/following/users", c -> {
            long me = store.me(c);
            List<Long> ids = new ArrayList<>(store.followingUsersOf(me));
            java.util.Collections.reverse(ids);
            int page = c.intParam("page", 1), pageSize = c.intParam("pageSize", 25);
            List<Object> items = new ArrayList<>();
            for (long id : Views.page(ids, page, pageSize)) {
                Data.User u = store.users.get(id);
                Map<String, Object> user = Views.userDetail(c, store, u);
                user.put("relationships", obj("sessionUser", obj("isFollowing", true), "isMe", false));
                items.add(user);
            }
            return Reply.ok(obj("items", items, "summary", obj("followees", ids.size(), "hasNext", Views.hasNext(ids, page, pageSize))));
        });

        server.route("POST", "/v1/users/me/following/users/{id}", c -> {
            long me = store.me(c);
            Data.User u = AccountRoutes.user(store, c.pathParam(0));
            if (u.id == me) return Reply.error(400, "BAD_REQUEST");
            return store.followingUsersOf(me).add(u.id) ? Reply.data(201, obj()) : Reply.ok(obj());
        });

        server.route("DELETE", "/v1/users/me/following/users/{id}", c -> {
            long me = store.me(c);
            Data.User u = AccountRoutes.user(store, c.pathParam(0));
            if (!store.followingUsersOf(me).remove(u.id)) return Reply.error(404, "NOT_FOUND");
            return Reply.ok(obj());
        });

        // Muted owners (app.mute3.MuteParser); mute and unmute go through follow.FollowApiClient's paths.
        server.route("GET", "/v1/users/me/mutes", c -> {
            long me = store.me(c);
            String type = c.param("type") == null ? "user" : c.param("type");
            List<String> keys = new ArrayList<>();
            for (String key : store.mutesOf(me)) if (key.startsWith(type + ":")) keys.add(key);
            int offset = c.param("cursor") == null ? 0 : c.intParam("cursor", 0);
            int limit = c.intParam("limit", 100);
            List<Object> items = new ArrayList<>();
            for (String key : keys.subList(Math.min(offset, keys.size()), Math.min(keys.size(), offset + limit))) {
                String[] parts = key.split(":", 2);
                items.add(Views.owner(c, store, parts[0], parts[1]));
            }
            Map<String, Object> data = obj("count", keys.size(), "maximum", 100, "items", items);
            if (offset + limit < keys.size()) data.put("next", String.valueOf(offset + limit));
            return Reply.ok(data);
        });

        // Errors here are the follow API's: {"code":"noUserSession"|"notFound"|...} (follow.FollowApiException).
        for (String type : new String[]{"user", "channel"}) {
            String path = "/v1/" + type + "s/{id}";
            server.route("POST", path, c -> {
                long me = muter(store, c);
                String key = mutedKey(store, type, c.pathParam(0));
                Set<String> mutes = store.mutesOf(me);
                if (!mutes.contains(key) && mutes.size() >= 100) {
                    return followError(400, store.isPaid(me) ? "premiumAccountLimit" : "regularAccountLimit");
                }
                return Reply.json(200, obj("code", mutes.add(key) ? "created" : "already"));
            });
            server.route("PUT", path, c -> {
                long me = muter(store, c);
                return Reply.json(200, obj("code", store.mutesOf(me).remove(mutedKey(store, type, c.pathParam(0))) ? "deleted" : "noContent"));
            });
            server.route("DELETE", path, c -> {
                long me = muter(store, c);
                if (!store.mutesOf(me).remove(mutedKey(store, type, c.pathParam(0)))) return followError(404, "notFound");
                return Reply.json(200, obj("code", "deleted"));
            });
        }
    }

    private static Reply followError(int status, String code) {
        return Reply.json(status, obj("code", code, "message", code));
    }

    /** The signed-in user of a mute call, or a follow API error. */
    private static long muter(Store store, Call c) {
        if (c.session() == null) throw new Reply.Failure(followError(401, "noUserSession"));
        Long me = store.viewer(c);
        if (me == null) throw new Reply.Failure(followError(401, "invalidUserSession"));
        return me;
    }

    private static String mutedKey(Store store, String type, String id) {
        try {
            return ownerKey(store, type, id);
        } catch (Reply.Failure f) {
            throw new Reply.Failure(followError(f.reply.status, f.reply.status == 404 ? "notFound" : "badRequest"));
        }
    }

    static Data.Video video(Store store, String id) {
        Data.Video v = id == null ? null : store.video(id);
        if (v == null) throw Reply.fail(404, "NOT_FOUND");
        return v;
    }

    private static String ownerKey(Store store, String type, String id) {
        if ("channel".equals(type)) {
            String channelId = id.startsWith("ch") ? id : "ch" + id;
            if (!store.data.channels.containsKey(channelId)) throw Reply.fail(404, "NOT_FOUND");
            return "channel:" + channelId;
        }
        return "user:" + AccountRoutes.user(store, id).id;
    }

    private static Store.Mylist mylist(Store store, Call c) {
        try {
            Store.Mylist m = store.mylists.get(Long.parseLong(c.pathParam(0)));
            if (m != null) return m;
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "INVALID_PARAMETER");
        }
        throw Reply.fail(404, "NOT_FOUND");
    }

    /** A mylist the caller may read: public, or the caller's own. */
    static Store.Mylist readableMylist(Store store, Call c) {
        Store.Mylist m = mylist(store, c);
        Long viewer = store.viewer(c);
        if (!m.isPublic && (viewer == null || viewer != m.owner)) throw Reply.fail(403, "FORBIDDEN");
        return m;
    }

    private static Store.Mylist ownMylist(Store store, Call c) {
        long me = store.me(c);
        Store.Mylist m = mylist(store, c);
        if (m.owner != me) throw Reply.fail(403, "FORBIDDEN");
        return m;
    }

    private static void edit(Call c, Store.Mylist m) {
        if (c.param("name") != null) m.name = c.param("name");
        if (c.param("description") != null) m.description = c.param("description");
        if (c.param("isPublic") != null) m.isPublic = Boolean.parseBoolean(c.param("isPublic"));
        if (c.param("defaultSortKey") != null) m.defaultSortKey = c.param("defaultSortKey");
        if (c.param("defaultSortOrder") != null) m.defaultSortOrder = c.param("defaultSortOrder");
        if (m.name.trim().isEmpty()) throw Reply.fail(400, "INVALID_PARAMETER");
    }

    /** data.mylist as mylist2.MylistParser reads it, with a page of the items in the asked order. */
    static Reply mylistPage(Call c, Store store, Store.Mylist m) {
        Long viewer = store.viewer(c);
        String key = c.param("sortKey") != null ? c.param("sortKey") : m.defaultSortKey;
        String order = c.param("sortOrder") != null ? c.param("sortOrder") : m.defaultSortOrder;
        List<Store.Item> sorted = Views.sortItems(store, m.items, key, order);
        List<Object> items = new ArrayList<>();
        for (Store.Item item : Views.window(c, sorted, 100)) items.add(Views.item(c, store, item, viewer));
        Map<String, Object> json = Views.mylistSummary(c, store, m, viewer, 0);
        json.remove("sampleItems");
        json.put("totalItemCount", sorted.size());
        json.put("hasNext", Views.windowHasNext(c, sorted, 100));
        json.put("items", items);
        json.put("hasInvisibleItems", false);
        return Reply.ok(obj("mylist", json));
    }

    /**
     * Copies (or moves) items of an own mylist, or of watch later (mylist 0), to another own mylist; the answer names the
     * source items by item id, those whose video is already there as duplicated.
     */
    private static Reply copyItems(Call c, Store store, boolean move) {
        long me = store.me(c);
        List<Store.Item> from = "0".equals(c.pathParam(0)) ? store.watchLaterOf(me) : ownMylist(store, c).items;
        Store.Mylist to = store.mylists.get((long) c.intParam("to", -1));
        if (to == null || to.owner != me) return Reply.error(404, "NOT_FOUND_MYLIST");
        List<String> ids = c.listParam("itemIds");
        List<String> processed = new ArrayList<>(), duplicated = new ArrayList<>();
        for (Iterator<Store.Item> it = from.iterator(); it.hasNext(); ) {
            Store.Item item = it.next();
            if (!ids.contains(String.valueOf(item.itemId))) continue;
            if (to.items.stream().anyMatch(i -> i.watchId.equals(item.watchId))) {
                duplicated.add(String.valueOf(item.itemId));
                continue;
            }
            to.items.add(store.newItem(item.watchId, item.memo));
            processed.add(String.valueOf(item.itemId));
            if (move) it.remove();
        }
        return Reply.ok(obj("processedIds", processed, "duplicatedIds", duplicated));
    }
}
