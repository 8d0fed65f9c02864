package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Json.obj;

/**
 * Stand-in for the app's servers (stubs/): the stand-in server's logs, ads and purchases. Logs (app.log.LogSender, the
 * display and response logs, watch events, ad click tracking) are stored in order; watch events also move the viewer's
 * play position. Ad servers answer with no ad. The purchase API answers that the user has no subscription, and
 * verifies no purchase: only a test's own call (Store.setPaid) gives a user one.
 */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/api/log/{frontend}/log.gif", c -> {
            store.log(c.path, c.params("name").isEmpty() ? obj() : obj("name", c.param("name"), "user_id", c.param("user_id")));
            return new Reply(200, "image/gif", Media.image("log", 1, 1, "gif"));
        });

        for (String path : new String[]{"/v2/display_log", "/v2/response_log"}) {
            server.route("POST", path, c -> {
                store.log(c.path, c.json());
                return Reply.ok(obj());
            });
        }

        // Watch events (a JSON array): logged; watchMilliseconds becomes the signed-in viewer's play position.
        server.route("POST", "/v2/user/actions/watch-events.json", c -> {
            Object events;
            try {
                events = Json.parse(c.body);
            } catch (IllegalArgumentException e) {
                return Reply.error(400, "BAD_REQUEST");
            }
            if (!(events instanceof List)) return Reply.error(400, "BAD_REQUEST");
            store.log(c.path, events);
            Long viewer = store.viewer(c);
            for (Map<String, Object> event : Data.list(events)) {
                Data.Video v = store.video(String.valueOf(event.get("contentId")));
                if (viewer == null || v == null || event.get("watchMilliseconds") == null) continue;
                Store.Play play = store.playsOf(viewer).computeIfAbsent(v.id, k -> new Store.Play());
                play.position = Math.min(v.duration, Data.num(event.get("watchMilliseconds")) / 1000.0);
                play.playedAt = Store.now();
            }
            return Reply.ok(obj());
        });

        server.route("GET", "/v1/instream/tracking/click", c -> {
            store.log(c.path, c.params());
            return Reply.ok(obj());
        });

        // Banner ads: none.
        server.route("GET", "/OxBannerService/v1/getAdvertisementsAndLogImpressionForSpApp.json", c ->
                Reply.json(200, obj("data", List.of())).header("x-ads-vus-token", "stub-vus-token"));

        // Video ads: a VAST document without an ad.
        server.route("GET", "/video/getAd.php", c ->
                new Reply(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8)));

        // The service's info feed (feed.FeedLoader): RSS 2.0 made from the data set's news.
        server.route("GET", "/info/feed.rss", c -> {
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>MelroTia info</title>");
            for (Map<String, Object> n : store.data.news) {
                String date = OffsetDateTime.parse((String) n.get("date")).format(DateTimeFormatter.RFC_1123_DATE_TIME);
                rss.append("<item><title>").append(xml(n.get("title"))).append("</title><link>").append(xml(n.get("link")))
                        .append("</link><pubDate>").append(date).append("</pubDate></item>");
            }
            rss.append("</channel></rss>");
            return new Reply(200, "application/rss+xml", rss.toString().getBytes(StandardCharsets.UTF_8));
        });

        // Subscriptions (app/api3/OudonServiceFactory's server).
        server.route("GET", "/google-play/my/subscriptions", c -> oudon(200, subscriptions(store, store.me(c))));
        server.route("GET", "/google-play/subscriptions", c -> {
            String userId = c.param("user_id");
            return oudon(200, subscriptions(store, userId == null ? -1 : Long.parseLong(userId)));
        });
        for (String path : new String[]{"/google-play/my/subscriptions", "/google-play/my/subscriptions/restore"}) {
            server.route("POST", path, c -> {
                store.me(c);
                return Reply.json(400, obj("meta", obj("status", 400, "uuid", UUID.randomUUID().toString(),
                        "error_code", "INVALID_PURCHASE", "error_message", "the purchase could not be verified"), "data", null));
            });
        }
        server.route("GET", "/google-play/my/obfuscated-account-id", c ->
                oudon(200, obj("obfuscated_account_id", UUID.nameUUIDFromBytes(("stub-" + store.me(c)).getBytes(StandardCharsets.UTF_8)).toString())));
        // Both API categories run (jp.co.lanvavex.android.billinggates.model.MaintenanceResponse).
        server.route("GET", "/maintenance", c -> oudon(200, obj("service_statuses", List.of(
                obj("api_category_name", "GooglePlay.Read", "status", "Running"),
                obj("api_category_name", "GooglePlay.Write", "status", "Running")))));

        // Points: none to spend, and no voucher on sale.
        server.route("GET", "/v1/points/{type}/vouchers", c -> Reply.ok(List.of()));
        server.route("GET", "/v1/my/points/{type}/balance", c -> {
            store.me(c);
            return Reply.ok(obj("balance", 0));
        });
        server.route("POST", "/v1/my/points/{type}/vouchers/{voucher}/purchase", c -> {
            store.me(c);
            return Reply.error(404, "NOT_FOUND");
        });
    }

    private static Map<String, Object> subscriptions(Store store, long userId) {
        // Items in the shape of jp.co.lanvavex.android.billinggates.model.SubscriptionInfo.
        List<Object> list = store.isPaid(userId)
                ? List.of(obj("subscriptionId", "stub-subscription-" + userId, "packageName", "jp.solveren.melrotia",
                        "productId", "stub-premium-monthly", "lifecycleState", "Active",
                        "expiresAt", "2099-12-31T23:59:59+09:00", "autoResumedAt", null))
                : List.of();
        return obj("subscriptions", list);
    }

    private static String xml(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply oudon(int status, Object data) {
        return Reply.json(status, obj("meta", obj("status", status, "uuid", UUID.randomUUID().toString()), "data", data));
    }
}
