package stubserver;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's servers (stubs/): what the stand-in server keeps in memory: sessions and guest accounts, and what
 * users write (likes, mylists and their items, watch later, follows, mutes, play history, save-watch sessions, logs).
 * Starts from the data set; nothing is written to disk.
 */
public final class Store {
    public static final ZoneOffset JST = ZoneOffset.ofHours(9);

    /** An entry of a mylist or of watch later. */
    public static final class Item {
        public final long itemId;
        public final String watchId;
        public String memo;
        public final OffsetDateTime addedAt;

        Item(long itemId, String watchId, String memo, OffsetDateTime addedAt) {
            this.itemId = itemId;
            this.watchId = watchId;
            this.memo = memo;
            this.addedAt = addedAt;
        }
    }

    public static final class Mylist {
        public long id, owner, followerCount;
        public String name, description, defaultSortKey = "addedAt", defaultSortOrder = "desc";
        public boolean isPublic;
        public OffsetDateTime createdAt;
        public final List<Item> items = new ArrayList<>();
    }

    public static final class Like {
        public final String videoId;
        public final OffsetDateTime likedAt;

        Like(String videoId, OffsetDateTime likedAt) {
            this.videoId = videoId;
            this.likedAt = likedAt;
        }
    }

    /** The last play of a video: where it stopped (seconds) and when. */
    public static final class Play {
        public double position;
        public OffsetDateTime playedAt;
    }

    public final Data data;
    public final Map<Long, Data.User> users = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<String, Long> passports = new HashMap<>();
    /** Web sign-in: authorization codes (to the user, PKCE challenge and redirect URI) and access tokens. */
    public final Map<String, String[]> authorizationCodes = new HashMap<>();
    public final Map<String, Long> accessTokens = new HashMap<>();
    /** Signed-in web links: one-time ticket to the user and the page it opens. */
    public final Map<String, Object[]> sessionUrls = new HashMap<>();
    public final Map<Long, Mylist> mylists = new LinkedHashMap<>();
    public final Map<Long, List<Like>> likes = new HashMap<>();
    public final Map<Long, List<Item>> watchLater = new HashMap<>();
    public final Map<Long, Set<Long>> followingUsers = new HashMap<>();
    public final Map<Long, Set<Long>> followingMylists = new HashMap<>();
    /** Muted owners per user, as "user:ID" or "channel:ID" in the order muted. */
    public final Map<Long, Set<String>> mutes = new HashMap<>();
    public final Map<Long, Map<String, Play>> plays = new HashMap<>();
    /** Save-watch sessions: progress key to the video it downloads. */
    public final Map<String, String> saveWatch = new HashMap<>();
    /** Videos whose stream (master playlist) a player fetched, in order. */
    public final List<String> streams = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Every log the app sent, in order: {"path":..,"params" or "body":..}. */
    public final List<Map<String, Object>> logs = new ArrayList<>();
    /** Users with a subscription: only a test's own call (setPaid) puts one here. */
    private final Set<Long> paid = new HashSet<>();
    private long nextGuestId;
    private long nextMylistId;
    private long nextItemId = 1;

    Store(Data data) {
        this.data = data;
        users.putAll(data.users);
        for (Data.User u : data.users.values()) {
            if (u.accountPassport != null) passports.put(u.accountPassport, u.id);
            followingUsers.put(u.id, new LinkedHashSet<>(u.following));
        }
        nextGuestId = data.guestIdStart;
        nextMylistId = data.mylistIdStart;
        for (Data.MylistSeed seed : data.mylists) {
            Mylist m = new Mylist();
            m.id = seed.id;
            m.owner = seed.owner;
            m.name = seed.name;
            m.description = seed.description;
            m.isPublic = seed.isPublic;
            m.createdAt = seed.createdAt;
            m.followerCount = seed.followerCount;
            OffsetDateTime added = seed.createdAt;
            for (String watchId : seed.items) {
                added = added.plusDays(1);
                m.items.add(new Item(nextItemId++, watchId, "", added));
            }
            mylists.put(m.id, m);
        }
    }

    public static OffsetDateTime now() {
        return OffsetDateTime.now(JST).withNano(0);
    }

    /** Signs a user in: a new session for it. */
    public String openSession(long userId) {
        String session = "stub-session-" + userId + "-" + UUID.randomUUID();
        sessions.put(session, userId);
        return session;
    }

    /** A new guest account with its own passport. */
    public Data.User registerGuest() {
        Data.User u = new Data.User();
        u.id = nextGuestId++;
        u.nickname = "ゲスト";
        u.description = "";
        u.guest = true;
        u.registeredAt = now();
        u.accountPassport = "stub-passport-" + u.id + "-" + UUID.randomUUID();
        users.put(u.id, u);
        passports.put(u.accountPassport, u.id);
        return u;
    }

    public Long userOf(String session) {
        return session == null ? null : sessions.get(session);
    }

    /** The signed-in user of a call, or null. */
    public Long viewer(Call c) {
        return userOf(c.session());
    }

    /** The signed-in user of a call; without a valid session the call is answered 401. */
    public long me(Call c) {
        Long id = viewer(c);
        if (id == null) throw Reply.fail(401, "UNAUTHORIZED");
        return id;
    }

    public Data.Video video(String id) {
        return data.videos.get(id);
    }

    public Mylist newMylist(long owner) {
        Mylist m = new Mylist();
        m.id = nextMylistId++;
        m.owner = owner;
        m.createdAt = now();
        mylists.put(m.id, m);
        return m;
    }

    public Item newItem(String watchId, String memo) {
        return new Item(nextItemId++, watchId, memo, now());
    }

    public List<Item> watchLaterOf(long userId) {
        return watchLater.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public List<Like> likesOf(long userId) {
        return likes.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public Set<Long> followingUsersOf(long userId) {
        return followingUsers.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public Set<Long> followingMylistsOf(long userId) {
        return followingMylists.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public Set<String> mutesOf(long userId) {
        return mutes.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public Map<String, Play> playsOf(long userId) {
        return plays.computeIfAbsent(userId, k -> new HashMap<>());
    }

    public void log(String path, Object content) {
        logs.add(Json.obj("path", path, "content", content));
    }

    /** For tests only: gives the user a subscription (the purchase API never does). */
    public synchronized void setPaid(long userId, boolean isPaid) {
        if (isPaid) paid.add(userId);
        else paid.remove(userId);
    }

    public boolean isPaid(long userId) {
        return paid.contains(userId);
    }
}
