/*
 * Response wrapper that decodes the JSON array under board into GameRankBoard objects. The getter
 * returns the stored array itself, so changes a caller makes show up here.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.model.GameRankBoard;

public class GameRankListResult extends BaseResult {
    @JSONField(name = "board")
    private GameRankBoard[] gameRankBoards;

    public GameRankBoard[] getGameRankBoards() {
        return gameRankBoards;
    }

    public void setGameRankBoards(GameRankBoard[] gameRankBoards) {
        this.gameRankBoards = gameRankBoards;
    }
}
