package stubserver;

import com.solrofen.im.ImServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in API server (see ApiServer): the signed-in user's message snapshot, the
 * messages that the IM server (the stand-in of com.solrofen.im) accepted for the user after a
 * given server message id, which the app fetches as its offline messages after each login.
 * Result codes: 2000 success, 4001 not signed in.
 */
public final class MessageApi implements ApiServer.Module {

    private static final int OK = 2000;
    private static final int NOT_LOGGED_IN = 4001;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/message/msg_snap", this::snapshot);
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
