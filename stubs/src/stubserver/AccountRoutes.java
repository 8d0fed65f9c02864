package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): start and sign-in of the stand-in server: the version check (hello), guest
 * accounts and sessions (app.account.AccountPassportRegistrar, PassportApiClient), web sign-in (OAuth authorization
 * code with PKCE, which always signs in the data set's test user, then an account passport for the access token),
 * the signed-in user's profile (user.UserRemoteDataSource) and other users' pages (user2.UserClient).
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

        // Web sign-in: the sign-in page approves at once as the test user and sends the browser back with a code.
        server.route("GET", "/oauth2/authorize", c -> {
            String redirect = c.param("redirect_uri");
            if (redirect == null || c.param("client_id") == null || c.param("code_challenge") == null) {
                return Reply.error(400, "invalid_request");
            }
            String code = UUID.randomUUID().toString();
            store.authorizationCodes.put(code, new String[]{String.valueOf(TEST_USER), c.param("code_challenge"), redirect});
            String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (c.param("state") != null ? "&state=" + URLEncoder.encode(c.param("state"), StandardCharsets.UTF_8) : "");
            return new Reply(302, "text/plain", new byte[0]).header("Location", location);
        });

        // The code and its PKCE verifier for an access token (nicoca TokenEndpointResponse; errors TokenEndpointErrorResponse).
        server.route("POST", "/oauth2/token", c -> {
            String[] grant = c.param("code") == null ? null : store.authorizationCodes.remove(c.param("code"));
            if (!"authorization_code".equals(c.param("grant_type"))) return Reply.json(400, obj("error", "unsupported_grant_type"));
            if (grant == null || !grant[2].equals(c.param("redirect_uri")) || c.param("code_verifier") == null
                    || !grant[1].equals(challenge(c.param("code_verifier")))) {
                return Reply.json(400, obj("error", "invalid_grant"));
            }
            String token = UUID.randomUUID().toString();
            store.accessTokens.put(token, Long.parseLong(grant[0]));
            return Reply.json(200, obj("access_token", token, "token_type", "Bearer", "expires_in", 3600,
                    "refresh_token", UUID.randomUUID().toString(), "scope", "openid", "id_token", null));
        });

        // An account passport and a session for the access token (Authorization: Bearer <token>).
        server.route("POST", "/api/v1/account-passports", c -> {
            String auth = c.header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) return Reply.error(401, "TOKEN_REQUIRED");
            Long userId = store.accessTokens.get(auth.substring(7).trim());
            if (userId == null) return Reply.error(401, "INVALID_TOKEN");
            return Reply.data(201, obj("account_passport", store.users.get(userId).accountPassport, "user_session", store.openSession(userId)));
        });

        // A link that opens a web page signed in (app.session.SessionUrlBuilder): a one-time ticket that signs the
        // browser in (user_session cookie) and sends it on to the page.
        server.route("POST", "/v1/session-urls", c -> {
            long me = store.me(c);
            Object url = c.param("url") != null ? c.param("url") : c.json().get("url");
            if (url == null || url.toString().isEmpty()) return Reply.error(400, "INVALID_PARAMETER");
            String ticket = UUID.randomUUID().toString();
            store.sessionUrls.put(ticket, new Object[]{me, url.toString()});
            return Reply.data(201, obj("url", c.base + "/stub/session-url/" + ticket));
        });

        server.route("GET", "/stub/session-url/{ticket}", c -> {
            Object[] link = store.sessionUrls.remove(c.pathParam(0));
            if (link == null) return Reply.error(404, "NOT_FOUND");
            // Like the app's server setting, the page's host becomes this server's (its path is kept).
            String page = ((String) link[1]).replaceFirst("^https?://[^/?#]*", c.base);
            return new Reply(302, "text/plain", new byte[0]).header("Location", page)
                    .header("Set-Cookie", "user_session=" + store.openSession((Long) link[0]) + "; Path=/; HttpOnly");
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

    /** The data set's test user, whom web sign-in signs in. */
    static final long TEST_USER = 100;

    /** The PKCE S256 challenge of a verifier. */
    static String challenge(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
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
