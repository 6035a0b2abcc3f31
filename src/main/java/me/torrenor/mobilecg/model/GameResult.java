package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A game played during a call, recorded in the call message.
 */
public class GameResult {
    @JSONField(name = "game_id")
    private String gameId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Needed by fastjson.
     */
    public GameResult() {
    }

    public GameResult(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        return "GameResult [" + "gameId=" + gameId + "]";
    }
}
