/*
 * Shows the dialogs that lead to downloading or updating a game, then starts the download. Both
 * entry points show a prompt. On confirm, the user either downloads directly on Wi-Fi or goes
 * through handleNetworkDialog. That method checks connectivity and, on mobile data, asks again
 * with the download size. startDownload checks storage and room, then starts the task and reports
 * the result through the event sender. The @Background methods run off the UI thread; the
 * low-memory dialog is posted back to it with @UiThread.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGameDownloadDialogHandler;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class GameDownloadDialogHandler implements IGameDownloadDialogHandler {

    /**
     * Used for two things: as the free-space multiplier in startDownload, and as the button status
     * that switches the mobile-data prompt to the resume tip.
     */
    private static final int PROGRESSBAR_IDLE = 3;

    @App
    MainApp app;

    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @Bean(SDCard.class)
    ISDCard sdCard;

    @Bean(GameActions.class)
    IGameActions gameActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Override
    @Background
    /**
     * If gameinfo==null, do nothing.
     */
    public void showNeedUpdateDialog(final Context context,
                                     final GameInfoResult gameInfo) {
        if (gameInfo == null) {
            Utils.debug("showNeedUpdateDialog >> gameInfo null");
            return;
        }

        dialogHandle.showNormalDialog(context, R.string.game_sponsor_fail_title,
                R.string.game_need_update_content, R.string.game_download_update, R.string.app_cancel, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // An update on Wi-Fi skips the network prompt. On any other connection it
                        // goes through handleNetworkDialog with isUpdate true.
                        if (networkUtils.isWifiAvailable()) {
                            startDownload(gameInfo, true, context);
                        } else {
                            handleNetworkDialog(gameInfo, true, context);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

    }

    @Override
    @Background
    /**
     * If gameinfo == null, do nothing.
     * Check network when update/download system dialog is displaying
     */
    public void showGameNotExistDialog(final Context context,
                                       final GameInfoResult gameInfoResult) {
        if (gameInfoResult == null) {
            Utils.debug("showGameNotExistDialog >> gameInfoResult null");
            return;
        }

        dialogHandle.showNormalDialog(context, R.string.game_cannot_open_title,
                R.string.game_need_download_content,
                R.string.game_download, R.string.app_cancel, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // Unlike the update path, a fresh download always goes through
                        // handleNetworkDialog, which also handles the Wi-Fi case.
                        handleNetworkDialog(gameInfoResult, false, context);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Background
    void startDownload(GameInfoResult gameInfo, boolean isUpdate,
                       Context context) {
        // The size comes from memory only. If it is unknown (0 or less), the space check below
        // asks for PROGRESSBAR_IDLE times that value.
        long size = gameActions.getDownloadSizeFromMem(gameInfo.getAppId());
        if (!sdCard.isSdcardAvaliable()) {
            app.toast(R.string.need_sdcard);
        } else if (!sdCard.isAvaiableSpace(PROGRESSBAR_IDLE * size)) {
            handleNotEnoughMemoryDialog(context);
        } else {
            final boolean b = gameActions.beginDownload(gameInfo.getAppId(),
                    null);
            Utils.debug("startDownload gameId:" + gameInfo.getAppId() + " success: " + b);
            // The event carries whether beginDownload succeeded, so listeners hear of both started
            // and failed attempts.
            eventSender.sendGameDownloadTaskAddEvent(gameInfo.getAppId(), b);
        }
    }


    @Override
    @Background
    public void handleNetworkDialog(final GameInfoResult gameInfo,
                                    final boolean isUpdate, final Context context) {

        if (gameInfo == null) {
            Utils.debug("handleNetworkDialog >> gameInfoResult null");
            return;
        }

        // Order matters: no network gives a toast, Wi-Fi downloads at once, and only mobile data
        // reaches the confirm dialog below.
        if (!networkUtils.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else if (networkUtils.isWifiAvailable()) {
            startDownload(gameInfo, false, context);
        } else {
            final int title = isUpdate
                    ? R.string.game_update_tips_title
                    : R.string.game_download_tips_title;
            final int content = isUpdate
                    ? R.string.game_mobile_network_update_content
                    : R.string.game_mobile_network_download_content;
            final int okBtn = isUpdate
                    ? R.string.game_download_update : R.string.game_download;
            final int id = gameInfo.getAppId();
            final Integer iButton = GameActions.buttonStatusMap.get(id);
            // If the game has no entry in GameActions.buttonStatusMap, no dialog is shown and
            // nothing is downloaded.
            if (iButton != null) {
                int button = iButton;
                long size = gameActions.getDownloadSizeFromMem(id);
                // A missing size in memory is fetched from the server. This runs on the background
                // thread, with a progress dialog shown only while it is fetched.
                if (size <= 0) {
                    dialogHandle.showProgressDialog(context, null, false);
                    size = gameActions.getDownloadSizeFromServer(id);
                    dialogHandle.closeProgressDialog();
                }
                String strContent;
                // In the PROGRESSBAR_IDLE state the prompt shows the resume tip and no size.
                // Otherwise the content text is followed by the size in parentheses, or by nothing
                // when the size is unknown.
                if (button == PROGRESSBAR_IDLE) {
                    strContent = app
                            .getString(R.string.Game_Resume_Download_Tip);
                } else {
                    strContent = app.getString(content)
                            + getSizeStrInMbit(size);
                }

                dialogHandle.showNormalDialog(context, title ,strContent, okBtn, R.string.app_cancel, false, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // Pressing OK downloads over mobile data without checking the network
                        // again.
                        startDownload(gameInfo, isUpdate, context);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }

        }
    }

    /**
     * Runs on the UI thread because startDownload calls it from a background thread. Both buttons
     * only close the dialog.
     */
    @UiThread
    void handleNotEnoughMemoryDialog(final Context context) {
        int title = R.string.game_update_fail;
        int content = R.string.memory_shortage;
        int okBtn = R.string.app_ok;
        dialogHandle.showOkDialog(context, title, content, okBtn, false, new DialogCallback() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private String getSizeStrInMbit(long size) {
        // empty when the size is unknown
        return size <= 0 ? "" : "(" + fileUtils.getDataSizeTxt(size) + ")";
    }

}
