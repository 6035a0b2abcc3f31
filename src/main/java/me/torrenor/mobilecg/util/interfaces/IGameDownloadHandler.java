/*
 * Declares handling for game file downloads, with HttpDownloadListener progress listeners that can
 * be added, removed singly or removed all at once, and a size query by URL.
 */
package me.torrenor.mobilecg.util.interfaces;

import com.solrofen.im.HttpDownloadListener;

import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;

public interface IGameDownloadHandler {

    void removeAllListener();

    void addProgressListener(HttpDownloadListener listener);

    void removeProgressListener(HttpDownloadListener listener);

    long getDownloadItemSize(String url);

    /**
     * Takes its own listener besides any added through addProgressListener, along with the kind of
     * update.
     */
    void downloadGameFile(GameInfoResult gameInfo, GameUpdateType updateType, HttpDownloadListener listener);

}
