/*
 * Declares the game catalogue, score ranking, download and update operations. Several values come
 * in pairs read from the server or from memory, such as getGameSizeFromServer and
 * getGameSizeFromMem. Downloads start by gameId, while pausing and adding a listener use a url.
 */
package me.torrenor.mobilecg.actions.interfaces;

import android.content.Context;

import java.util.List;

import me.torrenor.mobilecg.bean.GameCheckUpdateResult;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.GamePlayerInfoResult;
import me.torrenor.mobilecg.net.protocol.GameRankListResult;
import me.torrenor.mobilecg.tug.DownloadListener;

/**
 * The void calls that read lists, counts and rankings answer through IGameActionsView; the others
 * return their result.
 */
public interface IGameActions {

    /**
     * actionType comes back unchanged in responseOfGameUpdate.
     */
    void checkGameUpdate(final int actionType, final GameInfoResult gameInfo);

    void getGameList();

    void getGameOnlineNum(String gameIds);

    /**
     * Tells the server that this user entered (isOnline) or left the game, for its online count.
     */
    void updateGameOnlineNum(boolean isOnline, String gameId);

    void getGameScoreRanking(int gameId);

    void getLocalGameList();

    List<GameInfoResult> getAllGamesFromLocal();

    List<GameInfoResult> getAllGamesFromServer();

    List<GameInfoResult> getGamesFromDb();

    /**
     * Returns a boolean and takes a listener; a caller that needs to pause the download or attach
     * another listener must have its url.
     */
    boolean beginDownload(int gameId, DownloadListener listener);

    void pauseDownload(String url);

    void addListener(String url, DownloadListener listener);

    /**
     * Takes only the listener, with no url.
     */
    void removeListener(DownloadListener listener);

    void updateGameInfoResult(GameInfoResult gameInfoResult);

    void sponsorGame(Context context, GameInfoResult infoResult);

    /**
     * Unlike the void overload, this one returns its result directly and takes no actionType.
     */
    GameCheckUpdateResult checkGameUpdate(int gameId, boolean needSize);

    void changeUpdateReadStatus(int gameId);

    void checkAllGamesUpdate();

    boolean checkPatchUpdate(int gameId);

    void updateGame(String name);

    GameInfoResult getGameInfo(int gameId);

    /**
     * Has the same signature as getGameInfo; the name gives memory as its source.
     */
    GameInfoResult getGameInfoFromMem(int gameId);

    GameRankListResult getGameRankResult();

    long getGameSizeFromServer(int gameId);

    long getPatchSizeFromServer(int gameId);

    long getGameSizeFromMem(int gameId);

    long getDownloadSizeFromMem(int gameId);

    long getDownloadSizeFromServer(int gameId);

    /**
     * Returns an int rather than a boolean, unlike checkPatchUpdate and hasReadUpdateMsg.
     */
    int checkUpdateFromMem(int gameId);

    boolean hasReadUpdateMsg(int gameId);

    int getUpdateCount();

    boolean checkGameExist(int gameId);

    GamePlayerInfoResult getGamePlayerInfo(String id);

}
