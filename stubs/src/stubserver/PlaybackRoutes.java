package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): playing on the stand-in server: the watch data (watch.WatchApiClient), the HLS
 * access right (watch.accessright.HlsAccessRightClient), save-watch download sessions (app.watch2.SaveWatchService),
 * the stream itself (silent MP3 segments made by code), and thumbnails and icons.
 */
final class PlaybackRoutes {
    private static final String AUDIO_ID = "audio-mp3-32kbps";

    private PlaybackRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // Watch data; a signed-in watch goes into the viewer's play history unless withoutHistory is true.
        server.route("GET", "/api/watch/v3/{id}", c -> {
            Data.Video v = LibraryRoutes.video(store, c.pathParam(0));
            Long viewer = store.viewer(c);
            Store.Play play = viewer == null ? null : store.playsOf(viewer).get(v.id);
            if (viewer != null && !"true".equals(c.param("withoutHistory")) && !"true".equals(c.param("noSideEffect"))) {
                if (play == null) {
                    play = new Store.Play();
                    store.playsOf(viewer).put(v.id, play);
                }
                play.playedAt = Store.now();
            }
            return Reply.ok(watch(c, store, v, viewer, play));
        });

        // Access right: where the HLS stream is, valid for an hour, with the stream's cookie.
        server.route("POST", "/v1/watch/{id}/access-rights/hls", c -> {
            Data.Video v = LibraryRoutes.video(store, c.pathParam(0));
            if (!accessKey(v).equals(c.header("X-Access-Right-Key"))) return Reply.error(403, "FORBIDDEN");
            OffsetDateTime now = Store.now();
            return Reply.ok(obj("contentUrl", streamUrl(c, v), "createTime", Views.time(now), "expireTime", Views.time(now.plusHours(1))))
                    .header("Set-Cookie", "domand_bid=" + UUID.randomUUID() + "; Path=/; Max-Age=3600");
        });

        // Save-watch: a download session of the stream (POST), closed again by its progress key (DELETE).
        server.route("POST", "/v2/save-watch/{id}", c -> {
            store.me(c);
            Data.Video v = LibraryRoutes.video(store, c.pathParam(0));
            String contentName = "stub-" + v.id + "-" + UUID.randomUUID();
            store.saveWatch.put(contentName, v.id);
            OffsetDateTime now = Store.now();
            Map<String, Object> domand = obj("contentName", contentName, "contentUrl", streamUrl(c, v),
                    "assetUnitNames", List.of(AUDIO_ID),
                    "mediaInfo", List.of(obj("assetUnitName", AUDIO_ID, "playlistUrl", c.base + "/stub/media/" + v.id + "/audio.m3u8",
                            "keyUrlActual", "", "keyUrlInPlaylist", "")),
                    "integratedLoudness", -14.0, "truePeak", -1.0, "loudnessCollection", List.of(obj("type", "video", "value", 1.0)),
                    "createTime", Views.time(now), "expireTime", Views.time(now.plusDays(1)));
            return Reply.ok(obj("domand", domand))
                    .header("Set-Cookie", "domand_bid=" + UUID.randomUUID() + "; Domain=" + java.net.URI.create(c.base).getHost()
                            + "; Path=/; Max-Age=86400");
        });

        server.route("DELETE", "/v2/save-watch/{id}", c -> {
            store.me(c);
            String key = c.param("progressKey");
            if (key == null || !c.pathParam(0).equals(store.saveWatch.get(key))) return Reply.error(404, "NOT_FOUND");
            store.saveWatch.remove(key);
            return Reply.ok(obj());
        });

        server.route("GET", "/stub/media/{id}/master.m3u8", c -> {
            LibraryRoutes.video(store, c.pathParam(0));
            return new Reply(200, "application/vnd.apple.mpegurl", Media.masterPlaylist().getBytes(StandardCharsets.UTF_8));
        });

        server.route("GET", "/stub/media/{id}/audio.m3u8", c -> {
            Data.Video v = LibraryRoutes.video(store, c.pathParam(0));
            return new Reply(200, "application/vnd.apple.mpegurl", Media.mediaPlaylist(v.duration).getBytes(StandardCharsets.UTF_8));
        });

        server.route("GET", "/stub/media/{id}/{segment}", c -> {
            Data.Video v = LibraryRoutes.video(store, c.pathParam(0));
            String name = c.pathParam(1);
            int index;
            try {
                index = Integer.parseInt(name.replaceFirst("\\.mp3$", ""));
            } catch (NumberFormatException e) {
                return Reply.error(404, "NOT_FOUND");
            }
            if (!name.endsWith(".mp3") || index < 0 || index >= Media.segments(v.duration)) return Reply.error(404, "NOT_FOUND");
            return new Reply(200, "audio/mpeg", Media.segment(v.duration, index));
        });

        server.route("GET", "/stub/thumbnails/{name}", c -> new Reply(200, "image/png", Media.image(c.pathParam(0), 160, 90, "png")));
        server.route("GET", "/stub/icons/{name}", c -> new Reply(200, "image/png", Media.image(c.pathParam(0), 64, 64, "png")));
        server.route("GET", "/stub/images/{name}", c -> new Reply(200, "image/png", Media.image(c.pathParam(0), 320, 120, "png")));
    }

    private static String accessKey(Data.Video v) {
        return "stub-access-" + v.id;
    }

    private static String streamUrl(Call c, Data.Video v) {
        return c.base + "/stub/media/" + v.id + "/master.m3u8";
    }

    /** data of the watch answer, as watch.WatchResponseParser and the parsers it calls read it. */
    private static Map<String, Object> watch(Call c, Store store, Data.Video v, Long viewer, Store.Play play) {
        String thumb = Views.thumbnail(c, v.id);
        boolean liked = viewer != null && store.likesOf(viewer).stream().anyMatch(l -> l.videoId.equals(v.id));
        Map<String, Object> data = obj();
        data.put("client", obj("nicosid", "stub-nicosid", "watchId", v.id,
                "dorveToId", c.param("actionTrackId") != null ? c.param("actionTrackId") : UUID.randomUUID().toString()));
        data.put("comment", obj(
                "threads", List.of(obj("id", Math.abs((long) v.id.hashCode()), "fork", 0, "isActive", true, "isDefaultPostTarget", true,
                        "isEasyCommentPostTarget", false, "isLeafRequired", false, "isOwnerThread", false, "isThreadkeyRequired", false,
                        "is184Forced", false, "hasNicoscript", false, "label", "default", "postkeyStatus", 0, "server", c.base)),
                "layers", List.of(obj("index", 0, "isTranslucent", false,
                        "threadIds", List.of(obj("id", Math.abs((long) v.id.hashCode()), "fork", 0, "forkLabel", "main")))),
                "keys", obj("userKey", ""),
                "ng", obj("ngScore", obj("isDisabled", false), "channel", List.of(), "owner", List.of()),
                "isAttentionRequired", false,
                "nvComment", obj("server", c.base, "params", "{}")));
        data.put("genre", obj("key", v.genre, "label", store.data.genres.getOrDefault(v.genre, v.genre)));
        Map<String, Object> audio = obj("id", AUDIO_ID, "isAvailable", true, "bitRate", 32000, "samplingRate", 44100,
                "integratedLoudness", -14.0, "truePeak", -1.0, "qualityLevel", 0,
                "loudnessCollection", List.of(obj("type", "video", "value", 1.0)));
        data.put("media", obj("domand", obj("videos", List.of(), "audios", List.of(audio), "isStoryboardAvailable", false,
                "accessRightKey", accessKey(v))));
        data.put("okReason", "PURELY");
        if ("user".equals(v.ownerType)) {
            Data.User owner = store.users.get(Long.parseLong(v.ownerId));
            Map<String, Object> ownerJson = obj("id", owner.id, "nickname", owner.nickname, "iconUrl", Views.icon(c, "user:" + owner.id),
                    "isVideosPublic", true, "isMylistsPublic", true);
            if (viewer != null) ownerJson.put("viewer", obj("isFollowing", store.followingUsersOf(viewer).contains(owner.id)));
            data.put("owner", ownerJson);
        }
        Map<String, Object> player = obj("comment", obj("isDefaultInvisible", false), "layerMode", 0);
        if (play != null && play.position > 0) player.put("initialPlayback", obj("type", "resume", "positionSec", play.position));
        data.put("player", player);
        data.put("ranking", obj("genre", genreRank(store, v), "popularTag", List.of()));
        Data.Series series = store.data.seriesOf(v.id);
        if (series != null) data.put("series", series(c, store, series, v));
        data.put("system", obj("isPeakTime", false));
        List<Object> tags = new ArrayList<>();
        for (String t : v.tags) tags.add(obj("name", t, "isNicodicArticleExists", false, "isLocked", store.data.lockedTags.getOrDefault(t, false)));
        data.put("tag", obj("items", tags, "hasR18Tag", false, "isPublishedNicoscript", false));
        Map<String, Object> video = obj("id", v.id, "title", v.title, "description", v.description,
                "count", obj("view", v.view, "comment", v.comment, "mylist", v.mylist, "like", Views.likes(store, v)),
                "duration", v.duration, "rating", obj("isAdult", false),
                "thumbnail", obj("url", thumb, "middleUrl", thumb + "?size=M", "largeUrl", thumb + "?size=L", "player", thumb + "?size=player", "ogp", thumb + "?size=ogp"),
                "registeredAt", Views.time(v.registeredAt), "isPrivate", false, "isDeleted", false, "isAuthenticationRequired", false,
                "isEmbedPlayerAllowed", true, "isGiftAllowed", false, "9d091f87", false);
        if (viewer != null) {
            video.put("viewer", obj("isOwner", "user".equals(v.ownerType) && v.ownerId.equals(String.valueOf(viewer)),
                    "like", obj("isLiked", liked)));
        }
        data.put("video", video);
        data.put("videoAds", obj("additionalParams", obj(), "items", List.of()));
        if (viewer != null) {
            Data.User me = store.users.get(viewer);
            data.put("viewer", obj("id", me.id, "nickname", me.nickname, "isPremium", store.isPaid(me.id)));
        }
        data.put("payment", obj("video", obj("isPpv", false, "isAdmission", false, "isPremium", false),
                "preview", obj("premium", obj("isEnabled", false), "channel", obj("isEnabled", false), "ppv", obj("isEnabled", false),
                        "ticket", obj("isEnabled", false))));
        return data;
    }

    /** The video's place in its genre's all-time ranking (ranking.RankingJsonParser's genre record). */
    private static Map<String, Object> genreRank(Store store, Data.Video v) {
        for (Map<String, Object> setting : store.data.rankingSettings) {
            @SuppressWarnings("unchecked")
            String genre = (String) ((Map<String, Object>) setting.get("genre")).get("key");
            if (!genre.equals(v.genre) || setting.get("tag") != null) continue;
            List<Data.Video> ranked = Ranking.rank(store.data, setting);
            int rank = ranked.indexOf(v);
            if (rank >= 0) return obj("rank", rank + 1, "genre", genre, "dateTime", Views.time(store.data.asOf));
        }
        return null;
    }

    private static Map<String, Object> series(Call c, Store store, Data.Series s, Data.Video v) {
        int at = s.items.indexOf(v.id);
        Object prev = at > 0 ? Views.video(c, store, store.video(s.items.get(at - 1)), null) : null;
        Object next = at + 1 < s.items.size() ? Views.video(c, store, store.video(s.items.get(at + 1)), null) : null;
        return obj("id", s.id, "title", s.title, "description", s.description, "thumbnailUrl", Views.thumbnail(c, s.items.get(0)),
                "video", obj("prev", prev, "next", next, "first", Views.video(c, store, store.video(s.items.get(0)), null)));
    }
}
