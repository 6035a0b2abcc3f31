// Part of the stand-in for the native IM engine: the HTTP requests that ConnectService and
// UserService run for the app. They go to the URLs given, with plain java.net HTTP, on a pool
// thread; progress and results reach the listeners on the agent's worker thread.
package com.solrofen.im;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongConsumer;

final class ImHttp {

    private static final AtomicInteger nextRequest = new AtomicInteger(1);
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final UserAgent agent;
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    ImHttp(UserAgent agent) {
        this.agent = agent;
    }

    static String jsonEscape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private int start(int[] requestId) {
        int id = nextRequest.getAndIncrement();
        if (requestId != null && requestId.length > 0) {
            requestId[0] = id;
        }
        return id;
    }

    boolean cancel(int requestId) {
        return cancelled.add(requestId);
    }

    private boolean isCancelled(int id) {
        return cancelled.contains(id);
    }

    /**
     * Runs call on the agent's worker thread, where listener hears how request id goes; nothing
     * runs without a listener or once the request is cancelled.
     */
    private void tell(final Object listener, final int id, final Runnable call) {
        agent.post(new Runnable() {
            public void run() {
                if (listener != null && !isCancelled(id)) {
                    call.run();
                }
            }
        });
    }

    /** Opens the connection of a request and writes the request; null when it was dropped. */
    private interface Send {
        HttpURLConnection send() throws IOException;
    }

    /** A status and a text (the body of an answer, or what went wrong) for a listener. */
    private interface Reply {
        void to(int status, String text);
    }

    /**
     * Runs send on a pool thread and reads the answer. On the agent's worker thread, unless the
     * request is cancelled: success hears the body of a 2xx answer, error the body of any other
     * answer or the IOException that ended the request.
     */
    private void exchange(final int id, final Object listener, final Send send, final Reply success,
                          final Reply error) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body;
                try {
                    HttpURLConnection c = send.send();
                    if (c == null) {
                        return;
                    }
                    code = c.getResponseCode();
                    body = readBody(c);
                } catch (IOException e) {
                    final String msg = e.toString();
                    final int status = code;
                    tell(listener, id, () -> error.to(status, msg));
                    return;
                }
                final int status = code;
                final String result = body;
                tell(listener, id, () -> {
                    if (status >= 200 && status < 300) {
                        success.to(status, result);
                    } else {
                        error.to(status, result);
                    }
                });
            }
        });
    }

    /**
     * Copies in to out in chunks, telling progress the bytes so far after each; returns the bytes
     * copied, or -1 when request id is cancelled before a chunk is written.
     */
    private long pump(InputStream in, OutputStream out, int id, LongConsumer progress) throws IOException {
        byte[] buf = new byte[16384];
        long sofar = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            if (isCancelled(id)) {
                return -1;
            }
            out.write(buf, 0, n);
            sofar += n;
            progress.accept(sofar);
        }
        return sofar;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /** url with params added as its query. */
    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(params);
    }

    private HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        String ua = agent.userAgentHeader;
        if (ua != null) {
            c.setRequestProperty("User-Agent", ua);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                String k = e.getKey();
                if (k == null || e.getValue() == null || "Content-Type".equalsIgnoreCase(k)
                        || "Content-Length".equalsIgnoreCase(k) || "Content-Disposition".equalsIgnoreCase(k)) {
                    continue;
                }
                c.setRequestProperty(k, e.getValue());
            }
        }
        return c;
    }

    private static String readBody(HttpURLConnection c) throws IOException {
        InputStream in;
        try {
            in = c.getInputStream();
        } catch (IOException e) {
            in = c.getErrorStream();
        }
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The body of a 2xx answer on c, or null. */
    private static String okBody(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        String body = readBody(c);
        return code >= 200 && code < 300 ? body : null;
    }

    /** Sends form as the url-encoded body of a POST on c. */
    private static void sendForm(HttpURLConnection c, byte[] form) throws IOException {
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setFixedLengthStreamingMode(form.length);
        OutputStream out = c.getOutputStream();
        out.write(form);
        out.close();
    }

    // ---- GET / POST ----

    boolean request(final boolean post, final String url, final Map<String, String> params, final boolean header,
                    final HttpListener listener, int[] requestId) {
        if (url == null) {
            return false;
        }
        final int id = start(requestId);
        final Map<String, String> copy = params == null ? null : new LinkedHashMap<String, String>(params);
        exchange(id, listener, () -> {
            HttpURLConnection c = open(header || post ? url : withQuery(url, copy), header ? copy : null);
            if (post) {
                sendForm(c, header ? new byte[0] : encode(copy).getBytes(StandardCharsets.UTF_8));
            }
            return c;
        }, (status, result) -> listener.success(status, result, id), (status, text) -> listener.error(0, status, text, id));
        return true;
    }

    /** Synchronous form POST for UserService; returns the body, or null when it failed. */
    String postForm(String url, Map<String, String> params) {
        try {
            HttpURLConnection c = open(url, null);
            sendForm(c, encode(params).getBytes(StandardCharsets.UTF_8));
            return okBody(c);
        } catch (IOException e) {
            return null;
        }
    }

    String get(String url) {
        try {
            return okBody(open(url, null));
        } catch (IOException e) {
            return null;
        }
    }

    void async(Runnable r) {
        pool.execute(r);
    }

    // ---- upload ----

    /**
     * Multipart POST of file under field, with the form fields and request headers given. The
     * body length is known up front, so progress follows the bytes really written.
     */
    boolean upload(final String url, final String file, final String field, final Map<String, String> fields,
                   final Map<String, String> headers, final HttpUploadListener listener, int[] requestId) {
        if (url == null || file == null || !new File(file).isFile()) {
            return false;
        }
        final int id = start(requestId);
        final Map<String, String> formCopy = fields == null ? null : new LinkedHashMap<String, String>(fields);
        final Map<String, String> headerCopy = headers == null ? null : new LinkedHashMap<String, String>(headers);
        exchange(id, listener, () -> {
            File f = new File(file);
            String boundary = "----im" + UUID.randomUUID().toString().replace("-", "");
            StringBuilder head = new StringBuilder();
            if (formCopy != null) {
                for (Map.Entry<String, String> e : formCopy.entrySet()) {
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                            .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(field == null ? "file" : field)
                    .append("\"; filename=\"").append(f.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            byte[] pre = head.toString().getBytes(StandardCharsets.UTF_8);
            byte[] post = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            final long total = f.length();
            HttpURLConnection c = open(url, headerCopy);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(pre.length + total + post.length);
            OutputStream out = c.getOutputStream();
            out.write(pre);
            InputStream in = new FileInputStream(f);
            try {
                if (pump(in, out, id, done -> tell(listener, id, () -> listener.uploadProgress(0, total, done, id))) < 0) {
                    c.disconnect();
                    return null;
                }
            } finally {
                in.close();
            }
            out.write(post);
            out.close();
            return c;
        }, (status, result) -> listener.success(0, result, id), (status, text) -> listener.error(0, status, text, id));
        return true;
    }

    // ---- download ----

    /**
     * GET url into path + ".tmp", renamed to path once complete. success carries path.
     */
    boolean download(final String url, final String path, final Map<String, String> params, final boolean header,
                     final HttpDownloadListener listener, int[] requestId) {
        if (url == null || path == null) {
            return false;
        }
        final int id = start(requestId);
        final Map<String, String> copy = params == null ? null : new LinkedHashMap<String, String>(params);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                File tmp = new File(path + ".tmp");
                try {
                    HttpURLConnection c = open(header ? url : withQuery(url, copy), header ? copy : null);
                    code = c.getResponseCode();
                    if (code < 200 || code >= 300) {
                        final int status = code;
                        final String msg = readBody(c);
                        tell(listener, id, () -> listener.error(0, status, msg, id));
                        return;
                    }
                    final long total = c.getContentLengthLong();
                    File parent = tmp.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    InputStream in = c.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    long sofar;
                    try {
                        sofar = pump(in, out, id, done -> tell(listener, id, () -> listener.downloadProgress(0, total, done, id)));
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (isCancelled(id)) {
                        tmp.delete();
                        agent.post(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.error(0, 0, "cancelled", id);
                                }
                            }
                        });
                        return;
                    }
                    if (total >= 0 && sofar != total) {
                        throw new IOException("incomplete download: " + sofar + " of " + total);
                    }
                    File dest = new File(path);
                    dest.delete();
                    if (!tmp.renameTo(dest)) {
                        throw new IOException("cannot rename " + tmp + " to " + dest);
                    }
                } catch (IOException e) {
                    tmp.delete();
                    final String msg = e.toString();
                    final int status = code;
                    tell(listener, id, () -> listener.error(0, status, msg, id));
                    return;
                }
                tell(listener, id, () -> listener.success(0, path, id));
            }
        });
        return true;
    }
}
