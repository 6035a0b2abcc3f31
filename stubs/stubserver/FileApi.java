package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see ApiServer): the file server that chat pictures, voice
 * clips and videos go through. A whole file is uploaded in one multipart request (the file part
 * is "file"), or in blocks that an upload id ties together until the last one. Every stored file
 * is kept by its md5, so the app's "already uploaded?" check finds it, and is served back at the
 * URL that ApiServer.storeFile gives. Only a signed-in user (client-session header) may upload.
 * Result codes: 2000 success (0 for a block), 4001 not signed in, 4000 no file part or unknown
 * upload id. It also answers the app's question for the addresses of its IM and file servers
 * (/api/server/addr), asked before it logs in to the IM server: the file servers are this one,
 * the IM server is the stand-in of com.solrofen.im, which needs no address.
 */
public final class FileApi implements ApiServer.Module {

    private static final String RESULT_CODE = "result_code";
    private static final int OK = 2000;
    private static final int BLOCK_OK = 0;
    private static final int NOT_LOGGED_IN = 4001;
    private static final int BAD_REQUEST = 4000;

    /** md5 (hex) of each stored file to its URL. */
    private final Map<String, String> byMd5 = new ConcurrentHashMap<>();
    /** Block uploads in progress, by upload id. */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/file/upload", this::upload);
        server.route("POST", "/api/video/upload", this::upload);
        server.route("GET", "/api/file/exist", this::exists);
        server.route("POST", "/api/file/multipart/upload", this::uploadBlock);
        server.route("POST", "/api/file/multipart/abortUpload", this::abort);
        server.route("GET", "/api/server/addr", this::addresses);
    }

    /** The URL of the stored file with these bytes, or null. */
    public String urlOf(byte[] data) {
        return byMd5.get(md5(data));
    }

    private Object upload(ApiServer.Request request) {
        byte[] data = request.files.get("file");
        if (server.uid(request) == null) {
            return result(NOT_LOGGED_IN);
        }
        if (data == null) {
            return result(BAD_REQUEST);
        }
        String url = store(data);
        Map<String, Object> json = result(OK);
        json.put("file_id", url.substring(url.lastIndexOf('/') + 1));
        json.put("file_url", url);
        return json;
    }

    private Object exists(ApiServer.Request request) {
        String url = request.param("md5") == null ? null : byMd5.get(request.param("md5").toLowerCase());
        Map<String, Object> json = result(OK);
        json.put("is_exist", url == null ? 0 : 1);
        if (url != null) {
            json.put("file_url", url);
        }
        return json;
    }

    /**
     * One block: the first has no upload_id and gets a new one; "chunks" is sent with the last
     * block only (-1 before it), which ends the upload and stores the whole file.
     */
    private Object uploadBlock(ApiServer.Request request) {
        byte[] data = request.files.get("file");
        if (server.uid(request) == null) {
            return result(NOT_LOGGED_IN);
        }
        String id = request.param("upload_id");
        if (data == null || (id != null && !blocks.containsKey(id))) {
            return result(BAD_REQUEST);
        }
        if (id == null) {
            id = String.valueOf(server.nextId());
            blocks.put(id, new ByteArrayOutputStream());
        }
        ByteArrayOutputStream file = blocks.get(id);
        file.write(data, 0, data.length);
        Map<String, Object> json = result(BLOCK_OK);
        json.put("upload_id", id);
        if (!"-1".equals(request.param("chunks"))) {
            blocks.remove(id);
            json.put("file_url", store(file.toByteArray()));
        }
        return json;
    }

    private Object abort(ApiServer.Request request) {
        blocks.remove(String.valueOf(request.param("upload_id")));
        return result(OK);
    }

    private Object addresses(ApiServer.Request request) {
        Map<String, Object> json = result(OK);
        json.put("tcp_server", new String[]{"im.service.example:8000"});
        json.put("file_server", new String[]{"upload.service.example", "backupload.service.example"});
        return json;
    }

    private String store(byte[] data) {
        String md5 = md5(data);
        String url = byMd5.get(md5);
        if (url == null) {
            url = server.storeFile(data);
            byMd5.put(md5, url);
        }
        return url;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(RESULT_CODE, code);
        return json;
    }
}
