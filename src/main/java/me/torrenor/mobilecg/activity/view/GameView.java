/*
 * Shows one game's live preview over a costume background image, with a waiting animation while
 * the image loads. Once views are bound, afterViews starts the animation and loads the background
 * file off the main thread, then hands the decoded bitmap back to the main thread for display.
 * show() sets the game mode and id on the shared GameLivePreview, starts the camera and subscribes
 * to the event bus. hide() unsubscribes and clears the current OpenGL view, and a GameOverEvent
 * closes the live activity. setGameId must be called before show().
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.events.GameOverEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.ThreePointsWaitingBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_game)
public class GameView extends BasePreviewContainerView<GameLivePreview> implements IView {

    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(CostumHandler.class)
    ICostum costumeHandler;

    @Bean
    GameLivePreview gameLivePreview;
    @ContextEvent ILiveActivity liveActivity;

    @ViewById(R.id.prg_waiting)
    ThreePointsWaitingBar prgWaiting;
    @ViewById(R.id.layout_root)
    ViewGroup layoutRoot;
    @ViewById(R.id.img_background)
    ImageView imgBackground;
    /**
     * Held as text and parsed only in show(), so it stays null until setGameId is called.
     */
    private String gameId;

    public GameView(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup getSurfaceViewContainer() {
        // Null until the layout is inflated and views are bound, so the base class can only use it
        // after that point.
        return layoutRoot;
    }

    @Override
    protected GameLivePreview createOpenGlViewManager() {
        // Returns the injected bean rather than building one, so this and getOpenGLViewManager
        // always hand out the same instance.
        return gameLivePreview;
    }

    @Override
    public GameLivePreview getOpenGLViewManager() {
        return gameLivePreview;
    }

    @Override
    public void show() {
        Utils.debug("CallService single game start");
        gameLivePreview.setGameMode(2);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id: "42" becomes
        // 42, but "abc" fails, so setGameId must come first.
        gameLivePreview.setGameId(Integer.parseInt(gameId));
        cameraHandler.startCamera(null, false, true);

        // show() and hide() must alternate, because EventBus rejects registering a subscriber
        // twice; onGameOver is only delivered between the two calls.
        eventSender.register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @AfterViews
    void afterViews(){
        prgWaiting.startAnimator();
        loadbackground();
    }

    @Background
    void loadbackground(){
        // Any failure here, including a null background returned for the configured id, is
        // swallowed by the catch below and leaves the image unchanged.
        CostumeBackground background = costumeHandler.getCostumBackground(configHandler.getCostumeBackground());
        try {
            // Runs on a background thread; decodeFile returns null for a missing or unreadable
            // file, and that null then clears the image view.
            Bitmap backgoundImage = BitmapFactory.decodeFile(background.getImage());
            setBackground(backgoundImage);
        } catch (Exception ignored) { }
    }

    @UiThread
    void setBackground(Bitmap bitmap){
        // Touches a view, so it must run on the main thread; setImageBitmap(null) shows nothing.
        imgBackground.setImageBitmap(bitmap);
    }

    @Override
    public void hide() {
        // Unsubscribing first stops a late GameOverEvent from closing the activity after hide().
        eventSender.unregister(this);
        setCurrentOpenGLViewNull();
    }

    @Override
    public void showCameraStatus(boolean cameraOpen) {

    }

    @Override
    public void onStateChanged() { }
    @Override
    public void onCostumeCreated() { }
    @Override
    public void onPeerProximityChanged() { }

    @Override
    public void exit() {
        // Stops the camera that show() started; hide() does not stop it.
        cameraHandler.stopCamera(null);
    }

    @Override
    public void waitClose() {

    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * MAIN mode delivers the event on the main thread whatever thread posted it, so closeLive can
     * touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameOver(GameOverEvent event){
        this.liveActivity.closeLive();
    }
}
