/*
 * Drives the screen shown while a game call is being set up and played. show() registers for bus
 * events, makes this view the status manager's listener and feeds it the first events. The manager
 * then calls back through the GameLiveCallStatusView methods to report checking, downloading,
 * failures and peer readiness, and this view reflects each step in a state text and one of three
 * indicator widgets. When both sides are ready, the game preview opens after a one-second delay.
 * Bus events, or a drag on the hangup slider, end the game, switch back to chat or hang up,
 * depending on flags set before show().
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IGameLivePreview;
import me.torrenor.mobilecg.activity.view.interfaces.IGameLiveVideoPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.game.GameLiveCallCheckGameAvailableState;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusManager;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusView;
import me.torrenor.mobilecg.call.game.IGameLiveCallStatusManager;
import me.torrenor.mobilecg.events.CallEndEvent;
import me.torrenor.mobilecg.events.CloseGameEvent;
import me.torrenor.mobilecg.events.ExitSingleChatPresentationEvent;
import me.torrenor.mobilecg.events.GameOverEvent;
import me.torrenor.mobilecg.events.GameStatusEvent;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IResource;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.NumberFormatUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.RoundProgressBarWithNumber;
import me.torrenor.mobilecg.views.SlidingBarWithShimmerText;
import me.torrenor.mobilecg.views.ThreePointsWaitingBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_game_living)
public class GameLivingView extends BasePreviewContainerView<IGameLiveVideoPreview> implements IView, GameLiveCallStatusView {

    /**
     * Game rendering preview; startGame configures it and places it in the container.
     */
    @Bean(GameLivePreview.class)
    public IGameLivePreview gameLivePreview;

    /**
     * Returned from createOpenGlViewManager, so the base class uses it as this view's video
     * preview.
     */
    @Bean(GameLiveVideoPreview.class)
    public IGameLiveVideoPreview gameVideoPreview;

    @Bean(CallServiceHandler.class)
    public ICallService callService;

    @App
    public MainApp app;

    @ViewById(R.id.txt_game_living_state)
    public TextView txtState;
    /**
     * Takes string events through addAnEvent and answers through this view's
     * GameLiveCallStatusView methods once show() has set the listener.
     */
    @Bean(GameLiveCallStatusManager.class)
    public IGameLiveCallStatusManager statusManager;
    @ViewById(R.id.prg_download)
    public RoundProgressBarWithNumber prgDownload;
    @ViewById(R.id.prg_waiting)
    public ThreePointsWaitingBar prgWaiting;
    @ViewById(R.id.btn_retry)
    public IconFontTextView btnRetry;
    @ViewById(R.id.layout_buttons)
    public RelativeLayout layoutButtons;
    @ViewById(R.id.relative_game_living_container)
    public RelativeLayout container;
    @ViewById(R.id.slide_hangup)
    public SlidingBarWithShimmerText slidingBarHangup;
    @ViewById(R.id.img_background)
    ImageView imgBackground;
    /**
     * Set through setNeedHangupWhenCancel; when true and the call is not a pay-game call, a slider
     * drag hangs up the whole call instead of ending only the game.
     */
    private boolean needHangupWhenCancel = false;
    /**
     * Read and written only through the synchronized accessors; peerNotSupportPayGame sets it to
     * true, which makes a slider cancel end only the game.
     */
    private boolean isPayGameCall = false;
    /**
     * Kept so onGameOver and onCloseGame can cancel a start that is still inside its one-second
     * delay; it is null until startGame runs.
     */
    private Runnable startGameRunnable;

    public GameLivingView(Context context) {
        super(context);
    }

    public GameLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the background image load, wires the slider and shows the animated waiting dots.
     * setClickable(true) makes the view consume touches so they do not reach views behind it.
     */
    @AfterViews
    public void afterViews(){
        loadbackground();
        initSlider();
        showButtonStatus(ButtonState.waiting);
        prgWaiting.startAnimator();
        setClickable(true);
    }

    /**
     * Decoding a file can be slow, so this runs off the UI thread. Any Throwable, OutOfMemoryError
     * included, is caught and logged ("OOM" instead of a message). On failure or a null bitmap,
     * the image view keeps its current content.
     */
    @Background
    void loadbackground(){
        try {
            ICostum costum = this.costumeHandler;
            CostumeBackground backgound = costum.getCostumBackground(configHandler.getCostumeBackground());
            Bitmap backImage = BitmapFactory.decodeFile(backgound.getImage());
            if (backImage!=null)
                setBackground(backImage);
        }catch (Throwable tr){
            Utils.debugFormat("GameLivingView load background fail : %s",tr instanceof OutOfMemoryError?"OOM":tr.getMessage());
        }
    }

    /**
     * Returns to the UI thread, because the ImageView may only be changed there.
     */
    @UiThread
    void setBackground(Bitmap backImage){
        imgBackground.setImageBitmap(backImage);
    }

    /**
     * Bus and lifecycle registration come first so no event is missed. The listener is set before
     * any event is added so the manager's callbacks reach this view. sethasInVideo must be called
     * before show(), because hasInVideo is read here to send send_media_start. If the peer is
     * already ready, that is reported at once.
     */
    @Override
    public void show(){
        Utils.debug("GameLivingView show");
        registerLifeCycle();
        eventSender.register(this);
        // Switches to the front camera when the user's own camera is open but facing back.
        if (CallState.getInstance().isMyCameraOpen() && !CallService.getInstance().isFront())
            CallService.getInstance().rotateCamera(true);

        app.onProximityChangedNeedPowerLock(false);
        statusManager.setStatusListener(this);
        addAnEvent("game_live_call_start");
        if (hasInVideo)
            addAnEvent("send_media_start");

        if (CallState.getInstance().isPeerGameReady()){
            addAnEvent("peer_is_ready");
        }
    }

    /**
     * Reverses show(). It is also reached through stopGame when the call ends.
     */
    @Override
    public void hide(){
        Utils.debug("GameLivingView hide");
        statusManager.stopManager();
        eventSender.unregister(this);
        unregisterLifeCycle();
    }

    /**
     * Returns the same string it passed on.
     */
    public String addAnEvent(String event) {
        statusManager.addAEvent(event);
        return event;
    }

    /**
     * The camera, state, costume and proximity callbacks do nothing in this view.
     */
    @Override
    public void showCameraStatus(boolean front) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onCostumeCreated() {

    }

    @Override
    public void onPeerProximityChanged() {

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Leaving only closes any open normal dialog.
     */
    @Override
    public void exit() {
        dialogHandle.closeNormalDialog();
    }

    /**
     * Exactly one widget is visible per state: for example, updating shows the download ring and
     * hides the waiting dots and the retry button.
     */
    @UiThread
    void showButtonStatus(ButtonState state){
        prgDownload.setVisibility(state== ButtonState.updating?VISIBLE:GONE);
        prgWaiting.setVisibility(state== ButtonState.waiting?VISIBLE:GONE);
        btnRetry.setVisibility(state== ButtonState.updateFail?VISIBLE:GONE);
    }

    /**
     * startUpdateGame resets the ring to 0, and updateProgress moves it forward.
     */
    private void showProgress(int progress){
        Utils.debugFormat("CallService gameDownload %d",progress);
        prgDownload.setProgress(progress);
    }

    /**
     * Retry feeds the same check_game_available event that commandPassagewayOk sends, so the
     * availability check runs again.
     */
    @Click(R.id.btn_retry)
    public void btnRetryClick(){
        addAnEvent("check_game_available");
    }

    /**
     * If a normal dialog is already showing, the request is dropped and its listener never gets an
     * answer. OK continues the download. Cancel refuses it, then shows the version-too-old text
     * with the retry button.
     */
    @UiThread
    void askDownload(int size, final GameLiveCallCheckGameAvailableState.AskGoOnDownloadActionListener askGoOnDownloadActionListener){
        if (!dialogHandle.isNormalDialogShowing()) {
            dialogHandle.showNormalDialog(getContext(), resourceUtil.getString(R.string.game_download_confirm), resourceUtil.getString(R.string.tip_question_if_download_in_nowifi, NumberFormatUtils.formatNumber(size)), resourceUtil.getString(R.string.game_download_update), resourceUtil.getString(R.string.app_cancel), true, false, true, new DialogCallback() {
                @Override
                public void onOkClick() {
                    askGoOnDownloadActionListener.doNext(true);
                }

                @Override
                public void onCancelClick() {
                    askGoOnDownloadActionListener.doNext(false);
                    showStatus(R.string.tip_game_version_too_old);
                    showButtonStatus(ButtonState.updateFail);
                }
            });
        }
    }

    /**
     * Stopping the manager first ends its callbacks, so no status update can overwrite the start.
     * The runnable re-checks conditions after the delay.
     */
    @UiThread
    void startGame(String gameId){
        statusManager.stopManager();
        startGameRunnable = () -> {
            Utils.debugFormat("CallService startGame : %s",gameId);
            // After one second, the call may have ended, a game may already be running, or this
            // view may be hidden; in each case nothing is started.
            if (CallState.getInstance().isNotLiving()){
                Utils.debugFormat("CallService startGame call is huangup");
                return;
            }
            if (systemStatus.isPlayingGame()){
                Utils.debugFormat("CallService startGame isPlayingGame");
                return;
            }
            if(getVisibility()!= VISIBLE){
                Utils.debug("CallService GameLivingView is not visible");
                return;
            }
            showStatus(R.string.tip_i_starting_game);
            // Records an initial all-zero result for this game id before play begins.
            CallState.getInstance().addGameResult(gameId,0,0,0);
            // Integer.parseInt throws NumberFormatException if the id is not numeric, and that
            // exception is thrown inside the posted runnable.
            gameLivePreview.setGameId(Integer.parseInt(gameId));
            gameLivePreview.setGameMode(1);
            showOpenGLPreview(gameLivePreview, container);
            // The slider and state text stay in the layout but are hidden.
            // The hangup handler checks that the slider is VISIBLE, so a drag that ends after the
            // game starts does nothing.
            slidingBarHangup.setVisibility(INVISIBLE);
            txtState.setVisibility(INVISIBLE);
            Utils.debugFormat("CallService startGame over");
        };
        // The delayed runnable is stored so the game-over and close handlers can remove it.
        postDelayed(startGameRunnable,1000L);
    }

    /**
     * With no thread mode given, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onCallEndEvent(CallEndEvent event){
        stopGame();
    }

    /**
     * Stops the game only when one is playing, but always hides, which unregisters from the bus.
     */
    void stopGame(){
        if (systemStatus.isPlayingGame()){
            Utils.debugFormat("CallService stopGame ");
            gameLivePreview.stopGame(true);
        }
        hide();
    }

    /**
     * Base-class hooks: the video preview to manage and the container that holds its surface.
     */
    @Override
    protected IGameLiveVideoPreview createOpenGlViewManager() {
        return gameVideoPreview;
    }

    @Override
    protected ViewGroup getSurfaceViewContainer() {
        return container;
    }

    /**
     * Only status value 0 is handled, and it is forwarded as peer_is_ready; every other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePeerGameUpdating(GameStatusEvent event) {
        switch (event.getValue()) {
            case 0:
                addAnEvent("peer_is_ready");
                break;

            default:
                break;
        }
    }

    /**
     * The pending start is cancelled first. If the live session should stay open and the call is
     * still living, the presentation is hidden and the chat screen returns. callService is told in
     * every case, with the close-live flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameOver(GameOverEvent event){
        Utils.debugFormat("CallService GameLivingView onGameOver close live: %s",event.isNeedCloseLive());
        removeCallbacks(startGameRunnable);
        if (!event.isNeedCloseLive() && CallState.getInstance().isLiving()) {
            eventSender.sendPresentationViewHideEvent();
            liveActivity.switch2Chat();
        }
        callService.onGameClosed(event.isNeedCloseLive());
    }

    /**
     * If no game is playing, callService is told now. If the live session stays open, a running
     * game is stopped with false, or, with no game running, the chat screen and system UI return.
     * When closing the live session while a game plays, only the pending start is cancelled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseGame(CloseGameEvent event){
        Utils.debug("CallService GameLivingView onCloseGame");
        removeCallbacks(startGameRunnable);
        if (!systemStatus.isPlayingGame()){
            Utils.debug("CallService GameLivingView onCloseGame 1");
            callService.onGameClosed(event.isCloseLive());
        }

        if (!event.isCloseLive()){
            Utils.debug("CallService GameLivingView onCloseGame 2");
            if (systemStatus.isPlayingGame()){
                gameLivePreview.stopGame(event.isCloseLive());
            }else{
                eventSender.sendPresentationViewHideEvent();
                liveActivity.switch2Chat();
                liveActivity.showSystemUI();
            }
        }
    }

    /**
     * Resolves the string resource with its format arguments on the UI thread.
     */
    @UiThread
    public void showStatus(int txtId, Object... args){
        txtState.setText(resourceUtil.getString(txtId, args));
    }

    @Bean(DialogHandle.class)
    public IDialogHandle dialogHandle;
    @Bean(ResouceUtil.class)
    public IResource resourceUtil;

    @Bean(CostumHandler.class)
    public ICostum costumeHandler;
    @ContextEvent
    public ILiveActivity liveActivity;

    @Bean(ConfigHandler.class)
    public IConfig configHandler;

    @Bean(SystemStatus.class)
    public ISystemStatus systemStatus;

    /**
     * Logs an analytics event named for video or voice calls, then slides the bar away.
     */
    private void initSlider(){
        slidingBarHangup.setOnDragSlidingBarListener(() -> {
            MobclickAgent.onEvent(app, CallState.getInstance().isVideoCall() ? "video_call_hangup" : "voice_call_hangup");
            showVideoEndAnimation(null, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    statusManager.stopManager();
                    // Acts only while the slider is still visible. needHangupWhenCancel without a
                    // pay game hangs up the call and sets the state to Idle. Otherwise only the
                    // game ends, and CloseGameEvent(false) brings onCloseGame back to the chat
                    // screen.
                    if (slidingBarHangup != null && slidingBarHangup.getVisibility() == VISIBLE) {
                        CallState callState = CallState.getInstance();
                        if (needHangupWhenCancel && !isPayGameCall()) {
                            callService.onReceiveHungup();
                            CallState.getInstance().setStatus(CallState.Status.Idle);
                            liveActivity.hangupLive();
                        }else {
                            Utils.debug("CallService cancel game start");
                            callService.endGameWithoutCloseLive(callState.getGameId());
                            eventSender.sendCloseGameEvent(false);
                        }
                    }
                }
            });
        });
    }

    @UiThread
    public void showVideoEndAnimation(String hangupText, Animator.AnimatorListener callBack) {
        // The distance is bottom plus height, so the bar leaves the screen. For example, bottom
        // 1800 px and height 120 px moves it 1920 px down over 300 ms.
        float dt = slidingBarHangup.getBottom() + slidingBarHangup.getHeight();
        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(slidingBarHangup, View.TRANSLATION_Y, 0, dt))
                .setDuration(300L)
                .addListener(callBack).start();
    }
    /**
     * Shows the surface view again when the single-chat presentation exits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresentationExit(ExitSingleChatPresentationEvent event) {
        showSurfaceView();
    }

    @Override
    public void waitClose() {}

    public void setNeedHangupWhenCancel(boolean need) {
        needHangupWhenCancel = need;
    }

    /**
     * Read only in show(); sethasInVideo must run before it to have an effect.
     */
    private boolean hasInVideo;
    public void sethasInVideo(boolean hasDataCall) {
        hasInVideo = hasDataCall;
    }

    /**
     * Sends the same event that show() adds when hasInVideo is already set.
     */
    public void sendMediaDataStarted() {
        addAnEvent("send_media_start");
    }

    /**
     * Keeps the waiting dots and shows the app-too-old text; no retry is offered.
     */
    @Override
    public void peerNotSupportNormalGameCall() {
        showButtonStatus(ButtonState.waiting);
        showStatus(R.string.tip_app_version_too_old);
    }

    public synchronized boolean isPayGameCall() {
        return isPayGameCall;
    }

    public synchronized void setPayGameCall(boolean payGameCall) {
        isPayGameCall = payGameCall;
    }

    /**
     * Marks the call as a pay-game call before updating the UI, so a later slider drag ends only
     * the game.
     */
    @Override
    public void peerNotSupportPayGame() {
        setPayGameCall(true);
        showButtonStatus(ButtonState.waiting);
        showStatus(R.string.peer_game_not_support);
    }

    @Override
    public void startGameChecking() {
        showStatus(R.string.tip_check_game_update);
    }

    /**
     * Only the byte count is passed on to the dialog; the game id is not used.
     */
    @Override
    public void askContinueDownload(String gameId, int nBytesNeeded, GameLiveCallCheckGameAvailableState.AskGoOnDownloadActionListener askGoOnDownloadActionListener) {
        askDownload(nBytesNeeded,askGoOnDownloadActionListener);
    }

    /**
     * Returns to the waiting dots and tells the manager that the local game is ready.
     */
    @Override
    public void myGameIsReady() {
        showButtonStatus(ButtonState.waiting);
        addAnEvent("my_game_ready");
    }

    /**
     * Shows the retry button with the download-failure text.
     */
    @Override
    public void updateFail() {
        showButtonStatus(ButtonState.updateFail);
        showStatus(R.string.game_download_fail);
    }

    @Override
    public void startUpdateGame() {
        showButtonStatus(ButtonState.updating);
        showStatus(R.string.tip_updating_game);
        showProgress(0);
    }

    @Override
    public void updateProgress(int progress) {
        showProgress(progress);
    }

    /**
     * Both sides are ready; the delayed start begins here.
     */
    @Override
    public void allReady(String gameId) {
        startGame(gameId);
    }

    @Override
    public void waitPeerReady() {
        showStatus(R.string.game_peer_downloading);
    }

    /**
     * Sends the first availability check once the command channel is reported ready.
     */
    @Override
    public void commandPassagewayOk() {
        addAnEvent("check_game_available");
    }

    /**
     * Each constant selects the single visible widget in showButtonStatus.
     */
    enum ButtonState{
        waiting,
        updating,
        updateFail
    }
}
