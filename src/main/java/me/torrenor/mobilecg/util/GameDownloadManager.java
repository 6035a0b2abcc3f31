/*
 * Keeps the shared list of game downloads in progress, keyed by game id through
 * GameDownloadHandler's equality. Each method locks on the list, so adding, removing and querying
 * can happen from different threads.
 */
package me.torrenor.mobilecg.util;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.util.interfaces.IGameDownloadManager;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GameDownloadManager implements IGameDownloadManager {

    private List<GameDownloadHandler> downloadingGame = new ArrayList<>();

    @Override
    public boolean isGameDownloading(int gameId) {
        synchronized (downloadingGame) {
            // A probe handler built from the bare id matches any registered handler with that game
            // id.
            return downloadingGame.contains(new GameDownloadHandler(gameId));
        }
    }

    @Override
    public boolean hasGameDownloading() {
        synchronized (downloadingGame) {
            return downloadingGame.size() > 0;
        }
    }

    @Override
    public void addDownloadingGame(GameDownloadHandler h) {
        synchronized (downloadingGame) {
            // A second handler for a game that is already listed is ignored, so the first one
            // stays registered.
            if (!downloadingGame.contains(h)) downloadingGame.add(h);
        }
    }

    @Override
    public void removeDownloadingGame(final GameDownloadHandler h) {
        synchronized (downloadingGame) {
            // Removes the entry with the same game id, even when it is a different handler object.
            downloadingGame.remove(h);
        }
    }

    @Override
    public GameDownloadHandler getGameDownloadHandler(int gameId) {
        synchronized (downloadingGame) {
            for (GameDownloadHandler h : downloadingGame) {
                // Returns the first handler with that id; null when none matches.
                if (h.getGameId() == gameId) return h;
            }
        }
        return null;
    }

}
