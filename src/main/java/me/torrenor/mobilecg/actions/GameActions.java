/*
 * Keeps a device's game library in step with the server: it fetches the game list, stores it in
 * the database and an in-memory cache, decides per game whether a full download, full update or
 * patch is due, and drives downloads through the game downloader until the zip is unpacked into
 * the game data directory. Results go two ways: to the injected view through its response methods,
 * and to other components as events through the event sender. The static maps and flags are shared
 * by every instance and hold the cache, per-game progress, read-marks for update notices and
 * guards against running a full check or an extraction twice. A typical path is
 * checkAllGamesUpdate filling the cache, then beginDownload choosing a URL, then the download
 * listener, then handleDownloadSuccess unpacking and updating the flags.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameDownloader;
import me.torrenor.mobilecg.bean.GameCheckUpdateResult;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.GameDownloader;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.GameListResult;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.ContactsCharmResult;
import me.torrenor.mobilecg.net.protocol.GamePlayerInfoResult;
import me.torrenor.mobilecg.net.protocol.GameRankListResult;
import me.torrenor.mobilecg.net.protocol.OnlineNumResult;
import me.torrenor.mobilecg.tug.DownloadListener;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.util.interfaces.IZip;
import me.torrenor.mobilecg.viewinterfaces.IGameActionsView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

import static me.torrenor.mobilecg.util.Utils.debug;
import static me.torrenor.mobilecg.util.Utils.debugFormat;

/**
 * Game Actions Implementation.
 */
@EBean
public class GameActions implements IGameActions {
    /**
     * Server game entries keyed by app id, filled by checkAllGamesUpdate and the two-argument
     * checkGameUpdate. Each entry's ifNeedUpdate flag and its sizes are rewritten in place by the
     * methods below, so most "FromMem" lookups return -1 until one of those has run.
     */
    private static Map<Integer, GameInfoResult> gameInfoCache = new HashMap<>();
    /**
     * Last progress value reported per game id, so onDownloadProgress only sends events when the
     * value changes.
     */
    public static Map<Integer, Integer> downloadedProgressMap = new HashMap<>();
    /**
     * Per-game value set after an extraction: 6 on success, 2 on failure.
     */
    public static Map<Integer, Integer> buttonStatusMap = new HashMap<>();
    /**
     * Set while checkAllGamesUpdate runs so a second call returns at once instead of fetching the
     * list again.
     */
    private static boolean isCheckingAllGamesUpdate = false;
    /**
     * True only while extractGameFile is unzipping; the finally block resets it even when
     * unzipping throws.
     */
    public static boolean isExtractingGame = false;
    /**
     * Download URLs that already carry a MyTugDownloadListenerAdapter, so a repeated beginDownload
     * for the same URL does not attach a second listener and send every event twice.
     */
    private static HashSet<String> urlSet = new HashSet<>();
    /**
     * Per game id, false while an update notice is unread and true once changeUpdateReadStatus
     * marks it read; games with no entry count as read in hasReadUpdateMsg.
     */
    private static Map<Integer, Boolean> updateHasRead = new HashMap<>();

    @App
    MainApp app;

    @ViewInterface
    public IGameActionsView gameActionsView;

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(GameDownloader.class)
    IGameDownloader gameDownloader;

    @Bean(EventSender.class)
    public IEventSender eventSender;

    @Bean(SDCard.class)
    ISDCard sdCard;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(ZipUtils.class)
    IZip zipUtils;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(DBHandler.class)
    IDBHandler dbhandler;

    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @Override
    public List<GameInfoResult> getAllGamesFromLocal() {
        return dbhandler.getAllGames();
    }

    @Override
    public List<GameInfoResult> getAllGamesFromServer() {
        // Yields null when the call fails, the result code is not 0 or the array is missing;
        // otherwise a fixed-size list backed by the server's array.
        GameListResult gameListResult = netHandler.getGameList();
        return (gameListResult != null && gameListResult.getGameInfoResults() != null && gameListResult
                .getResultCode() == 0) ? Arrays.asList(gameListResult.getGameInfoResults()) : null;
    }

    @Override
    public List<GameInfoResult> getGamesFromDb() {
        return dbhandler.getAllGames();
    }

    /**
     * Fetches the server's game list into the database and reports download and update states,
     * as checkAllGamesUpdate does.
     */
    @Override
    public void getGameList() {
        checkAllGamesUpdate();
    }

    /**
     * The games stored on this device go to the view's responseOfReadGameList.
     */
    @Background
    @Override
    public void getLocalGameList() {
        List<GameInfoResult> games = dbhandler.getAllGames();
        if (games == null) {
            gameActionsView.responseOfReadGameList(false, null);
        } else {
            gameActionsView.responseOfReadGameList(true, games.toArray(new GameInfoResult[games.size()]));
        }
    }

    /**
     * gameIds is a comma list; the counts come back in the same order in responseOfGameNum.
     */
    @Background
    @Override
    public void getGameOnlineNum(String gameIds) {
        OnlineNumResult result = networkUtils.isNetworkAvailable() ? netHandler.getGameOnlineNum(gameIds) : null;
        boolean success = result != null && result.getResultCode() == 0 && result.getGameOnlineNum() != null;
        gameActionsView.responseOfGameNum(success, success ? result.getGameOnlineNum() : null);
    }

    /**
     * Nothing is sent without a network; the answer is not needed.
     */
    @Background
    @Override
    public void updateGameOnlineNum(boolean isOnline, String gameId) {
        if (networkUtils.isNetworkAvailable()) {
            netHandler.updateGameOnlineNum(gameId, isOnline);
        }
    }

    /**
     * The game's score board goes to setGameScoreRankResultResp with the server's result code, 444
     * without a network and -1 without an answer.
     */
    @Background
    @Override
    public void getGameScoreRanking(int gameId) {
        if (!networkUtils.isNetworkAvailable()) {
            gameActionsView.setGameScoreRankResultResp(444, null);
            return;
        }
        ContactsCharmResult result = netHandler.getGameScoreRanking(gameId);
        if (result == null) {
            gameActionsView.setGameScoreRankResultResp(-1, null);
        } else {
            gameActionsView.setGameScoreRankResultResp(result.getResultCode(), result.getDuduContacts());
        }
    }

    /**
     * Checks whether the game can be played as it is and answers responseOfGameUpdate with the
     * caller's actionType: GAME_INSTALL when it is not on the device, GAME_UPDATE when the
     * server has a newer version, GAME_HOLD otherwise (also when the server cannot be asked).
     */
    @Background
    @Override
    public void checkGameUpdate(int actionType, GameInfoResult gameInfo) {
        int gameId = gameInfo.getAppId();
        GameUpdateType type;
        // Asks the two-argument overload with needSize false, so no size is fetched from the
        // server; that call still fetches the whole game list again and refreshes the cache entry
        // and its need-update flag.
        if (!checkGameExist(gameId)) {
            type = GameUpdateType.GAME_INSTALL;
        } else if (checkGameUpdate(gameId, false).checkNeedUpdate()) {
            type = GameUpdateType.GAME_UPDATE;
        } else {
            type = GameUpdateType.GAME_HOLD;
        }
        gameActionsView.responseOfGameUpdate(actionType, type, gameInfo);
    }

    @Override
    public boolean beginDownload(int gameId, DownloadListener listener) {
        // Marks the game's update notice as read first, then resolves the game (cache, then
        // database or server off the main thread). Returns false if the game cannot be found or
        // the downloader refuses the task, and true otherwise, including when a task for the same
        // URL is already running.
        boolean result = false;
        changeUpdateReadStatus(gameId);
        GameInfoResult gameInfoResult = getGameInfo(gameId);
        if (gameInfoResult == null) {
            debug("GameActions beginDownload gameInfoResult is null");
            return result;
        }
        String url;
        // A patch URL is used only when the local version file and the server's minimum version
        // allow a patch; any other outcome, including a missing local version, uses the full
        // download URL.
        if (checkPatchUpdate(gameId)) {
            url = gameInfoResult.getUpdateUrl();
        } else {
            url = gameInfoResult.getDownloadUrl();
        }
        // Removes any zip left at the target path before the new task is added.
        fileHandler.deleteFile(new File(getGameZipFilePath(gameId)));
        boolean addDownloadTaskSuccess = gameDownloader.addTask(url, gameId, listener);
        debugFormat("GameActions beginDownload gameId: %s , url: %s", gameId, url);
        if (addDownloadTaskSuccess) {
            // The downloader may accept the same URL again; only the first caller for a URL
            // attaches this class's listener, and the listener's end callbacks remove the URL so a
            // later download attaches a fresh one.
            if (urlSet.contains(url)) {
                debugFormat("GameActions beginDownload task already exists, do not add listener again! gameId: %d , url: %s",
                        gameId, url);
                result = true;
            } else {
                urlSet.add(url);
                gameDownloader.addListener(url, new MyTugDownloadListenerAdapter(url, gameId));
                result = true;
            }
        }
        return result;
    }

    /**
     * Turns downloader callbacks for one URL and game into GameDownloadCallbackEvents with codes 0
     * to 6. On success it hands the game to handleDownloadSuccess for unpacking, and on success,
     * failure or deletion it frees the URL in urlSet.
     */
    private class MyTugDownloadListenerAdapter extends TugDownloadListenerAdapter {
        private final String url;
        private final int gameId;

        public MyTugDownloadListenerAdapter(String url, int gameId) {
            this.url = url;
            this.gameId = gameId;
        }

        @Override
        public void onDownloadStart(TugTask task) {
            debug("GameActions addTask onDownloadStart");
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 0));
        }

        @Override
        public void onDownloadProgress(TugTask task) {
            // The first progress callback for a game stores the value and always reports it; later
            // ones report only when the value differs from the stored one, e.g. 40, 40, 41 sends
            // two events, for 40 and 41.
            Integer progress = downloadedProgressMap.get(gameId);
            if (progress == null) {
                downloadedProgressMap.put(gameId, task.getProgress());
            }
            if (progress == null || progress != task.getProgress()) {
                eventSender.sendGameUpdateProgressEvent(gameId, task.getProgress());
                eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 6)
                        .setProgress(task.getProgress()));
                debug(" addTask onDownloadProgress " + task.getProgress());
                downloadedProgressMap.put(gameId, task.getProgress());
            }
        }

        @Override
        public void onDownloadPaused(TugTask task) {
            debug("GameActions addTask onDownloadPaused");
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 1));
        }

        @Override
        public void onDownloadResumed(TugTask task) {
            debug("GameActions addTask onDownloadResumed");
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 2));
        }

        @Override
        public void onDownloadSuccess(TugTask task) {
            debug("GameActions addTask onDownloadSuccess");
            // Removed before unpacking starts, so beginDownload for the same URL can attach a new
            // listener even while extraction is still running.
            urlSet.remove(url);
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 3));
            // Runs in the background, so this callback returns before the zip is unpacked.
            handleDownloadSuccess(gameId);
        }

        @Override
        public void onDownloadFail(TugTask task) {
            urlSet.remove(url);
            debug("GameActions addTask onDownloadFail");
            // A failed download also sends an update status event with false, matching what
            // handleDownloadSuccess sends when unpacking fails.
            app.toast(R.string.tip_game_update_fail);
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 4));
            eventSender.sendGameUpdateStatusEvent(gameId, false);
        }

        @Override
        public void onDownloadDeleted(TugTask task) {
            urlSet.remove(url);
            debug("GameActions addTask onDownloadDeleted");
            eventSender.sendGameDownloadCallbackEvent(new GameDownloadCallbackEvent(gameId, 5));
        }
    }

    @Background
    void handleDownloadSuccess(int gameId) {
        // Extraction is synchronized, so two finished downloads unpack one after another. The zip
        // is deleted whether or not unpacking worked, so a failed game must be downloaded again.
        boolean success = extractGameFile(gameId);
        fileUtils.deleteFile(getGameZipFilePath(gameId));
        eventSender.sendGameExtractEvent(gameId, success);
        eventSender.sendGameUpdateStatusEvent(gameId, success);
        if (success) {
            // The game now counts as current: its cached need-update flag is set to 0 and its
            // read-mark is dropped, so it no longer adds to getUpdateCount.
            cacheUpdate(gameId, 0);
            buttonStatusMap.put(gameId, 6);
            updateHasRead.remove(gameId);
        } else {
            app.toast(R.string.tip_game_update_fail);
            buttonStatusMap.put(gameId, 2);
            // A failed unpack may leave a partial game directory, which would make checkGameExist
            // report the game as present. It is renamed with the current milliseconds appended,
            // e.g. game 12 becomes "<game dir>12_<millis>", and that renamed copy is deleted.
            String originPath = fileHandler.getGameDir(String.valueOf(gameId));
            String renamePath = fileHandler.getFileDirByType(IFileHandler.DataDir.GAME) + gameId + "_" + System.currentTimeMillis();
            fileUtils.renameFile(originPath, renamePath);

            debugFormat("GameActions originPath:%s, renamePath:%s", originPath, renamePath);

            fileHandler.deleteFile(new File(renamePath));
        }
    }

    @Override
    public void pauseDownload(String url) {
        gameDownloader.pauseTask(url);
    }

    @Override
    public void addListener(String url, DownloadListener listener) {
        gameDownloader.addListener(url, listener);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        gameDownloader.removeListener(listener);
    }


    @Background
    @Override
    public void updateGameInfoResult(GameInfoResult gameInfoResult) {
        dbhandler.updateGameInfoResult(gameInfoResult);
    }

    private boolean checkGameZipExist(int gameId) {
        File gamePath = new File(getGameZipFilePath(gameId));
        return gamePath.exists();
    }

    /**
     * Returns false without touching files if the zip is missing, the SD card is unavailable or
     * free space is short, and false if unpacking throws. The zip is unpacked into the shared GAME
     * data directory, so the archive's own folder layout decides where the game's files end up.
     */
    private synchronized boolean extractGameFile(int gameId) {
        boolean result = false;
        if (checkGameZipExist(gameId)) {
            // sdcard status
            if (!sdCard.isSdcardAvaliable()) {
                app.toast(R.string.need_sdcard);
                return result;
            }
            // Requires twice the download size to be free, e.g. a cached patch size of 30 MB needs
            // 60 MB. The size comes from the cache, which gives -1 for a game that is not cached.
            if (!sdCard.isAvaiableSpace(getDownloadSizeFromMem(gameId) * 2)) {
                debug("extractGameFile error : Not EnoughMemory for UnZip");
                app.toast(R.string.need_more_space);
                return result;
            }
            try {
                isExtractingGame = true;
                // The stream is closed in the inner finally even if unzipping fails, and any
                // exception then reaches the outer catch and leaves the result false.
                InputStream assetInputStream = new FileInputStream(new File(getGameZipFilePath(gameId)));
                try {
                    zipUtils.unzipFileCache(assetInputStream, fileHandler.getFileDirByType(IFileHandler.DataDir.GAME));
                } finally {
                    assetInputStream.close();
                }
                result = true;
            } catch (Exception e) {
                debug("checkGameFile error : " + e.getMessage());
                e.printStackTrace();
            } finally {
                isExtractingGame = false;
            }
        }
        return result;
    }

    @Override
    public void sponsorGame(Context context, GameInfoResult infoResult) {
        // Sets the call service's pay-game and game-caller flags before answering, then answers
        // sponsorGameResp with 10000 when the game's directory is missing or empty and 10004 when
        // it exists. Null arguments only log.
        if (infoResult != null && context != null) {
            int gameId = infoResult.getAppId();
            debug(" sponsorGame " + gameId);
            CallService.getInstance().setIsPayGameCall(!infoResult.isFreeGame());
            CallService.getInstance().setGameCaller(true);
            boolean isGameExist = checkGameExist(gameId);
            if (!isGameExist) {
                gameActionsView.sponsorGameResp(10000, infoResult);
            } else {
                gameActionsView.sponsorGameResp(10004, infoResult);
            }
        } else {
            debug(" sponsorGame null");
        }
    }

    @Override
    public GameCheckUpdateResult checkGameUpdate(int gameId, boolean needSize) {
        debug("GameActions checkGameUpdate " + gameId);
        // Fetches the full game list to find one game. An empty or failed list and a game missing
        // from it both give INVALID without touching the cache.
        GameListResult gameListResult = netHandler.getGameList();
        GameCheckUpdateResult compareResult;
        if (gameListResult == null || gameListResult.getResultCode() != 0 || gameListResult.getGameInfoResults() == null || gameListResult
                .getGameInfoResults().length == 0) {
            debug("GameActions >> checkGameUpdate : no result from net " + gameListResult);
            return new GameCheckUpdateResult(gameId, GameCheckUpdateResult.INVALID);
        }
        GameInfoResult serverInfo = null;
        for (GameInfoResult info : gameListResult.getGameInfoResults()) {
            if (info.getAppId() == gameId) {
                serverInfo = info;
                break;
            }
        }
        if (serverInfo == null) {
            debug("GameActions checkGameUpdate >> serverInfo == null");
            return new GameCheckUpdateResult(gameId, GameCheckUpdateResult.INVALID);
        }
        // The fresh server entry replaces any cached one, so later size and need-update writes go
        // to this object.
        gameInfoCache.put(serverInfo.getAppId(), serverInfo);
        boolean isGameExist = checkGameExist(gameId);
        debug("GameActions checkGameUpdate >> isGameExist " + isGameExist);
        // A game that is not on the device always needs a download: the flag becomes 1 and the
        // result is FULL_DOWNLOAD, sized from the total size.
        if (!isGameExist) {
            cacheUpdate(gameId, 1);
            compareResult = checkUpdateSize(serverInfo, new GameCheckUpdateResult(gameId, GameCheckUpdateResult.FULL_DOWNLOAD), needSize);
            return compareResult;
        }
        // For an installed game the version file decides; only FULL_UPDATE or PATCH_UPDATE set the
        // flag to 1 and fill in a size, while other statuses set it to 0.
        compareResult = compareVersion(readLocalVersion(gameId), serverInfo, gameId);
        if (compareResult.checkNeedUpdate()) {
            cacheUpdate(gameId, 1);
            compareResult = checkUpdateSize(serverInfo, compareResult, needSize);
        } else {
            cacheUpdate(gameId, 0);
        }
        return compareResult;
    }

    private GameCheckUpdateResult checkUpdateSize(GameInfoResult serverInfo, GameCheckUpdateResult compareResult,
                                                  boolean needSize) {
        // Chooses the patch size for PATCH_UPDATE and the total size for any other status. The
        // server is asked only when that stored size is zero or negative and needSize is true;
        // otherwise updateSize is left as it was.
        if (compareResult == null) {
            return null;
        }
        boolean patchUpdate = (compareResult.getStatus() == GameCheckUpdateResult.PATCH_UPDATE);
        int gameSize = (int) (patchUpdate ? serverInfo.getPatchSize() : serverInfo.getTotalSize());
        if (gameSize <= 0 && needSize) {
            if (!patchUpdate) {
                // The server methods return -1 for an unknown game, and that value is stored as
                // the update size.
                gameSize = (int) getGameSizeFromServer(serverInfo.getAppId());
            } else {
                gameSize = (int) getPatchSizeFromServer(serverInfo.getAppId());
            }
            compareResult.setUpdateSize(gameSize);
        }
        return compareResult;
    }

    /**
     * Adds an unread mark only for a game with no entry yet, so a mark carried over from the
     * previous map, read or unread, is kept.
     */
    private void initUpdateReadStatus(int gameId, Map<Integer, Boolean> updateHasReadTemp) {
        Boolean hasRead = updateHasReadTemp.get(gameId);
        if (hasRead == null) {
            updateHasReadTemp.put(gameId, false);
        }
    }

    @Override
    public void changeUpdateReadStatus(int gameId) {
        // Every change resends the unread count, so listeners see the count drop as soon as a
        // notice is opened or a download starts.
        updateHasRead.put(gameId, true);
        eventSender.sendGameUpdateCountEvent(getUpdateCount());
    }

    @Override
    @Background
    public void checkAllGamesUpdate() {
        // Both early returns reset the flag; an exception thrown later in the loop would leave it
        // set and block further checks.
        if (isCheckingAllGamesUpdate) {
            debug("checkAllGamesUpdate is ongoing, return.");
            return;
        }
        isCheckingAllGamesUpdate = true;
        GameListResult gameListResult = netHandler.getGameList();
        if (gameListResult == null || gameListResult.getGameInfoResults() == null || gameListResult.getResultCode() != 0) {
            debug("GameAction >> checkAllGamesUpdate : no result from net " + gameListResult);
            isCheckingAllGamesUpdate = false;
            return;
        }
        // The cache is cleared only after a good server answer, so a failed fetch keeps the old
        // entries; games dropped by the server vanish from it here.
        gameInfoCache.clear();
        GameDownloadStatus gameDownloadStatus;
        List<GameDownloadStatus> statusList = new ArrayList<GameDownloadStatus>();
        Map<Integer, GameInfoResult> localInfos = getAllGamesTemp();
        Map<Integer, Boolean> updateHasReadTemp = new HashMap<>();
        for (GameInfoResult info : gameListResult.getGameInfoResults()) {
            int gameId = info.getAppId();
            // Read-marks are copied into a new map only for games the server still lists, so marks
            // for removed games are dropped when the map is swapped below.
            Boolean hasRead = updateHasRead.get(gameId);
            if (hasRead != null) {
                updateHasReadTemp.put(gameId, hasRead);
            }
            GameInfoResult localInfo = localInfos.get(gameId);
            if (localInfo != null) {
                // When the server's download or update URL for a game differs from the URL stored
                // locally, the old URL's task is removed before the new entry overwrites the
                // database row.
                removeDuplicateDownloadTask(info.getDownloadUrl(), localInfo.getDownloadUrl());
                removeDuplicateDownloadTask(info.getUpdateUrl(), localInfo.getUpdateUrl());
            }
            dbhandler.addGameInfoResult(info);
            gameInfoCache.put(gameId, info);
            gameDownloadStatus = checkDownloadStatus(info, updateHasReadTemp);
            statusList.add(gameDownloadStatus);
        }
        debug("GameDownloader >> checkAllGamesUpdate : statusList " + statusList);
        // Swapped in as a whole after the loop, so readers see either the old map or the finished
        // new one.
        updateHasRead = updateHasReadTemp;
        eventSender.sendGameDownloadEvent(statusList);
        eventSender.sendGameUpdateCountEvent(getUpdateCount());
        isCheckingAllGamesUpdate = false;
    }

    private GameDownloadStatus checkDownloadStatus(GameInfoResult info, Map<Integer, Boolean> updateHasReadTemp) {
        int gameId = info.getAppId();
        // The downloader's status decides the path: -1 becomes 6 if the game's directory has files
        // and 5 if not, with the flag set to 1 and an unread mark; 3 is rechecked against the
        // version file; any other status only sets the flag to 1.
        GameDownloadStatus gameDownloadStatus = gameDownloader.checkDownloadStatus(info.getAppId(), info.getDownloadUrl(), info
                .getUpdateUrl());
        if (gameDownloadStatus.getStatus() == -1) {
            gameDownloadStatus.setStatus(checkGameExist(gameId) ? 6 : 5);
            cacheUpdate(gameId, 1);
            initUpdateReadStatus(gameId, updateHasReadTemp);
        } else if (gameDownloadStatus.getStatus() == 3) {
            gameDownloadStatus = handleDownloadedStatus(info, updateHasReadTemp);
        } else {
            cacheUpdate(gameId, 1);
        }
        return gameDownloadStatus;
    }

    private Map<Integer, GameInfoResult> getAllGamesTemp() {
        Map<Integer, GameInfoResult> localInfos = new HashMap<>();
        // Database rows keyed by app id; if two rows share an id the later one wins. A null list
        // gives an empty map.
        List<GameInfoResult> localInfosList = dbhandler.getAllGames();
        if (localInfosList != null) {
            for (GameInfoResult info : localInfosList) {
                localInfos.put(info.getAppId(), info);
            }
        }
        return localInfos;
    }

    private void cacheUpdate(int gameId, int needUpdate) {
        // Only cached entries are changed; for a game not in the cache this only logs.
        GameInfoResult info = gameInfoCache.get(gameId);
        debug("GameActions cacheUpdate gameId: " + gameId + " needUpdate: " + needUpdate);
        if (info != null) {
            info.setIfNeedUpdate(needUpdate);
        }
    }

    private GameDownloadStatus handleDownloadedStatus(GameInfoResult info, Map<Integer, Boolean> updateHasReadTemp) {
        int gameId = info.getAppId();
        // Called when the downloader reports 3. If the game directory is missing or empty, both
        // the full and patch tasks are deleted. Status 6 and an unread mark follow when the
        // version file allows an update, 5 and an unread mark when there is no version file, and 7
        // otherwise. The cache flag is not changed here.
        GameDownloadStatus gameDownloadStatus = new GameDownloadStatus().setGameId(gameId);
        boolean isGameExist = checkGameExist(gameId);
        if (!isGameExist) {
            gameDownloader.deleteTask(info.getDownloadUrl());
            gameDownloader.deleteTask(info.getUpdateUrl());
        }
        GameCheckUpdateResult checkUpdateResult = compareVersion(readLocalVersion(gameId), info, gameId);
        if (checkUpdateResult.getStatus() == GameCheckUpdateResult.FULL_UPDATE || checkUpdateResult
                .getStatus() == GameCheckUpdateResult.PATCH_UPDATE) {
            gameDownloadStatus.setStatus(6);
            initUpdateReadStatus(gameId, updateHasReadTemp);
        } else if (checkUpdateResult.getStatus() == GameCheckUpdateResult.FULL_DOWNLOAD) {
            gameDownloadStatus.setStatus(5);
            initUpdateReadStatus(gameId, updateHasReadTemp);
        } else {
            gameDownloadStatus.setStatus(7);
        }
        return gameDownloadStatus;
    }

    private void removeDuplicateDownloadTask(String serverUrl, String localUrl) {
        // Nothing is removed when either URL is null or both match; a task is deleted only if the
        // downloader still holds it in memory.
        if (Utils.isNull(serverUrl) || Utils.isNull(localUrl) || serverUrl.equals(localUrl)) {
            return;
        }
        if (gameDownloader.isTaskExistInMem(localUrl)) {
            gameDownloader.deleteTask(localUrl);
        }
    }

    /**
     * 判断本地Version文件和server的version和minversion
     * 如果本地version为空，则修改checkStatus为fullDownload；如果本地的version小于server的version和minversion，则修改checkStatus为fullUpdate；
     * 如果本地的version小于server的version但不小于minversion，则修改checkStatus为patchUpdate；否则为noNeedUpdate
     *
     * @param localVersion 本地Version文件
     * @return 返回检查结果
     */
    private GameCheckUpdateResult compareVersion(String localVersion, GameInfoResult serverInfo, int gameId) {
        String serverVersion, serverMinVersion;
        debugFormat(
                "GameAction >> compareVersion >> gameId is %s, localVersion is %s, serverVersion is %s, minServerVersion is %s",
                gameId, localVersion, serverInfo != null ? serverInfo.getVersion() : "[info is null]", serverInfo != null ? serverInfo
                        .getMinVersion() : "[info is null]");
        // The result stays INVALID only when serverInfo is null and a local version exists; a null
        // local version gives FULL_DOWNLOAD even without server data.
        GameCheckUpdateResult checkUpdateResult = new GameCheckUpdateResult(gameId, GameCheckUpdateResult.INVALID);
        if (localVersion == null) {
            checkUpdateResult = checkUpdateResult.setStatus(GameCheckUpdateResult.FULL_DOWNLOAD);
            return checkUpdateResult;
        }
        if (serverInfo == null) {
            return checkUpdateResult;
        }

        serverVersion = serverInfo.getVersion();
        serverMinVersion = serverInfo.getMinVersion();
        // Both stay -1 when the matching server value is missing, which the checks below treat as
        // "below". For example, a missing minimum version with a lower server version gives
        // FULL_UPDATE rather than a patch.
        int needUpdate = -1, whetherPatch = -1;
        if (Utils.isNotNull(localVersion) && Utils.isNotNull(serverVersion)) {
            needUpdate = Utils.compareVersionsFloat(localVersion, serverVersion);
        }
        if (Utils.isNotNull(localVersion) && Utils.isNotNull(serverMinVersion)) {
            whetherPatch = Utils.compareVersionsFloat(localVersion, serverMinVersion);
        }
        // With local 1.2, server 1.5 and minimum 1.0, the first comparison is negative and the
        // second is not, so the result is PATCH_UPDATE; with minimum 1.3 both are negative and a
        // full update is chosen.
        if (needUpdate < 0 && whetherPatch < 0) { //使用全量更新或安装
            checkUpdateResult = checkUpdateResult.setStatus(GameCheckUpdateResult.FULL_UPDATE);
        } else if (needUpdate < 0 && whetherPatch >= 0) { //使用增量升级
            checkUpdateResult = checkUpdateResult.setStatus(GameCheckUpdateResult.PATCH_UPDATE);
        } else {
            checkUpdateResult = checkUpdateResult.setStatus(GameCheckUpdateResult.NO_NEED_UPDATE);
        }

        return checkUpdateResult;
    }

    @Override
    public boolean checkPatchUpdate(int gameId) {
        // True only for PATCH_UPDATE. Along the way the cached flag becomes 1 when any update is
        // due and 0 for NO_NEED_UPDATE, while FULL_DOWNLOAD and INVALID leave it unchanged.
        boolean patchResult = true;
        GameInfoResult info = getGameInfo(gameId);
        GameCheckUpdateResult compareResult = compareVersion(readLocalVersion(gameId), info, gameId);
        if (compareResult.checkNeedUpdate()) {
            cacheUpdate(gameId, 1);
        } else if (compareResult.getStatus() == GameCheckUpdateResult.NO_NEED_UPDATE) {
            cacheUpdate(gameId, 0);
        }
        return compareResult.getStatus() == GameCheckUpdateResult.PATCH_UPDATE ? patchResult : false;
    }

    @Override
    public void updateGame(String name) {
        if (TextUtils.isEmpty(name)) {
            debug("GameAction >> update game - game id is null!");
            return;
        }
        try {
            // The name must be the game id in decimal; anything else throws inside the try and is
            // only printed. The download starts with no extra listener.
            int gameId = Integer.valueOf(name);
            beginDownload(gameId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public GameInfoResult getGameInfo(int gameId) {
        // On the main thread only the cache is read, so null can mean "not yet loaded". On any
        // other thread a miss falls back to the database and then to a full server list fetch,
        // which blocks.
        GameInfoResult info = gameInfoCache.get(gameId);
        if (Thread.currentThread() != Looper.getMainLooper().getThread() && info == null) {
            info = dbhandler.getOneGame(gameId);
            if (info == null) {
                info = getGameFromServer(gameId);
            }
        }
        return info;
    }

    @Override
    public GameInfoResult getGameInfoFromMem(int gameId) {
        return gameInfoCache.get(gameId);
    }

    private GameInfoResult getGameFromServer(int gameId) {
        List<GameInfoResult> gameList = getAllGamesFromServer();
        if (gameList != null) {
            for (GameInfoResult result : gameList) {
                if (result.getAppId() == gameId) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public GameRankListResult getGameRankResult() {

        GameRankListResult result = netHandler.getGameRankInfo();
        if (result == null) {
            debug("GameActions getGameRankResult result == null");
        }
        return result;
    }

    @Override
    public long getGameSizeFromServer(int gameId) {
        // Returns -1 for an unknown game, otherwise whatever the net handler reports for the full
        // download URL; that value is also written into the cached entry if there is one.
        GameInfoResult gameInfo = getGameInfo(gameId);
        if (gameInfo == null) {
            return -1;
        } else {
            long size = netHandler.getDownloadSize(gameInfo.getDownloadUrl());
            GameInfoResult info = gameInfoCache.get(gameId);
            if (info != null) {
                info.setTotalSize(size);
            }
            return size;
        }
    }

    @Override
    public long getPatchSizeFromServer(int gameId) {
        GameInfoResult gameInfo = getGameInfo(gameId);
        if (gameInfo == null) {
            return -1;
        } else {
            long size = netHandler.getDownloadSize(gameInfo.getUpdateUrl());
            GameInfoResult info = gameInfoCache.get(gameId);
            if (info != null) {
                info.setPatchSize(size);
            }
            return size;
        }
    }

    @Override
    public long getGameSizeFromMem(int gameId) {
        GameInfoResult info = gameInfoCache.get(gameId);
        return info == null ? -1 : info.getTotalSize();
    }

    @Override
    public long getDownloadSizeFromMem(int gameId) {
        // The choice between patch and total size runs checkPatchUpdate, which reads the version
        // file and can rewrite the cached need-update flag.
        GameInfoResult info = gameInfoCache.get(gameId);
        if (info == null) {
            return -1;
        } else {
            boolean patchUpdate = checkPatchUpdate(gameId);
            return patchUpdate ? info.getPatchSize() : info.getTotalSize();
        }
    }

    @Override
    public long getDownloadSizeFromServer(int gameId) {
        GameInfoResult gameInfo = getGameInfo(gameId);
        if (gameInfo == null) {
            return -1;
        } else {
            // The URL queried and the cached field updated both follow the same patch decision, so
            // a patch size never lands in totalSize.
            boolean patchUpdate = checkPatchUpdate(gameId);
            long size = netHandler.getDownloadSize(patchUpdate ? gameInfo.getUpdateUrl() : gameInfo.getDownloadUrl());
            GameInfoResult info = gameInfoCache.get(gameId);
            if (info != null) {
                if (patchUpdate) {
                    info.setPatchSize(size);
                } else {
                    info.setTotalSize(size);
                }
            }
            return size;
        }
    }

    @Override
    public int checkUpdateFromMem(int gameId) {
        // -1 when the game is not cached, otherwise the flag as last written by cacheUpdate or as
        // it came from the server.
        GameInfoResult info = gameInfoCache.get(gameId);
        return info == null ? -1 : info.getIfNeedUpdate();
    }

    @Override
    public boolean hasReadUpdateMsg(int gameId) {
        // Games with no entry, including every game after a successful install, are reported as
        // read.
        Boolean hasRead = updateHasRead.get(gameId);
        return hasRead == null ? true : hasRead;
    }

    @Override
    public int getUpdateCount() {
        // -1 when no marks exist at all, as distinct from 0 when marks exist but all are read;
        // e.g. marks {3: false, 7: true, 9: false} give 2.
        if (updateHasRead == null || updateHasRead.size() == 0) {
            return -1;
        }

        int count = 0;
        for (boolean hasRead : updateHasRead.values()) {
            if (!hasRead) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean checkGameExist(int gameId) {
        debug(" checkGameExist " + gameId);
        // A game counts as present only if its directory exists and lists at least one entry.
        File gamePath = new File(fileHandler.getGameDir(String.valueOf(gameId)));
        return gamePath.exists() && gamePath.listFiles().length > 0;
    }

    @Override
    public GamePlayerInfoResult getGamePlayerInfo(String id) {
        // Only the first player in the server's answer is used; null or an empty array gives null.
        GamePlayerInfoResult[] results = netHandler.getGamePlayerInfo(id);
        return (results != null && results.length > 0) ? results[0] : null;
    }

    /**
     * 获取本地Version文件,并返回
     *
     * @param gameId
     * @return 返回本地version
     */
    private String readLocalVersion(int gameId) {
        // The version is read from a file named "version" inside the game's directory;
        // compareVersion treats a null here as "not installed".
        return fileUtils.readTextFile(fileHandler.getGameDir(String.valueOf(gameId)) + "version");
    }

    private String getGameZipFilePath(int gameId) {
        // Built from the GAME data directory and the id, e.g. game 12 gives "<GAME dir>12.zip". It
        // lives next to the directory that extraction fills.
        return fileHandler.getFileDirByType(IFileHandler.DataDir.GAME) + gameId + ".zip";
    }
}
