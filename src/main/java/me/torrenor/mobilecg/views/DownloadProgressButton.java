/*
 * Shows one game's download control either as an icon-font button (download, update or retry) or
 * as a progress bar, and keeps it in step with download events from the event bus. bindGame sets
 * the game id and URL and restores the last style and progress held in GameActions' static maps.
 * Every later style change goes through showButtonStyle, which writes the new style back into that
 * map under the bound gameId. Each event handler compares the event's game id with the bound
 * gameId, which is 0 until bindGame runs. Clicks either open the network dialog through the dialog
 * handler or pause a running download. The view registers with the event sender after its views
 * are injected and unregisters in onDestroy.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameDownloader;
import me.torrenor.mobilecg.activity.view.BaseRelativeLayout;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadEvent;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.events.GameDownloadTaskAddEvent;
import me.torrenor.mobilecg.events.GameExtractEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler;
import me.torrenor.mobilecg.handler.GameDownloader;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IGameDownloadDialogHandler;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.layout_download_button)
public class DownloadProgressButton extends BaseRelativeLayout {
    /**
     * These style codes are stored in GameActions.buttonStatusMap and read back by restoreStatus,
     * so their values must stay distinct and stable.
     */
    private static final int BTN_DOWNLOAD = 0;
    private static final int BTN_UPDATE = 1;
    public static final int BTN_RETRY = 2;
    private static final int PROGRESSBAR_IDLE = 3;
    private static final int PROGRESSBAR_PREPARING = 4;
    public static final int PROGRESSBAR_ONGOING = 5;
    /**
     * HIDE makes both the icon button and the progress bar invisible, and also resets the bar's
     * status to idle.
     */
    public static final int HIDE = 6;

    /**
     * Shows an icon-font glyph whose text resource and color are chosen by showButtonStyle.
     */
    @ViewById(R.id.btn_download)
    IconFontTextView tvDownloadBtn;
    @ViewById(R.id.download_progress)
    DownloadProgressBar gameDownloadProgressBar;
    @ViewById(R.id.rl_download_root)
    RelativeLayout rlDownloadRoot;
    @ViewById(R.id.v_red_dot)
    View vRedDot;

    @App
    MainApp app;

    /**
     * Supplies game info, the existence check, pausing and the red dot's read state, all keyed by
     * gameId.
     */
    @Bean(GameActions.class)
    IGameActions gameActions;
    @Bean(GameDownloader.class)
    IGameDownloader gameDownloader;
    @Bean(GameDownloadDialogHandler.class)
    IGameDownloadDialogHandler gameDialogHandler;
    @Bean(NetworkUtils.class)
    INetwork networkUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(EventSender.class)
    public IEventSender eventSender;

    /**
     * Stays null until bindGame. startDownload checks it with Utils.isNull, but clickProgressBar
     * passes it to pauseDownload unchecked.
     */
    private String downloadUrl;
    /**
     * Defaults to 0. It is both the filter for every event handler and the key into GameActions'
     * static maps.
     */
    private int gameId;


    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        // Progress values are treated as percentages from 0 to 100.
        gameDownloadProgressBar.setMax(100);
        // The lifecycle registration lets onDestroy run, which balances the event-bus registration
        // below.
        registerLifeCycle();
        eventSender.register(this);
    }

    @UiThread
    void handleProgress(int progress) {
        Utils.debug("DownloadProgressButton >> handleProgress " + progress);
        // The first progress report while the bar is still preparing switches it to
        // ongoing.
        if (gameDownloadProgressBar.getStatus() == DownloadProgressBar.STATUS_PREPARING) {
            showButtonStyle(PROGRESSBAR_ONGOING);
        }
        gameDownloadProgressBar.setProgress(progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSender.unregister(this);
    }

    @UiThread
    void updateUI(GameDownloadStatus gs) {
        Utils.debug("DownloadProgressButton >> updateUI " + gs.toString());
        // Maps download status codes to styles. Codes 0 and 4 show idle with the stored progress,
        // 1 shows preparing, 2 shows ongoing, 5 shows download and 6 shows update. Any other code
        // leaves the button unchanged.
        switch (gs.getStatus()) {
            case 0:
            case 4:
                showButtonStyle(PROGRESSBAR_IDLE);
                // The idle bar still shows the partial progress carried by the status instead of
                // being cleared.
                gameDownloadProgressBar.setProgress(gs.getProgress());
                break;
            // Preparing sets no progress, so the bar keeps whatever value it had.
            case 1:
                showButtonStyle(PROGRESSBAR_PREPARING);
                break;
            case 2:
                showButtonStyle(PROGRESSBAR_ONGOING);
                gameDownloadProgressBar.setProgress(gs.getProgress());
                break;

            case 5:
                showButtonStyle(BTN_DOWNLOAD);
                break;

            case 6:
                showButtonStyle(BTN_UPDATE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.btn_download)
    void startDownload() {
        // The red dot is cleared and marked read even when no download URL is bound.
        hideRedDot();
        Utils.debug("DownloadProgressButton >> startDownload " + downloadUrl);
        // Clicks are ignored until bindGame supplies a URL.
        if (!Utils.isNull(downloadUrl)) {
            // The dialog gets the game info and whether the game already exists. This method
            // changes no style itself; the preparing style arrives later through addTaskSuccess.
            gameDialogHandler.handleNetworkDialog(
                    gameActions.getGameInfo(gameId),
                    gameActions.checkGameExist(gameId), getContext());
        }
    }

    @Click(R.id.download_progress)
    void clickProgressBar() {
        // 进度条状态: 0 空闲, 1 准备中, 2 下载中
        switch (gameDownloadProgressBar.getStatus()) {
            case DownloadProgressBar.STATUS_IDLE:
                gameDialogHandler.handleNetworkDialog(
                        gameActions.getGameInfo(gameId),
                        gameActions.checkGameExist(gameId), getContext());
                break;
            case DownloadProgressBar.STATUS_PREPARING:
            case DownloadProgressBar.STATUS_ONGOING:
                //show progress, on touch, stop and then changed back to idle
                gameActions.pauseDownload(downloadUrl);
                showButtonStyle(PROGRESSBAR_IDLE);
                break;
            case 3:
            case 4:
                showButtonStyle(PROGRESSBAR_IDLE);
                break;
            default:
                // do nothing
                break;
        }
    }

    public void bindGame(int gameId, String downloadUrl){
        this.gameId = gameId;
        this.downloadUrl = downloadUrl;
        // Progress is restored before style. A game with nothing stored keeps its current
        // appearance.
        restoreStatus(gameId);
    }

    /**
     * The maps are static and shared by every instance, so a button bound to a gameId picks up a
     * style or progress that another instance saved for it.
     */
    private void restoreStatus(int gameId) {
        // A missing key yields null, which is why both values are read as Integer and checked
        // before use.
        Integer buttonStatus = GameActions.buttonStatusMap.get(gameId);
        Integer progress = GameActions.downloadedProgressMap.get(gameId);
        if (progress != null) {
            gameDownloadProgressBar.setProgress(progress);
        }
        if (buttonStatus != null) {
            showButtonStyle(buttonStatus);
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread. A null event or an empty or
     * null list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameUpdateAvailable(GameDownloadEvent event) {
        Utils.debug("DownloadProgressButton >> gameUpdateAvailable " + event);
        if (event != null) {
            List<GameDownloadStatus> list = event.getStatusList();
            if (list != null && list.size() != 0) {
                for (GameDownloadStatus gs : list) {
                    // Only entries for the bound game are applied, so a list covering many games
                    // updates each button with its own entry.
                    if (gs.getGameId() == gameId) {
                        Utils.debug("DownloadProgressButton >> status.getGameId() " + gs.getGameId());
                        // While any game is extracting, the whole status list is ignored. The
                        // return also skips any later entries in the list.
                        if (GameActions.isExtractingGame) {
                            Utils.debug("DownloadProgressButton >> GameActions isExtractingGame, cancel updateUI");
                            return;
                        }

                        updateUI(gs);
                    }
                }
            }
        }
    }

    /**
     * A successful extraction hides the whole control, and a failed one offers retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameExtractStatus(GameExtractEvent event) {
        Utils.debug("DownloadProgressButton >> gameExtractStatus " + event);
        if (gameId == event.getGameId()) {
            if (event.isSuccess()) {
                showButtonStyle(HIDE);
            } else {
                showButtonStyle(BTN_RETRY);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTaskSuccess(GameDownloadTaskAddEvent event) {
        Utils.debugFormat("addTaskSuccess : %s", event.toString());

        // Events for other games are dropped here. The same gameId check guards the extract and
        // callback handlers.
        if (gameId == event.getGameId()) {
            // A failed task add leaves the style unchanged.
            if (event.isSuccess()) {
                showButtonStyle(PROGRESSBAR_PREPARING);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDownloadCallback(GameDownloadCallbackEvent event) {
        Utils.debugFormat("handleDownloadCallback : %s", event.toString());

        if (gameId == event.getGameId()) {
            // The status and progress go on to handleCallbackStatus, whose codes differ from the
            // ones updateUI reads.
            handleCallbackStatus(event.getStatus(), event.getProgress());
        }
    }

    /**
     * Callback codes are a separate space from the status-list codes. Codes 0 and 2 show ongoing,
     * 4 shows retry, and 6 carries progress.
     */
    private void handleCallbackStatus(int status, int progress) {
        switch (status) {
            case 0:
                showButtonStyle(PROGRESSBAR_ONGOING);
                break;
            case 2:
                showButtonStyle(PROGRESSBAR_ONGOING);
                break;
            case 4:
                showButtonStyle(BTN_RETRY);
                break;
            case 6:
                // Goes through handleProgress so that a bar still in preparing is moved to ongoing
                // before its value is set.
                handleProgress(progress);
                break;
            default:
                break;
        }
    }


    /**
     * Marking the message read in gameActions makes later showOrHideRedDot calls keep the dot
     * hidden, even after the style returns to download or update.
     */
    private void hideRedDot() {
        vRedDot.setVisibility(INVISIBLE);
        gameActions.changeUpdateReadStatus(gameId);
    }

    /**
     * The read state is queried again on every style change rather than cached in the view.
     */
    private void showOrHideRedDot(int btyStyle) {
        // The dot shows only for the download and update styles, and only while the update message
        // is unread.
        if (!gameActions.hasReadUpdateMsg(gameId) &&
                (btyStyle == BTN_DOWNLOAD || btyStyle == BTN_UPDATE)) {
            vRedDot.setVisibility(VISIBLE);
        } else {
            vRedDot.setVisibility(INVISIBLE);
        }
    }

    /**
     * All style changes go through here, so this is the single place that updates the red dot, the
     * static status map and the two views together.
     */
    @UiThread
    void showButtonStyle(int btnStyle) {
        showOrHideRedDot(btnStyle);
        // Every style change is recorded per gameId before the views are updated, so a newly bound
        // button restores it. The red dot is evaluated first.
        GameActions.buttonStatusMap.put(gameId, btnStyle);

        switch (btnStyle) {
            case BTN_DOWNLOAD:
                gameDownloadProgressBar.setVisibility(INVISIBLE);
                // The text is a glyph string drawn by the icon font, and its color marks the kind
                // of action.
                tvDownloadBtn.setText(R.string.font_img_download);
                tvDownloadBtn.setTextColor(app.getColorInt(R.color.bg_pen_color_blue));
                tvDownloadBtn.setVisibility(VISIBLE);
                break;
            case BTN_UPDATE:
                gameDownloadProgressBar.setVisibility(INVISIBLE);
                tvDownloadBtn.setText(R.string.font_img_update);
                tvDownloadBtn.setTextColor(app.getColorInt(R.color.bg_pen_color_blue));
                tvDownloadBtn.setVisibility(VISIBLE);
                break;
            case BTN_RETRY:
                // Resetting the bar to 0 means a later progress report no longer treats it as
                // preparing.
                gameDownloadProgressBar.setStatus(DownloadProgressBar.STATUS_IDLE);
                gameDownloadProgressBar.setVisibility(INVISIBLE);
                tvDownloadBtn.setText(R.string.font_img_retry);
                // Retry uses the red color, unlike the blue used for download and update.
                tvDownloadBtn.setTextColor(app.getColorInt(R.color.bg_new_dot_red));
                tvDownloadBtn.setVisibility(VISIBLE);
                break;
            case PROGRESSBAR_IDLE:
                gameDownloadProgressBar.setStatus(DownloadProgressBar.STATUS_IDLE);
                // The idle bar stays visible while the icon button is hidden, so a click on the
                // bar reaches clickProgressBar's idle case.
                gameDownloadProgressBar.setVisibility(VISIBLE);
                tvDownloadBtn.setVisibility(INVISIBLE);
                break;
            case PROGRESSBAR_PREPARING:
                tvDownloadBtn.setVisibility(INVISIBLE);
                gameDownloadProgressBar.setVisibility(VISIBLE);
                // Preparing and ongoing set the bar's status, which handleProgress and
                // clickProgressBar read back to choose what to do.
                gameDownloadProgressBar.setStatus(DownloadProgressBar.STATUS_PREPARING);
                break;
            case PROGRESSBAR_ONGOING:
                gameDownloadProgressBar.setStatus(DownloadProgressBar.STATUS_ONGOING);
                tvDownloadBtn.setVisibility(INVISIBLE);
                gameDownloadProgressBar.setVisibility(VISIBLE);
                break;
            case HIDE:
                gameDownloadProgressBar.setStatus(DownloadProgressBar.STATUS_IDLE);
                gameDownloadProgressBar.setVisibility(INVISIBLE);
                tvDownloadBtn.setVisibility(INVISIBLE);
            default:
                break;
        }
        // Requests a redraw of this layout after its children's visibility and text have changed.
        invalidate();
    }

}
