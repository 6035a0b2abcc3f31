/*
 * Singleton that manages game downloads on top of the Tug download manager, which does the
 * downloading and keeps tasks both in memory and in a database. Most methods forward to
 * Tug.getInstance(). The lookups search the in-memory or database task lists by URL.
 * checkDownloadStatus searches in a fixed order and turns the first task found into a
 * GameDownloadStatus. Each game is saved as a zip named by its id in the game data directory.
 */
package me.torrenor.mobilecg.handler;

import java.util.List;

import me.torrenor.mobilecg.actions.interfaces.IGameDownloader;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.tug.DownloadListener;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GameDownloader implements IGameDownloader {

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Override
    public boolean addTask(String url, int gameId, DownloadListener listener) {
        // The archive path comes from getGameZipFilePath. A null task from Tug is reported as
        // false.
        TugTask task = Tug.getInstance().addTask(url, 0,
                getGameZipFilePath(gameId), listener);
        if (task == null) {
            Utils.debug("GameDownloader >> addTask >> null");
            return false;
        }
        return true;
    }

    @Override
    public List<TugTask> getAllTasksInDb() {
        return Tug.getInstance().getAllTasksInDb();
    }

    @Override
    public boolean isTaskExistInMem(String downloadUrl) {
        List<TugTask> allTasksInMemory = Tug.getInstance().getAllTasksInMemory();
        for (TugTask task : allTasksInMemory) {
            // Compares against task.getUrl() directly, so each in-memory task is expected to have
            // a URL.
            if (task.getUrl().equals(downloadUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<TugTask> getAllTasksInMemory() {
        return Tug.getInstance().getAllTasksInMemory();
    }

    @Override
    public TugTask getTaskInMemory(String url) {
        // A null URL matches nothing and returns null without scanning. getTaskInDb does the same.
        if (url == null) {
            return null;
        }

        for (TugTask tugTask : getAllTasksInMemory()) {
            if (url.equals(tugTask.getUrl())) {
                return tugTask;
            }
        }
        return null;
    }

    @Override
    public void addListener(String url, DownloadListener listener) {
        Tug.getInstance().addListener(url, listener);
    }

    @Override
    public void removeListener(String url, DownloadListener downloadListener) {
        Tug.getInstance().removeListener(url, downloadListener);
    }

    @Override
    public void removeListener(DownloadListener downloadListener) {
        Tug.getInstance().removeListener(downloadListener);
    }

    @Override
    public void pauseTask(String url) {
        Tug.getInstance().pauseTask(url);
    }

    @Override
    public void deleteTask(String url) {
        Tug.getInstance().deleteTask(url);
    }

    @Override
    public TugTask getTaskInDb(String url) {
        if (url != null) {
            for (TugTask task : getAllTasksInDb()) {
                if (url.equals(task.getUrl())) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    public GameDownloadStatus checkDownloadStatus(int gameId, String downloadUrl, String patchUrl) {
        GameDownloadStatus status = new GameDownloadStatus();
        status.setGameId(gameId);
        // Search order: in-memory task for the full download URL, then for the patch URL, then
        // database tasks in the same order. The first task found wins.
        TugTask task = getTaskInMemory(downloadUrl);
        if (task == null) {
            task = getTaskInMemory(patchUrl);
        }
        if (task == null) {
            task = getTaskInDb(downloadUrl);
        }
        if (task == null) {
            task = getTaskInDb(patchUrl);
        }
        if (task == null) {
            // -1 means no task exists for either URL in memory or in the database.
            status.setStatus(-1);
        } else {
            // task status codes map one-to-one onto download status codes
            int taskStatus = task.getStatus();
            switch (taskStatus) {
                case 0:
                    // Progress is copied only for statuses 0, 2 and 4. For a status outside 0 to
                    // 4, no status or progress is set.
                    status.setStatus(0).setProgress(task.getProgress());
                    break;
                case 1:
                    status.setStatus(1);
                    break;
                case 2:
                    status.setStatus(2).setProgress(task.getProgress());
                    break;
                case 3:
                    status.setStatus(3);
                    break;
                case 4:
                    status.setStatus(4).setProgress(task.getProgress());
                    break;
            }
        }

        return status;
    }

    private String getGameZipFilePath(int gameId) {
        // For example, game id 7 gives the GAME directory path followed by "7.zip". The directory
        // string must already end with a separator.
        return fileHandler.getFileDirByType(IFileHandler.DataDir.GAME) + gameId
                + ".zip";
    }

}
