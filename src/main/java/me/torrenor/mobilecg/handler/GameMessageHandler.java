/*
 * Handles game-invite events from a peer. When an invite arrives and the static
 * GameActivity.isInGameActivity flag is set, incoming passes it on as a local broadcast; otherwise
 * it parses the UTF-8 JSON extra and calls enterGame, which builds a GameInfo from the stored game
 * and starts GameActivity. accept reads session_uuid from its extra and broadcasts it to
 * in-process receivers, and hangup only logs.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.charset.Charset;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IGameMessageHandler;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class GameMessageHandler implements IGameMessageHandler {
    public static String gamePeerId;

    @App
    MainApp app;

    @Bean
    IMService imService;

    @RootContext
    Context context;

    @ContextEvent
    ICallService callService;

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Override
    public void incoming(int status, String peer_name, int gameId, int mediaType, byte[] extra) {
        Utils.debug("gameIncoming : " + status + ", " + peer_name + ", " + gameId + ", " + mediaType);
        // A game screen that is open takes the invite itself; otherwise one opens to accept it.
        if (GameActivity.isInGameActivity) {
            // Only the sender's name goes into this broadcast; gameId, mediaType and the extra
            // payload are dropped on this path.
            Intent intent = new Intent("me.torrenor.mobilecg_game_incomming");
            intent.putExtra("from", peer_name);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }
        // obj stays null if extra is null or is not valid JSON, and is then handed to the
        // jsonUtils getters as it is.
        JSONObject obj = null;
        try {
            if (extra != null) obj = new JSONObject(new String(extra, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The last argument, true, tells GameActivity through the is_incomming extra that it was
        // opened by a received invite.
        enterGame(gameId, jsonUtils.getInt(obj, "mode"), peer_name, mediaType, jsonUtils.getString(obj, "session_uuid"), true);
    }

    @Override
    public void accept(int status, String peer_name, int gameId, int mediaType, byte[] extra) {
        Utils.debug("gameAccept : " + status + ", " + peer_name + ", " + gameId + ", " + mediaType);
        // The empty default means the broadcast carries a session_uuid extra even when the peer
        // sent no payload.
        String session_uuid = "";
        if(extra != null){
            String extraStr = new String(extra, Charset.forName("UTF-8"));
            Utils.debug("gameAccept : " + status + ", " + peer_name + ", " + gameId + ", " + mediaType + ", " + extraStr);
            // As in incoming, a parse failure only prints the trace and leaves obj null for the
            // getter below.
            JSONObject obj = null;
            try {
                obj = new JSONObject(extraStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            session_uuid = jsonUtils.getString(obj, "session_uuid");
        }
        // LocalBroadcastManager delivers this only to receivers registered inside this app's
        // process for the action.
        Intent intent = new Intent("me.torrenor.mobilecg_game_accept");
        intent.putExtra("session_uuid", session_uuid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Utils.debug("gameAccept done.");
    }

    @Override
    public void hangup(int status, String peer_name, int gameId, int mediaType) {
        // Hanging up only logs here; no broadcast is sent and no screen is closed.
        Utils.debug("gameHangup : " + status + ", " + peer_name + ", " + gameId + ", " + mediaType);
    }

    /**
     * The game comes from the user's games, which the invite was sent from. It is started here
     * rather than by GameUtils.launchGame, which refuses while callStatus is GAME.
     */
    private void enterGame(int gameId, int gameMode, String from, int mediaType, String session_uuid, boolean isIncomming) {
        GameInfo gameInfo = new GameInfo(dbHandler.getCGGame(gameId));
        gameInfo.setMode(gameMode);
        gameInfo.setMediaType(mediaType);
        gameInfo.setSession_uuid(session_uuid);
        Intent intent = new Intent(context, GameActivity.class);
        // The context given by @RootContext need not be an Activity, and starting an activity from
        // such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        intent.putExtra("is_incomming", isIncomming);
        // gameInfo carries the stored game plus this invite's mode, media type and session id.
        intent.putExtra("game_info", gameInfo);
        context.startActivity(intent);
    }

}
