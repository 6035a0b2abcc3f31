/*
 * Declares a registry of GameDownloadHandler objects looked up by int game id; it uses the
 * concrete class rather than IGameDownloadHandler.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.util.GameDownloadHandler;

public interface IGameDownloadManager {

    boolean isGameDownloading(int gameId);

    GameDownloadHandler getGameDownloadHandler(int gameId);

    void addDownloadingGame(GameDownloadHandler gameDownloadHandler);

    void removeDownloadingGame(GameDownloadHandler gameDownloadHandler);

    boolean hasGameDownloading();

}
