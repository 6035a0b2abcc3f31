/*
 * Shows one game's details and drives its install, update, download progress and launch from a
 * single play button. The game record and the update state arrive as intent extras; an unconfirmed
 * state is checked through the gameUpdateAction bean, whose reply lands in responseOfGameUpdate
 * and sets gameUpdateType. A tap on play either re-checks and launches a GAME_HOLD game or opens
 * the download dialog. The shared ProgressBarUpdate listener then fills the progress bar and, on
 * success, switches to GAME_HOLD and launches the game if this screen is on top. An optional
 * opening animation flies a grid of colored tiles off screen and may start the camera background
 * when it ends.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.HttpDownloadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.adapter.GameDetailAdapter;
import me.torrenor.mobilecg.adapter.GameDetailContactAdapter;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.CallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.ViewItem;
import me.torrenor.mobilecg.sp.RealTimeBackgroundSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.GameDownloadHandler;
import me.torrenor.mobilecg.util.GameDownloadManager;
import me.torrenor.mobilecg.util.GameUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadHandler;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadManager;
import me.torrenor.mobilecg.util.interfaces.IGameUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CircleImageView;
import me.torrenor.mobilecg.views.DownloadProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_game_detail)
public class GameDetailActivity extends BaseActivity implements DialogCallback{

    /**
     * When true, the play button is clicked once the update state is known.
     * GameListActivity sets it when a game still needs installing or updating.
     */
    @Extra("is_loading")
    boolean isLoading;

    /**
     * Game shown on this screen; afterViews reads it at once, so the extra has to be present.
     */
    @Extra("game_info")
    GameInfoResult mGameInfo;

    /**
     * When true, afterViews plays the tile animation over the screen.
     */
    @Extra("need_anim")
    boolean needAnim = false;

    /**
     * Install or update state. The default GAME_NEED_CONFIRM makes initGameInfo request a fresh
     * check, and any other value is applied directly. checkGameUpdateType and a successful
     * download overwrite it.
     */
    @Extra("game_update")
    GameUpdateType gameUpdateType = GameUpdateType.GAME_NEED_CONFIRM;

    @Bean
    GameDetailAdapter descriptionAdapter;
    @Bean
    GameDetailContactAdapter contactAdapter;

    @Bean(CallManager.class)
    ICallManager callManager;

    @Bean(GameActions.class)
    IGameActions gameAction;

    @Bean(NetworkUtils.class)
    INetwork network;

    /**
     * Read when the tile animation ends to decide whether to start the camera.
     */
    @Pref
    RealTimeBackgroundSP_ realTimeBackgroundSP;
    /**
     * Supplies the stored screen width and height that size the tile grid.
     */
    @Pref
    ScreenSP_ screenSp;

    @ViewById(R.id.tv_game_description)
    TextView mGameDescrip;
    @ViewById(R.id.rv_contacts)
    RecyclerView rvContacts;
    @ViewById(R.id.rv_informations)
    RecyclerView rvInformation;
    @ViewById(R.id.game_play)
    TextView mBtnPlay;
    @App
    MainApp mApp;

    @ViewById(R.id.action_download_view)
    CircleImageView downloadingView;
    @ViewById(R.id.relative_root)
    RelativeLayout relativeRoot;

    /**
     * 3 columns by 5 rows gives 15 tiles, and each tile takes colors[index], so the order_colors
     * array needs at least 15 entries.
     */
    private static final int COUNT_H = 3;
    private static final int COUNT_V = 5;

    private int width;
    private int height;
    /**
     * One entry per tile in index order, built by addAllViews before playAnimations reads it.
     */
    private List<ViewItem> viewItems;
    private Random random;
    private int[] colors;

    /**
     * Random, colors and the screen size are set before anything that builds tiles, and the layout
     * managers are set before initGameInfo attaches the adapters.
     */
    @AfterViews
    void afterViews() {
        setTitleText(mGameInfo.getGameName());
        random = new Random();
        colors = getResources().getIntArray(R.array.order_colors);
        width = screenSp.width().get();
        height = screenSp.height().get();

        descriptionAdapter.init();
        contactAdapter.init();

        mContactsLayoutManager = new LinearLayoutManager(this);
        mContactsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvContacts.setLayoutManager(mContactsLayoutManager);

        mInformationLayoutManager = new LinearLayoutManager(this);
        mInformationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvInformation.setLayoutManager(mInformationLayoutManager);

        // The ranking reply arrives later in setGameScoreRankResultResp, which fills the contacts
        // row.
        gameAction.getGameScoreRanking(mGameInfo.getAppId());

        initGameInfo();

        btnPlay.setVisibility(View.VISIBLE);

        if (needAnim){
            playAnimationStart();
        }
    }

    private void playAnimationStart() {
        addAllViews();
        playAnimations();
    }

    // Covers the screen with a COUNT_H x COUNT_V grid of colored tiles.
    private void addAllViews() {
        viewItems = new ArrayList<>();

        // Index i maps to column i % 3 and row i / 3. With a 1080 x 1920 screen each cell is 360 x
        // 384, so i = 4 lands at left 360, top 384.
        for (int i = 0; i < COUNT_H * COUNT_V;i++){
            int left = i % COUNT_H * (width / COUNT_H);
            int top = i / COUNT_H * (height / COUNT_V);
            addOneView(i, left, top);
        }
    }

    /**
     * Sizes one tile to a grid cell and places it by margins. It records the tile's start
     * position, color, random offset and scale in a ViewItem for the animators.
     */
    private void addOneView(int i, int left, int top) {
        View view = new View(this);
        int color = colors[i];
        view.setBackgroundColor(color);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / COUNT_H, height / COUNT_V);
        lp.leftMargin = left;
        lp.topMargin = top;
        relativeRoot.addView(view, lp);

        ViewItem item = new ViewItem();
        item.setView(view);
        item.setLeft(left);
        item.setTop(top);
        item.setColor(color);
        item.setIndex(i);
        item.setOffset(getOneOffset());
        item.setScale(getOneScale());

        viewItems.add(item);
    }

    /**
     * Picks one of four total flight times in milliseconds.
     */
    private int getOneDuration() {
        int[] durations = {1000, 900, 800, 700};
        return durations[random.nextInt(durations.length)];
    }

    /**
     * Vertical drift for a tile: 0 to 9 steps of width / 20, with a random sign. With width 1080
     * the step is 54, so nextInt(10) = 3 gives 162, and a first nextInt(2) of 0 turns it into
     * -162.
     */
    private int getOneOffset() {
        int i = random.nextInt(10) * (width / 20);
        return (random.nextInt(2) != 1 ? -1 : 1) * i;
    }

    /**
     * Final size fraction the tile shrinks to before flying off.
     */
    private float getOneScale() {
        float[] scales = {0.2f, 0.25f, 0.3f, 0.35f};
        return scales[random.nextInt(scales.length)];
    }

    /**
     * Runs on the UI thread 20 ms after the call. Durations are assigned first because
     * getOneAnimator reads them.
     */
    @UiThread(delay = 20)
    void playAnimations() {

        for (int i = 0; i < viewItems.size(); i++) {
            viewItems.get(i).setDuration(getOneDuration());
        }

        AnimatorSet set = new AnimatorSet();
        List<Animator> anims = new ArrayList<>();

        // Each tile gets two animators started together; the move animator's start delay makes it
        // follow the scale-down.
        for (int i = 0; i < COUNT_H * COUNT_V;i++){
            ViewItem item = viewItems.get(i);
            anims.add(getScaleAnimator(item));
            anims.add(getOneAnimator(item));
        }

        set.playTogether(anims);
        // The camera start waits for the whole set to end and happens only when the real-time
        // background preference is on.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (realTimeBackgroundSP.enable().get()) {
                    cameraHandler.startCamera(null, false);
                }
            }
        });
        set.start();
    }

    /**
     * Shrinks the tile from full size to its chosen scale in 300 ms, the same time getOneAnimator
     * waits before moving it.
     */
    private Animator getScaleAnimator(ViewItem item) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator sX = ObjectAnimator.ofFloat(item.getView(), "scaleX", 1, item.getScale());
        ObjectAnimator sY = ObjectAnimator.ofFloat(item.getView(), "scaleY", 1, item.getScale());
        set.playTogether(sX, sY);
        return set;
    }

    // Moves the tile off the right edge while spinning, after the scale-down finishes.
    private Animator getOneAnimator(ViewItem item) {
        AnimatorSet set = new AnimatorSet();
        // The delay is subtracted so the tile's total time still equals its duration: 900 ms
        // leaves 600 ms of travel.
        int delay = 300;
        set.setDuration(item.getDuration() - delay);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        // Translation that carries the tile's left edge to the screen's right edge: left 360 on a
        // 1080-wide screen gives 720.
        int tE = width - item.getLeft();
        ObjectAnimator tX = ObjectAnimator.ofFloat(item.getView(), "translationX", 0, tE);
        ObjectAnimator tY = ObjectAnimator.ofFloat(item.getView(), "translationY", 0, item.getOffset());
        ObjectAnimator ro = ObjectAnimator.ofFloat(item.getView(), "rotation", 0, 360);
        set.playTogether(tX, tY, ro);
        return set;
    }

    /**
     * Bound to the same view id as mBtnPlay, so both fields refer to the play button.
     */
    @ViewById(R.id.game_play)
    TextView btnPlay;

    private boolean isVideoValid() {
        String url = mGameInfo.getGameDescVideoUrl();
        return !Utils.isNull(url) && Utils.isValidURL(url);
    }

    /**
     * Set by progress callbacks and toggled by the pause and continue clicks; it decides which of
     * the two icons shows.
     */
    private boolean isDownloading = false;

    @Bean(GameUtils.class)
    IGameUtils gameUtils;
    @Bean(GameDownloadHandler.class)
    IGameDownloadHandler downloadHandler;

    /**
     * Update checks for this screen go through this bean.
     */
    @Bean
    GameActions gameUpdateAction;

    /**
     * One listener is shared by an already running download handler and by the download dialog, so
     * progress from either path reaches this screen.
     */
    private ProgressBarUpdate updater = new ProgressBarUpdate();

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @ViewById(R.id.action_pause_view)
    CircleImageView pauseDownloadingView;

    @Bean(GameDownloadManager.class)
    IGameDownloadManager mDownloadManager;

    private RecyclerView.LayoutManager mContactsLayoutManager;
    private RecyclerView.LayoutManager mInformationLayoutManager;

    @ViewById(R.id.progressView)
    DownloadProgressView progressView;
    @ViewById(R.id.progress_layout)
    RelativeLayout progressLayout;
    @ViewById(R.id.message_layout)
    RelativeLayout playLayout;

    /**
     * Opens the video player with the game's description video URL; the description adapter
     * receives it as its play handler.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, VideoPlayActivity_.class);
            intent.putExtra("url", mGameInfo.getGameDescVideoUrl());
            startActivity(intent);
        }
    };

    /**
     * Fills the description, images and contacts row, then picks the start state.
     */
    private void initGameInfo(){
        mGameDescrip.setText(mGameInfo.getGameDesc());
        rvInformation.setAdapter(descriptionAdapter);
        descriptionAdapter.setPlayClickListener(playClickListener);
        rvContacts.setAdapter(contactAdapter);
        String[] urls = mGameInfo.getGameImagesUrl();
        if (urls != null){
            descriptionAdapter.addAllDatas(Arrays.asList(urls));
        }

        // A handler for this app id means a download already exists. The progress row is shown
        // instead of play and the updater attached. Otherwise the update state is checked or
        // applied.
        GameDownloadHandler downloadHander = mDownloadManager.getGameDownloadHandler(mGameInfo.getAppId());

        if (downloadHander != null){
            showPlayButton(false);
            downloadHander.addProgressListener(updater);
        }else{
            if (gameUpdateType == GameUpdateType.GAME_NEED_CONFIRM){
                gameUpdateAction.checkGameUpdate(0, mGameInfo);
            }else{
                checkGameUpdateType(gameUpdateType);
            }
        }
    }

    /**
     * An actionType of 0, which initGameInfo passes, only records the new state. Any other value,
     * such as the 1 from playButtonClick, acts on it at once.
     */
    @UiThread
    @ViewInterfaceMethod
    public void responseOfGameUpdate(int actionType, GameUpdateType type, GameInfoResult data){
        if (actionType == 0){
            checkGameUpdateType(type);
        }else {
            handleGameUpdateCheck(type, data);
        }
    }

    /**
     * Only GAME_INSTALL and GAME_UPDATE change the button text; other states keep its current
     * text.
     */
    private void checkGameUpdateType(GameUpdateType type) {
        switch (type) {
            case GAME_INSTALL:{
                mBtnPlay.setText(getString(R.string.game_download));
                break;
            }
            case GAME_UPDATE:{
                mBtnPlay.setText(getString(R.string.game_update));
                break;
            }
        }
        gameUpdateType = type;
        // The flag is cleared before the click so a later reply cannot press play a second time.
        if (isLoading){
            isLoading = false;
            mBtnPlay.performClick();
        }
    }

    /**
     * Statuses 2000 and 0 count as success, 444 as no network, and any other value as a server
     * error. A null or empty contact array leaves the row unchanged.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setGameScoreRankResultResp(int status, DuduContact[] contacts) {
        switch (status){
            case 2000 :
            case 0: {
                if (contacts != null && contacts.length != 0){
                    contactAdapter.addAll(Arrays.asList(contacts));
                }
                break;
            }
            case 444 : {
                mApp.toast(R.string.need_network);
                break;
            }
            default:{
                mApp.toast(R.string.server_error);
                break;
            }
        }
    }

    /**
     * Fast repeat taps are ignored. A GAME_HOLD game is re-checked with action 1 before launch,
     * and any other known state goes straight to the download dialog.
     */
    @Click(R.id.game_play)
    void playButtonClick() {
        if (!Utils.isFastDoubleClick()) {
            if (gameUpdateType == GameUpdateType.GAME_HOLD) {
                gameUpdateAction.checkGameUpdate(1, mGameInfo);
            }else{
                resultCheckAction(gameUpdateType);
            }
        }
    }

    /**
     * Without a network only a toast shows, and no launch or dialog follows.
     */
    private void handleGameUpdateCheck(GameUpdateType type, GameInfoResult game) {
        if (!network.isNetworkAvailable()) {
            mApp.toast(R.string.need_network);
        }else{
            resultCheckAction(type);
        }
    }

    /**
     * GAME_HOLD launches the game. Any other state opens the download dialog, with this activity
     * as its callback and the shared updater for progress.
     */
    private void resultCheckAction(GameUpdateType resultCheckAction){
        if (resultCheckAction == GameUpdateType.GAME_HOLD) {
            launchGame();
        }else {
            dialogHandle.downloadGameDialog(context, mGameInfo, resultCheckAction, this, updater);
        }
    }

    /**
     * Launch is refused during a call. Otherwise the camera is stopped and pending blur messages
     * dropped before the game starts.
     */
    private void launchGame() {
        if (callManager.isCalling()) {
            showAlertToast();
        } else {
            cameraHandler.stopCamera(null);
            cameraHandler.removeDelayBlurMessage();
            GameInfo gameInfo = new GameInfo(mGameInfo);
            gameUtils.launchGame(mApp, "", gameInfo,false);
            analyticsUtils.addSingleEvent("game_enter_detail_play");
        }
    }

    @UiThread
    void showAlertToast() {
        mApp.toast(R.string.call_is_going_on);
    }

    /**
     * Switches between the play row and the progress row so that exactly one of them is visible.
     */
    @UiThread
    void showPlayButton(boolean isShow){
        progressLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        playLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    class ProgressBarUpdate implements HttpDownloadListener {

        @Override
        public void error(int status, int errorCode, String errorString, int requestId) {
        }

        /**
         * Marks the game as held so that later taps take the launch path.
         */
        @Override
        public void success(int status, Object response, int requestId) {
            gameUpdateType = GameUpdateType.GAME_HOLD;
            updateFinishGameResource();
        }

        @Override
        public void downloadProgress(int errorCode, long contentlength, long lengthDown, int id) {
            isDownloading = true;
            // Percent done, for example 512000 of 2048000 gives 25. An unknown or zero
            // contentlength leaves the bar as it is.
            if (contentlength > 0) {
                int progress = (int)((float)lengthDown / contentlength * 100f);
                progressView.setProgress(progress);
            }
            // Sets the file size in kilobytes: 2048000 bytes gives 2000.
            progressView.setMaxFileLenght((float)contentlength / 1024f);
        }
    }

    @Click(R.id.action_menu)
    void titleBackClick(){
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    /**
     * The title back button and the system back key both just close the screen.
     */
    private void handleBackpress(){
        finish();
    }

    @Click(R.id.action_pause_view)
    void pauseDownloading(){
        pauseDownload();
    }

    @Click(R.id.action_download_view)
    void continueDownloading(){
        continueDownload();
    }

    /**
     * Changes only the flag and which icon is visible, and only while a download is marked active.
     */
    private void pauseDownload(){
        if (isDownloading){
            isDownloading = false;
            pauseDownloadingView.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of pauseDownload; acts only while the download is marked paused.
     */
    private void continueDownload(){
        if (!isDownloading){
            isDownloading = true;
            pauseDownloadingView.setVisibility(View.GONE);
            downloadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to the UI thread so the download callback can call it.
     */
    @UiThread
    void updateFinishGameResource(){

        showPlayButton(true);
        mBtnPlay.setText(getString(R.string.game_play));

        Activity activity = mApp.getTopActivity();

        // Only start the game if this screen is still in the foreground.
        if (activity != null && GameDetailActivity_.class.getSimpleName().equals(activity.getClass().getSimpleName())){
            launchGame();
        }
    }

    /**
     * Once the download dialog is confirmed, the progress row replaces the play button.
     */
    @Override
    public void onOkClick() {
        showPlayButton(false);
    }

    @Override
    public void onCancelClick() {}
}
