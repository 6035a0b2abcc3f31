package me.torrenor.mobilecg.actions.interfaces;

import java.util.List;

import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.tug.DownloadListener;
import me.torrenor.mobilecg.tug.TugTask;

/**
 * Game package downloads, kept by the Tug download manager.
 */
public interface IGameDownloader {

    boolean addTask(String url, int gameId, DownloadListener listener);

    List<TugTask> getAllTasksInDb();

    boolean isTaskExistInMem(String downloadUrl);

    List<TugTask> getAllTasksInMemory();

    TugTask getTaskInMemory(String url);

    void addListener(String url, DownloadListener listener);

    void removeListener(String url, DownloadListener downloadListener);

    void removeListener(DownloadListener downloadListener);

    void pauseTask(String url);

    void deleteTask(String url);

    TugTask getTaskInDb(String url);

    GameDownloadStatus checkDownloadStatus(int gameId, String downloadUrl, String patchUrl);

}
