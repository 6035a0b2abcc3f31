package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

/**
 * Every call returns void, so game lists, counts and rankings must reach callers another way.
 */
public interface IGameActions {

    void checkGameUpdate(final int version, final GameInfoResult gameInfo);

    void getGameList();

    void getGameOnlineNum(String msgId);

    void getGameScoreRanking(int gameId);

    void updateGameOnlineNum(boolean leave, String userId);

    void getLocalGameList();

    void getShareContent(final int gameId, final String score, final int userId);

}
