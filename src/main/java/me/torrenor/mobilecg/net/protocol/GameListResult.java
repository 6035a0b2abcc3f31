/*
 * Carries the GameInfoResult array listed under the game_info key, together with BaseResult's
 * fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

public class GameListResult  extends BaseResult  implements Serializable{


    private static final long serialVersionUID = 9153942943485248614L;

    /**
     * Null when the game_info key is absent from the response.
     */
    @JSONField(name = "game_info")
    private GameInfoResult[] gameInfoResults;

    public GameListResult() {
        super();
    }

    public GameListResult(GameInfoResult[] gameInfoResults) {
        super();
        this.gameInfoResults = gameInfoResults;
    }

    public GameInfoResult[] getGameInfoResults() {
        return gameInfoResults;
    }

    public void setGameInfoResults(GameInfoResult[] gameInfoResults) {
        this.gameInfoResults = gameInfoResults;
    }

    @Override
    public String toString() {
        // Output starts with super.toString(), then a comma and the GameListResult block. This is
        // the reverse of the feedback results, which append the base text last.
        return super.toString() + ",GameListResult [gameInfoResults=" + Arrays.toString(gameInfoResults)+ "]";
    }


}
