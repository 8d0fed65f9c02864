/*
 * Every record is built once in the constructor by reading nine JSON files in a fixed order
 * through read, which tries the class path first and then the stubs/data folder, and turns any
 * IOException into an IllegalStateException. The helpers num and list turn a missing number or
 * object list into 0 or an empty list, so those fields load as zero or empty instead of failing.
 * Each owner string is split at its first colon, so "user:12" gives the owner type user and the
 * owner id 12. The maps keep file order because they are LinkedHashMaps. rankingSetting and
 * seriesOf scan their lists in order and return the first match, or null when nothing matches.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers (stubs/): the data set of the stand-in server, read from the JSON files of stubs/data
 * (on the class path under stubdata/ after a build, else from the folder). Read-only; what users write lives in Store.
 */
public final class Data {

    public static final class Video {
        public String id, title, genre, ownerType, ownerId, description, lastComment;
        public List<String> tags = new ArrayList<>();
        public long duration, view, comment, mylist, like;
        public OffsetDateTime registeredAt;
    }

    public static final class User {
        public long id;
        public String nickname, description, accountPassport, mail, password;
        public OffsetDateTime registeredAt;
        public int level, followerCount, followeeCount;
        public List<Long> following = new ArrayList<>();
        public List<Map<String, Object>> sns = new ArrayList<>();
        public boolean guest;
    }

    public static final class Channel {
        public String id, name, description;
    }

    public static final class MylistSeed {
        public long id, owner, followerCount;
        public String name, description;
        public boolean isPublic;
        public OffsetDateTime createdAt;
        public List<String> items = new ArrayList<>();
    }

    public static final class Series {
        public long id, owner;
        public String title, description;
        public List<String> items = new ArrayList<>();
    }

    public final OffsetDateTime asOf;
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final long guestIdStart;
    public final Map<String, Channel> channels = new LinkedHashMap<>();
    public final List<MylistSeed> mylists = new ArrayList<>();
    public final long mylistIdStart;
    public final List<Series> series = new ArrayList<>();
    public final Map<String, String> genres = new LinkedHashMap<>();
    public final Map<String, Boolean> lockedTags = new LinkedHashMap<>();
    public final List<String> trendTags;
    public final List<String> suggestWords;
    public final List<Map<String, Object>> rankingSettings;
    public final List<Map<String, Object>> trendSettings;
    public final Map<String, Object> frames;
    /** Service news (title, link, date), newest first: the info feed. */
    public final List<Map<String, Object>> news;

    @SuppressWarnings("unchecked")
    public Data() {
        Map<String, Object> v = read("videos.json");
        asOf = OffsetDateTime.parse((String) v.get("asOf"));
        for (Map<String, Object> m : list(v.get("videos"))) {
            Video x = new Video();
            x.id = (String) m.get("id");
            x.title = (String) m.get("title");
            x.genre = (String) m.get("genre");
            String[] owner = ((String) m.get("owner")).split(":", 2);
            x.ownerType = owner[0];
            x.ownerId = owner[1];
            x.description = (String) m.get("description");
            x.lastComment = (String) m.get("lastComment");
            x.tags.addAll((List<String>) m.get("tags"));
            x.duration = num(m.get("duration"));
            x.view = num(m.get("view"));
            x.comment = num(m.get("comment"));
            x.mylist = num(m.get("mylist"));
            x.like = num(m.get("like"));
            x.registeredAt = OffsetDateTime.parse((String) m.get("registeredAt"));
            videos.put(x.id, x);
        }

        Map<String, Object> u = read("users.json");
        guestIdStart = num(u.get("guestIdStart"));
        for (Map<String, Object> m : list(u.get("users"))) {
            User x = new User();
            x.id = num(m.get("id"));
            x.nickname = (String) m.get("nickname");
            x.description = (String) m.get("description");
            x.accountPassport = (String) m.get("accountPassport");
            x.mail = (String) m.get("mail");
            x.password = (String) m.get("password");
            x.registeredAt = OffsetDateTime.parse((String) m.get("registeredAt"));
            x.level = (int) num(m.get("level"));
            x.followerCount = (int) num(m.get("followerCount"));
            x.followeeCount = (int) num(m.get("followeeCount"));
            if (m.get("following") != null) {
                for (Object id : (List<Object>) m.get("following")) x.following.add(num(id));
            }
            if (m.get("sns") != null) x.sns.addAll(list(m.get("sns")));
            users.put(x.id, x);
        }

        for (Map<String, Object> m : list(read("channels.json").get("channels"))) {
            Channel x = new Channel();
            x.id = (String) m.get("id");
            x.name = (String) m.get("name");
            x.description = (String) m.get("description");
            channels.put(x.id, x);
        }

        Map<String, Object> ml = read("mylists.json");
        mylistIdStart = num(ml.get("idStart"));
        for (Map<String, Object> m : list(ml.get("mylists"))) {
            MylistSeed x = new MylistSeed();
            x.id = num(m.get("id"));
            x.owner = num(m.get("owner"));
            x.name = (String) m.get("name");
            x.description = (String) m.get("description");
            x.isPublic = Boolean.TRUE.equals(m.get("isPublic"));
            x.createdAt = OffsetDateTime.parse((String) m.get("createdAt"));
            x.followerCount = num(m.get("followerCount"));
            x.items.addAll((List<String>) m.get("items"));
            mylists.add(x);
        }

        for (Map<String, Object> m : list(read("series.json").get("series"))) {
            Series x = new Series();
            x.id = num(m.get("id"));
            x.owner = num(m.get("owner"));
            x.title = (String) m.get("title");
            x.description = (String) m.get("description");
            x.items.addAll((List<String>) m.get("items"));
            series.add(x);
        }

        Map<String, Object> t = read("tags.json");
        for (Map<String, Object> m : list(t.get("genres"))) genres.put((String) m.get("key"), (String) m.get("label"));
        for (Map<String, Object> m : list(t.get("tags"))) {
            lockedTags.put((String) m.get("name"), Boolean.TRUE.equals(m.get("isLocked")));
        }
        trendTags = (List<String>) t.get("trendTags");
        suggestWords = (List<String>) t.get("suggestWords");

        Map<String, Object> r = read("ranking.json");
        rankingSettings = list(r.get("settings"));
        trendSettings = list(r.get("trendSettings"));

        frames = (Map<String, Object>) read("frames.json").get("frames");
        news = list(read("news.json").get("news"));
    }

    public Map<String, Object> rankingSetting(long id) {
        for (Map<String, Object> s : rankingSettings) {
            if (num(s.get("id")) == id) return s;
        }
        return null;
    }

    public Series seriesOf(String videoId) {
        for (Series s : series) {
            if (s.items.contains(videoId)) return s;
        }
        return null;
    }

    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    /** stubdata/NAME on the class path (the build copies stubs/data there), else stubs/data/NAME from the working folder. */
    static Map<String, Object> read(String name) {
        try (InputStream in = Data.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
            if (in != null) return Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Path file = Paths.get("stubs/data", name);
            return Json.parseObject(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name + " not found", e);
        }
    }
}
