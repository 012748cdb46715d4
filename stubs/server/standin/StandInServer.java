// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver and Gson) that answers every path of the app's ApiEndpointInterface,
// whatever base path comes before it, by working on in-memory state seeded from standin/seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start one per test class: {@code StandInServer server = StandInServer.start();} then point the app's
 * server setting at {@link #url()}, and {@link #stop()} at the end. {@link #state()} is what the server
 * holds now.
 */
public final class StandInServer {

    /** A call handler; it returns the JSON body (a map or list), or a {@link Reply}. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A body with an HTTP status other than 200, or raw bytes (files). */
    static final class Reply {
        final int status;
        final Object body;
        final byte[] bytes;
        final String contentType;

        Reply(int status, Object body) {
            this(status, body, null, null);
        }

        Reply(int status, Object body, byte[] bytes, String contentType) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Paths matched on their suffix, without regard to case. */
    static final class Router {
        private final List<String> suffixes = new ArrayList<>();
        private final List<Handler> handlers = new ArrayList<>();
        private final List<String> segments = new ArrayList<>();
        private final List<Handler> segmentHandlers = new ArrayList<>();

        void on(String pathSuffix, Handler handler) {
            suffixes.add(pathSuffix.toLowerCase());
            handlers.add(handler);
        }

        /** For paths that hold the segment anywhere (files), tried when no suffix matches. */
        void onSegment(String segment, Handler handler) {
            segments.add(segment.toLowerCase());
            segmentHandlers.add(handler);
        }

        Handler find(String path) {
            String p = path.toLowerCase();
            while (p.length() > 1 && p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            Handler best = null;
            int bestLen = -1;
            for (int i = 0; i < suffixes.size(); i++) {
                String s = suffixes.get(i);
                if (p.endsWith(s) && s.length() > bestLen) {
                    best = handlers.get(i);
                    bestLen = s.length();
                }
            }
            if (best == null) {
                for (int i = 0; i < segments.size(); i++) {
                    if (p.contains(segments.get(i))) {
                        return segmentHandlers.get(i);
                    }
                }
            }
            return best;
        }
    }

    private final HttpServer http;
    private final ExecutorService workers;
    private final State state;
    private final Router router = new Router();
    private final String url;

    private StandInServer(int port) throws IOException {
        this.state = Seed.load();
        AccountApi.register(router);
        CatalogueApi.register(router);
        CartApi.register(router);
        OrderApi.register(router);
        PantryApi.register(router);
        RepApi.register(router);
        Files.register(router);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        this.url = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        this.workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port. */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not bind port " + port, e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;" */
    public String url() {
        return url;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** Runs the stand-in on its own: {@code java standin.StandInServer [port]}. */
    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String raw = read(ex.getRequestBody());
            Handler h = router.find(path);
            synchronized (state) {
                state.requests.add(ex.getRequestMethod() + " " + path);
                if (h == null) {
                    reply = new Reply(404, Json.obj("Message", "No HTTP resource was found that matches the request URI '" + path + "'."));
                } else {
                    Call call = new Call(state, ex.getRequestMethod(), path,
                            ex.getRequestHeaders().getFirst("Content-Type"), raw,
                            ex.getRequestHeaders().getFirst("Authorization"), url);
                    Object out = h.handle(call);
                    reply = out instanceof Reply ? (Reply) out : new Reply(200, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, Json.obj("Message", "An error has occurred.", "ExceptionMessage", String.valueOf(e)));
        }
        byte[] bytes;
        String type;
        if (reply.bytes != null) {
            bytes = reply.bytes;
            type = reply.contentType;
        } else {
            bytes = Json.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
