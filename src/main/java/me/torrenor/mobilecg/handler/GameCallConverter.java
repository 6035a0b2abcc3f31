/*
 * Rewrites an offline game-call message in place into a missed "video_call" message. convert reads
 * game_id from the raw JSON, builds a CallMessageRaw marked missed with one GameResult for that
 * game, and stores its JSON back. For example, raw {"game_id":"42"} becomes a video_call whose
 * gameId is "42" with a single result for "42".
 */
package me.torrenor.mobilecg.handler;

import com.galvanix.proxy.JsonProxy;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IOfflineMessageConverter;
import me.torrenor.mobilecg.model.CallMessageRaw;
import me.torrenor.mobilecg.model.GameResult;

import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

@EBean
public class GameCallConverter implements IOfflineMessageConverter{

    @Override
    public void convert(DuduMessage duduMessage) {
        try {

            List<GameResult> listGameResult = new ArrayList<>();

            // If msgRaw is not valid JSON or has no string "game_id", the exception is swallowed.
            // Because the setters on duduMessage come last, the message is then left unchanged.
            JSONObject object = new JSONObject(duduMessage.getMsgRaw());
            CallMessageRaw callMessageRaw = new CallMessageRaw();
            callMessageRaw.setMissed(1);
            callMessageRaw.setGameId(object.getString("game_id"));
            callMessageRaw.setTips("");
            listGameResult.add(new GameResult(callMessageRaw.getGameId()));
            callMessageRaw.setGameResults(listGameResult);
            callMessageRaw.setTrafficData("");
            duduMessage.setMsgRaw(JsonProxy.toJson(callMessageRaw));
            duduMessage.setMsgType("video_call");
        } catch (Exception e) {
        }

    }
}
