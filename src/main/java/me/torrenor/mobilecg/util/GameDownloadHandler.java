/*
 * Downloads one game's install or update archive, unpacks it, and relays progress, success and
 * error to a per-call listener and to registered listeners. downloadGameFile selects the URL and
 * update flag, registers this handler with the shared download manager, starts the download and
 * shows a notification. The download callbacks unzip on success, notify listeners, close the
 * notification and deregister the handler. getDownloadItemSize separately probes a URL's size by
 * starting a throwaway download and cancelling it at the first progress report. Handlers compare
 * equal by game id alone, which lets the manager look them up with a bare id.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import com.solrofen.im.HttpDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadHandler;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadManager;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GameDownloadHandler implements IGameDownloadHandler {

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean
    IMService imService;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(GameDownloadManager.class)
    IGameDownloadManager gameManager;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;
    @RootContext
    Context mContext;
    /**
     * Destination of the archive, set by downloadGameFile to the download directory plus the file
     * name taken from the URL.
     */
    private String gamePath;
    private String downloadUrl;
    private GameInfoResult mGameInfo;
    /**
     * True for updates, false for installs; passed on to the unzip step.
     */
    private boolean needUpdate;
    private int gameId;
    /**
     * Reported to listeners in place of the status value in every progress callback.
     */
    private int httpId;
    /**
     * Filled in only by getDownloadItemSize's probe callback.
     */
    private long totalSize = 0L;
    /**
     * Serves only as a monitor between the probe callback and the thread waiting in
     * getDownloadItemSize.
     */
    private byte[] mLock = new byte[0];
    /**
     * Guarded by synchronizing on the list itself in the add, remove and clear methods.
     */
    private List<HttpDownloadListener> listeners = new ArrayList<HttpDownloadListener>();

    public GameDownloadHandler(int gameId, int httpId, String downloadUrl) {
        this.gameId = gameId;
        this.httpId = httpId;
        this.downloadUrl = downloadUrl;
    }

    public GameDownloadHandler() {
    }

    /**
     * Used by GameDownloadManager as a lookup key, since equality depends only on gameId.
     */
    public GameDownloadHandler(int gameId) {
        this.gameId = gameId;
    }

    public GameDownloadHandler(int gameId, String downloadUrl) {
        this.gameId = gameId;
        this.downloadUrl = downloadUrl;
    }

    /**
     * A listener already in the list is not added again.
     */
    @Override
    public void addProgressListener(HttpDownloadListener progressListener) {
        synchronized (listeners) {
            if (!listeners.contains(progressListener)) {
                listeners.add(progressListener);
            }
        }
    }

    @Override
    public void removeProgressListener(HttpDownloadListener progressListener) {
        synchronized (listeners) {
            if (listeners.contains(progressListener)) {
                listeners.remove(progressListener);
            }
        }
    }

    @Override
    public void removeAllListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Blocks the caller for up to 1500 ms waiting for the first progress report with a positive
     * length, then returns that length. totalSize is not cleared first, so if no such report
     * arrives in time the method returns the value from an earlier call on this object, or 0 on
     * the first.
     */
    @Override
    public long getDownloadItemSize(String url) {
        //臨時檔案
        String fileLocal = mContext.getCacheDir().getAbsolutePath() + File.separator + "download.tmp";
        // The IM service's download hands back the request id, which the listener's cancel takes.
        int[] requestId = new int[1];
        imService.httpDownload(url, fileLocal, null, false, new HttpDownloadListener() {

            @Override
            public void success(int status, Object responseObject,
                                int nStartPos) {

            }

            @Override
            public void error(int status, int error_code, String error_string,
                              int nStartPos) {

            }

            @Override
            public void downloadProgress(int status, long file_len,
                                         long already_recv_len, int nStartPos) {
                totalSize = file_len;
                // A length of 0 or less means the size is not known yet, so the probe keeps
                // running until a positive length arrives.
                if (totalSize > 0) {
                    synchronized (mLock) {
                        mLock.notify();
                    }
                    imService.httpCancel(requestId[0]);
                }
            }
        }, requestId);
        synchronized (mLock) {
            try {
                mLock.wait(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // deleteOnExit only marks the temp file for removal when the process exits; it stays on
        // disk until then.
        new File(fileLocal).deleteOnExit();
        return totalSize;
    }

    @Override
    public void downloadGameFile(final GameInfoResult info, GameUpdateType gutype,
                                 final HttpDownloadListener listener) {
        // GAME_INSTALL downloads the full package; every other update type uses the update URL and
        // marks the result as an update for unzipping.
        String url;
        if (gutype == GameUpdateType.GAME_INSTALL) {
            url = info.getDownloadUrl();
            needUpdate = false;
        } else {
            url = info.getUpdateUrl();
            needUpdate = true;
        }
        Utils.debugFormat("Game needUpdate:%s,url:%s", needUpdate ? "true" : "false", url);
        String fileSuffix = fileUtils.getFileNameInUrl(url);
        gamePath = fileHandler.getFileDirByType(IFileHandler.DataDir.DOWNLOAD) + fileSuffix;
        this.downloadUrl = url;
        this.mGameInfo = info;
        gameId = info.getAppId();
        // Registered before the download starts, so isGameDownloading reports this game at once;
        // both success and error remove it again.
        gameManager.addDownloadingGame(this);

        notifyUtils.sendDownloadingNotification(mContext);
        // No request id comes back from NetHandler.download; httpId keeps the value it was given.
        netHandler.download(url, gamePath, new HttpDownloadListener() {
            @Override
            public void success(int status, Object responseObject, int nStartPos) {
                // Unpacking finishes before any listener is told of success, so listeners see the
                // unpacked files; they receive gamePath as the response object.
                unzipGameResource();
                if (listener != null) {
                    listener.success(status, gamePath, nStartPos);
                }
                for (HttpDownloadListener l : listeners) {
                    l.success(status, gamePath, nStartPos);
                }
                notifyUtils.finishDownload();
                gameManager.removeDownloadingGame(GameDownloadHandler.this);
            }

            @Override
            public void error(int status, int error_code, String error_string,
                              int nStartPos) {
                if (listener != null) {
                    listener.error(status, error_code, error_string,
                            nStartPos);
                }
                for (HttpDownloadListener l : listeners) {
                    l.error(status, error_code, error_string,
                            nStartPos);
                }
                notifyUtils.finishDownload();
                gameManager.removeDownloadingGame(GameDownloadHandler.this);
            }

            @Override
            public void downloadProgress(int status, long file_len,
                                         long already_recv_len, int nStartPos) {
                if (listener != null) {
                    listener.downloadProgress(httpId, file_len,
                            already_recv_len, nStartPos);
                }
                for (HttpDownloadListener l : listeners) {
                    l.downloadProgress(httpId, file_len,
                            already_recv_len, nStartPos);
                }
                if (file_len > 0) {
                    // Percent of bytes received, truncated: 512 of 2048 bytes gives 0.25 * 100 =
                    // 25.
                    int nowProgress = (int) ((float) already_recv_len / (float) file_len * 100);
                    notifyUtils.updateDownloadProgress(nowProgress);
                }
            }
        });
    }

    private void unzipGameResource() {
        fileHandler.unzipGameResource(needUpdate, gamePath, mGameInfo);
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getHttpId() {
        return httpId;
    }

    public void setHttpId(int httpId) {
        this.httpId = httpId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Only the game id counts, so two handlers for the same game are equal even with different
        // URLs or listeners.
        return o != null && o instanceof GameDownloadHandler && ((GameDownloadHandler) o).getGameId() == this.gameId;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of gameId, so equal ids give equal hashes; gameId 7 hashes as
        // "7".hashCode().
        return ("" + gameId).hashCode();
    }
}
