package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers (stubs/): one small HTTP server on localhost that answers the app's web APIs (hello,
 * sign-in, users, frames, recommend, ranking, search, likes, mylists, watch later, follows, mutes, watch and streams,
 * logs, purchase and ads; and the older Java version's APIs) from the data set in stubs/data and from what the app
 * writes, kept in memory.
 * The app is pointed at it by the system property melrotia.server; it routes by path only, whatever the host.
 *
 * Start: {@code java -cp target/classes stubserver.StubServer 18080}; tests: {@code StubServer.start(0)}.
 */
public final class StubServer {

    /** One answer to a route. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final Store store;
    private boolean logRequests;

    private StubServer(int port) throws IOException {
        store = new Store(new Data());
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        LibraryRoutes.register(this);
        PlaybackRoutes.register(this);
        ServiceRoutes.register(this);
        OldRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the melrotia.server setting, e.g. http://127.0.0.1:18080. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            reply = dispatch(call);
            if (logRequests) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "INTERNAL_SERVER_ERROR");
        }
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (!m.matches()) continue;
            pathKnown = true;
            boolean head = "HEAD".equals(call.method) && "GET".equals(route.method);
            if (!route.method.equals(call.method) && !head) continue;
            call.pathParams.clear();
            for (int i = 1; i <= m.groupCount(); i++) call.pathParams.add(m.group(i));
            synchronized (store) {
                try {
                    return route.handler.handle(call);
                } catch (Reply.Failure f) {
                    return f.reply;
                }
            }
        }
        return pathKnown ? Reply.error(405, "METHOD_NOT_ALLOWED") : Reply.error(404, "NOT_FOUND");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port);
        server.logRequests = true;
        System.out.println("Stand-in server on " + server.url() + " (run the app with -Dmelrotia.server=" + server.url() + ")");
    }
}
