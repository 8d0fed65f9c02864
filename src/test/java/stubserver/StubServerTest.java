package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class StubServerTest {
    private final StubServer server;

    public StubServerTest() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchFiltersByTagSortsByKeyAndPages() throws IOException {
        Map<String, Object> data = call("GET", "/v2/search/video?tag=%E5%88%9D%E9%9F%B3%E3%83%9F%E3%82%AF&genres=vocaloid"
                + "&sortKey=viewCount&sortOrder=desc&pageSize=2&page=2", null);

        assertEquals(List.of("sm1004", "sm1011"), ids(data.get("items")));
        assertEquals(5L, data.get("totalCount"));
        assertEquals(true, data.get("hasNext"));
    }

    @Test
    public void aUsersWritesAreReadBackOnlyByThem() throws IOException {
        String session = (String) call("POST", "/api/v1/register/account_passport", null).get("user_session");
        call("POST", "/v1/users/me/likes/items?videoId=sm2003", session);
        call("POST", "/v1/users/me/likes/items?videoId=sm1005", session);
        String mylistId = (String) call("POST", "/v1/users/me/mylists?name=mine&isPublic=false", session).get("mylistId");
        call("POST", "/v1/users/me/mylists/" + mylistId + "/items?itemId=sm3002", session);

        assertEquals(List.of("sm1005", "sm2003"), ids(call("GET", "/v1/users/me/likes?page=1&pageSize=10", session).get("items")));
        Map<?, ?> mylist = (Map<?, ?>) call("GET", "/v1/users/me/mylists/" + mylistId, session).get("mylist");
        assertEquals("sm3002", ((Map<?, ?>) ((List<?>) mylist.get("items")).get(0)).get("watchId"));
        assertEquals(403, status("GET", "/v1/mylists/" + mylistId, null));
        assertEquals(401, status("GET", "/v1/users/me/likes", null));
    }

    private static List<Object> ids(Object items) {
        List<Object> ids = new ArrayList<>();
        for (Object item : (List<?>) items) {
            Map<?, ?> m = (Map<?, ?>) item;
            ids.add(((Map<?, ?>) (m.containsKey("video") ? m.get("video") : m)).get("id"));
        }
        return ids;
    }

    private HttpURLConnection open(String method, String path, String session) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) c.setRequestProperty("Cookie", "user_session=" + session);
        return c;
    }

    private int status(String method, String path, String session) throws IOException {
        return open(method, path, session).getResponseCode();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String path, String session) throws IOException {
        try (InputStream in = open(method, path, session).getInputStream()) {
            return (Map<String, Object>) Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("data");
        }
    }
}
