package stubserver;

import com.solrofen.im.ImServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in API server (see ApiServer): the signed-in user's message snapshot, the
 * messages that the IM server (the stand-in of com.solrofen.im) accepted for the user after a
 * given server message id, which the app fetches as its offline messages after each login; and
 * the static host's archives of chat faces that the app downloads on start: the gif faces
 * (the app's own assets/face_gif.zip) and the emoji images (assets/emoji/*.png, zipped).
 * Result codes: 2000 success, 4001 not signed in.
 */
public final class MessageApi implements ApiServer.Module {

    private static final int OK = 2000;
    private static final int NOT_LOGGED_IN = 4001;
    /** The app's assets, relative to the project root that the build runs in. */
    private static final String ASSETS = "src/main/assets";

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/message/msg_snap", this::snapshot);
        server.route("GET", "/img/1/face_gif", request -> Files.readAllBytes(new File(ASSETS, "face_gif.zip").toPath()));
        server.route("GET", "/img/6/emoji", request -> zip(new File(ASSETS, "emoji")));
    }

    private static byte[] zip(File dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private Object snapshot(ApiServer.Request request) {
        String uid = server.uid(request);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result_code", uid == null ? NOT_LOGGED_IN : OK);
        if (uid != null) {
            String last = request.param("last_message_id");
            String length = request.param("length");
            json.put("messages", ImServer.messagesFor(uid, last == null ? 0 : Long.parseLong(last),
                    length == null ? 100 : Integer.parseInt(length)));
        }
        return json;
    }
}
