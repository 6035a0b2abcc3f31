package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.GameOnlineNum;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGameActionsView {

    /**
     * responseCode arrives together with the game info from a sponsor request.
     */
    @EViewInterfaceMethod
    void sponsorGameResp(int responseCode, GameInfoResult result);

    /**
     * The games stored on the device; isSucc is false when they could not be read.
     */
    @EViewInterfaceMethod
    void responseOfReadGameList(boolean isSucc, GameInfoResult[] allGames);

    /**
     * Online counts in the order of the asked game ids; null when isSucc is false.
     */
    @EViewInterfaceMethod
    void responseOfGameNum(boolean isSucc, GameOnlineNum[] gameOnlineNums);

    /**
     * status is the server's result code, 444 without a network.
     */
    @EViewInterfaceMethod
    void setGameScoreRankResultResp(int status, DuduContact[] contacts);

    @EViewInterfaceMethod
    void responseOfGameUpdate(int actionType, GameUpdateType type, GameInfoResult data);

}
