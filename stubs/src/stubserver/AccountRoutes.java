package stubserver;

import java.util.Map;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): start and sign-in of the stand-in server: the version check (hello), guest
 * accounts and sessions (app.account.AccountPassportRegistrar, PassportApiClient), the signed-in user's profile
 * (user.UserRemoteDataSource) and other users' pages (user2.UserClient).
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // app.hello.HelloClient: no update is ever required here.
        server.route("GET", "/v1/hello", c -> Reply.ok(obj("version", obj("isUpdateRequired", false, "isOSUpdateRequired", false))));

        // Guest login: a new account, its passport and a session (app.account.LoginResultParser).
        server.route("POST", "/api/v1/register/account_passport", c -> {
            Data.User u = store.registerGuest();
            return Reply.ok(obj("user_id", u.id, "user_session", store.openSession(u.id),
                    "account_passport", u.accountPassport, "nickname", u.nickname));
        });

        // Sign-in with a passport (a guest's, or a test user's from the data set): a session (SessionInfoParser).
        server.route("POST", "/api/v2/sessions", c -> {
            Object passport = c.json().get("account_passport");
            Long userId = passport == null ? null : store.passports.get(passport.toString());
            if (userId == null) return Reply.error(401, "INVALID_ACCOUNT_PASSPORT");
            return Reply.ok(obj("user_id", userId, "user_session", store.openSession(userId)));
        });

        server.route("DELETE", "/api/v1/sessions/{session}", c -> {
            if (store.sessions.remove(c.pathParam(0)) == null) return Reply.error(404, "NOT_FOUND");
            return Reply.ok(obj());
        });

        // A guest's passport is lost with the app's data; a test user's is not.
        server.route("GET", "/api/v2/users/account_passport_lostable", c -> {
            Data.User u = store.users.get(store.me(c));
            return Reply.ok(obj("account_passport_lostable", u.guest));
        });

        // The signed-in user's profile (user.UserProfileParser).
        server.route("GET", "/api/public/v2/user.json", c -> {
            Data.User u = store.users.get(store.me(c));
            boolean paid = store.isPaid(u.id);
            return Reply.ok(obj("userId", String.valueOf(u.id), "nickname", u.nickname, "area", "JP", "language", "ja-jp",
                    "timezone", "Asia/Tokyo", "isExplicitlyLoginable", !u.guest, "description", u.description,
                    "hasPremiumOrStrongerRights", paid, "hasSuperPremiumOrStrongerRights", false,
                    "icons", obj("urls", obj("150x150", Views.icon(c, "user:" + u.id), "50x50", Views.icon(c, "user:" + u.id) + "?size=S")),
                    "locale", "ja-jp"));
        });

        // Another user's page with the viewer's relation to it (user2.UserDetailResponseParser).
        server.route("GET", "/v1/users/{id}", c -> {
            Data.User u = user(store, c.pathParam(0));
            Long viewer = store.viewer(c);
            Map<String, Object> relationships = obj();
            if (viewer != null) {
                relationships.put("sessionUser", obj("isFollowing", store.followingUsersOf(viewer).contains(u.id)));
                relationships.put("isMe", viewer == u.id);
            }
            return Reply.ok(obj("user", Views.userDetail(c, store, u), "relationships", relationships));
        });
    }

    /** The user named by a path id ("me" is not one), or a 404 answer. */
    static Data.User user(Store store, String id) {
        try {
            Data.User u = store.users.get(Long.parseLong(id));
            if (u != null) return u;
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "INVALID_PARAMETER");
        }
        throw Reply.fail(404, "NOT_FOUND");
    }
}
