/*
 * Stand-in for the game's servers (the Sytx fusion API, the MM SDK API and the union API), which can't be had here.
 * One small HTTP server on 127.0.0.1; each part of the program registers its routes (exact paths) in its own
 * class of this package. The configs in src/main/assets point the program at http://127.0.0.1:<PORT>/.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 18090;

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params;

        Request(String method, String path, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
        }
    }

    /** Answers one path; returns the body of a 200 reply. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    private static StandInServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final List<Request> mReceived = Collections.synchronizedList(new ArrayList<Request>());

    private StandInServer(int port) throws IOException {
        // A test sandbox loads this class anew; the server of an earlier one gives up the port.
        Object earlier = System.getProperties().get(StandInServer.class.getName());
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::dispatch);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        System.getProperties().put(StandInServer.class.getName(), mServer);
    }

    /** Starts the server once per process, with every part's routes. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StandInServer(PORT);
            // each part's routes
            UnionRoutes.register(sInstance);
            SytxRoutes.register(sInstance);
            MMRoutes.register(sInstance);
        }
        return sInstance;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    public void clearReceived() {
        mReceived.clear();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>(parseForm(exchange.getRequestURI().getRawQuery()));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        Request request = new Request(exchange.getRequestMethod(), path, body, params);
        mReceived.add(request);
        Route route = mRoutes.get(path);
        int code = 200;
        String reply;
        if (route == null) {
            code = 404;
            reply = "no route " + path;
        } else {
            try {
                reply = route.handle(request);
            } catch (Exception e) {
                code = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
