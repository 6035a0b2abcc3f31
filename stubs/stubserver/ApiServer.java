package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP API server and for the fixed hosts that the code names (*.example):
 * a small in-memory server on loopback, started by the start command and by the tests. It becomes
 * the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so every request of the app to any host
 * arrives here and is routed by method and path; the modules below hold the state and serve the
 * endpoints of their part. Uploaded files are kept in memory and served back from
 * http://files.example/file/<id>.
 */
public final class ApiServer {

    /** One request, its query and form parameters merged. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** What a handler returns: a bean or map sent as JSON, a byte[] sent as is, or a Response. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A part of the API: registers its routes on the server. */
    public interface Module {
        void register(ApiServer server);
    }

    private static ApiServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** client-session header value to uid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Users users = new Users(this);

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        route("GET", "/file/", request -> {
            // <id>!<size>: the picture scaled so that its longer side is size (a thumbnail).
            String[] name = request.path.substring("/file/".length()).split("!");
            byte[] data = storedFiles.get(name[0]);
            return data == null ? new Response(404, "text/plain", new byte[0])
                    : name.length > 1 ? scaled(data, Integer.parseInt(name[1])) : data;
        });
        for (Module module : new Module[]{new AccountApi(), new GameApi(), new SettingsApi(), new ContactApi(), new GroupApi(), new FileApi(), new MessageApi(), new CallApi()}) {
            module.register(this);
        }
    }

    /**
     * Starts the server once per JVM (once per Robolectric sandbox, whose class loader has its own
     * copy of this class) and makes it the HTTP proxy of the JVM: again on each call, since the
     * proxy setting is the JVM's and another sandbox's server may have taken it.
     */
    public static synchronized ApiServer start() throws IOException {
        if (instance == null) {
            instance = new ApiServer();
            instance.http.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
        return instance;
    }

    public static ApiServer get() {
        return instance;
    }

    /** path ending in "/" matches every path below it. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Keeps the data and returns the URL it is served at. */
    public String storeFile(byte[] data) {
        String id = String.valueOf(nextId());
        storedFiles.put(id, data);
        return "http://files.example/file/" + id;
    }

    public byte[] file(String url) {
        return storedFiles.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The picture scaled so that its longer side is size, as PNG; data that is no picture as is. */
    private static byte[] scaled(byte[] data, int size) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
        if (picture == null) {
            return data;
        }
        double scale = (double) size / Math.max(picture.getWidth(), picture.getHeight());
        BufferedImage thumb = new BufferedImage(Math.max(1, (int) (picture.getWidth() * scale)),
                Math.max(1, (int) (picture.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(picture, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    /** uid of the session that the request carries, or null. */
    public String uid(Request request) {
        String session = request.header("client-session");
        return session == null ? null : sessions.get(session);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            Handler handler = routes.get(request.method + " " + request.path);
            for (String prefix = request.path; handler == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                handler = routes.get(request.method + " " + prefix + "/");
            }
            Object result = handler == null ? new Response(404, "text/plain", new byte[0]) : handler.handle(request);
            Response response = result instanceof Response ? (Response) result
                    : result instanceof byte[] ? new Response(200, "application/octet-stream", (byte[]) result)
                    : new Response(200, "application/json;charset=UTF-8",
                    JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", response.type);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        URI uri = exchange.getRequestURI();
        request.method = exchange.getRequestMethod();
        request.path = uri.getPath();
        request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        parseQuery(uri.getRawQuery(), request.params);
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        request.body = readAll(in);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = value(headers, "name=\"");
            if (value(headers, "filename=\"") != null) {
                request.files.put(name, content);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String value(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
