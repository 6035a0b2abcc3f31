/*
 * Runs a Cocos2d-x game over a live call view. showPreview configures GameHelper with the game id,
 * mode, session, user and peer ids, then stacks a Cocos2dxGLSurfaceView on the given container and
 * subscribes to the event bus and to camera frames. Local preview frames and decoded remote frames
 * are then pushed to native code as channels 0 and 1. Shutdown goes stopGame, then nativeCloseGame
 * on the GL thread, and separately onTerminate, then doTerminate. needCloseLiveAfterGameOver
 * carries the closeLive choice from stopGame to onTerminate, and mGLSurfaceView being null marks
 * that no game surface is active.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.v5.game.GameHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.activity.view.interfaces.IGameLivePreview;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.events.CloseGameEvent;
import me.torrenor.mobilecg.events.KeyDownEvent;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements both the GameHelper and Cocos2dxHelper listener interfaces, so native game code calls
 * back into this bean for sound, dialogs, GL-thread work and termination.
 */
@EBean
public class GameLivePreview implements GameHelper.GameListener,
        IGameLivePreview, Cocos2dxHelper.Cocos2dxHelperListener, ICameraVoipDataCallback {

    private static final String TAG = GameLivePreview.class.getSimpleName();
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private Cocos2dxHandler mHandler;

    ViewGroup container;

    private int gameId;
    /**
     * gameId and gameMode are only read in initGameHelper, so setGameId and setGameMode must be
     * called before showPreview to affect the next game.
     */
    private int gameMode = 1;

    @RootContext
    Context context;

    @ContextEvent
    ILiveActivity liveActivity;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(CallServiceHandler.class)
    ICallService callService;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    /**
     * Set by stopGame only while a surface exists; onTerminate reads it to choose between ending
     * the game alone or also closing the live session, then resets it.
     */
    private boolean needCloseLiveAfterGameOver = false;

    static {
        // Loaded once at class initialization, before any GameHelper or Cocos2dx native call can
        // run.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer renderer, GLSurfaceView surface) {
        // During an incoming call nothing is set up: no surface, no event or camera registration,
        // and playing-game status is left unchanged.
        if (CallState.getInstance().isStatus(CallState.Status.Incoming)) {
            return;
        }

        needCloseLiveAfterGameOver = false;
        Utils.debugFormat("CallService GameLivePreview show");

        systemStatus.setPlayingGame(true);
        // Subscribes onCloseGame and onKeyDown; onTerminate undoes this.
        eventSender.register(this);

        this.container = container;

        renderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                Utils.debugFormat("CallService LivePreview onSurfaceChanged %d %d", width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }

            @Override
            public void onDestroyed() {

            }
        });

        // Pushes the current gameId and gameMode into GameHelper before the surface exists.
        initGameHelper();

        mHandler = new Cocos2dxHandler(context);

        mGLSurfaceView = new Cocos2dxGLSurfaceView(context);

        mGLSurfaceView.setZOrderOnTop(true);
        // Asks for 8-bit RGBA, a 16-bit depth buffer and an 8-bit stencil buffer.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        container.addView(mGLSurfaceView);

        if (isAndroidEmulator()) {
            // On emulators the chooser is replaced with one that has no stencil buffer; this still
            // happens before the renderer is set below.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());

        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        mGLSurfaceView.setFocusableInTouchMode(true);
        mGLSurfaceView.setClickable(true);

        // Registers this as the Cocos2dxHelper listener, which routes showDialog,
        // showEditTextDialog and runOnGLThread here.
        Cocos2dxHelper.init(context, this);

        // From here on, camera frames arrive in onVoipPreviewDataCallback and
        // onVoipDecodedDataCallback until doTerminate removes the listener.
        cameraHandler.addListener(this);

        Utils.debugFormat("CallService GameLivePreview show over");
    }

    private void initGameHelper() {
        GameHelper.init(context);
        GameHelper.setGameId(gameId);
        GameHelper.setGameMode(gameMode);
        GameHelper.setSession(config.getSessionId());
        GameHelper.setUserUID(config.getUid());
        GameHelper.setPeerUID(CallState.getInstance().getPeerId());
        String path = fileHandler.getFileDirByType(IFileHandler.DataDir.GAME);
        GameHelper.setUpdatePath(path);
        GameHelper.setGameListener(this);
    }

    @Subscribe
    public void onCloseGame(CloseGameEvent event) {
        stopGame(event.isCloseLive());
    }

    @Override
    public void onGameResult(String json) {
        Utils.debugFormat("CallService onGameResult %s", json);

        // Maps result 0 to draw, 1 to success and 2 to fail; any other value touches no counter,
        // and malformed JSON or a missing key ends in the empty catch.
        int successCount = 0, failCount = 0, drawCount = 0;
        try {
            JSONObject object = new JSONObject(json);
            int result = object.getInt("result");
            switch (result) {
                case 0:
                    drawCount++;
                    break;
                case 1:
                    successCount++;
                    break;
                case 2:
                    failCount++;
                    break;
            }


        } catch (Exception e) {
        }
    }

    @Override
    public void onPlaySound(String json, boolean repeat, int volume) {
        // The string argument is handed to playMp3File as the sound to play; only repeat comes
        // from the caller.
        voipAndroidManager.playMp3File(json, false, repeat, false);
    }

    @Override
    public void onStopSound(String json) {
        voipAndroidManager.stopMp3File(json);
    }

    @Override
    public void onPlayEffect(String path) {
        // Effects always play at a fixed 0.8 volume.
        voipAndroidManager.playAudioEffect(path, false, false, false, 0.8f);
    }

    @Override
    public void end() {
        Utils.debug("CallService GameLivePreview end");
    }

    @Override
    public void repaint() {
    }

    @Override
    public void onPause() {
        Utils.debug("CallService  GameLivePreview onPause");
        // Cocos2dxHelper is paused even when no surface exists; only the surface call is guarded.
        Cocos2dxHelper.onPause();
        if (mGLSurfaceView != null) {
            this.mGLSurfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        Utils.debug("CallService GameLivePreview onResume");
        Cocos2dxHelper.onResume();
        if (mGLSurfaceView != null) {
            this.mGLSurfaceView.onResume();
        }
    }

    @Override
    public void showDialog(String pTitle, String pMessage) {
        // mHandler is created in showPreview, so both dialog methods need showPreview to have run
        // first.
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(Runnable pRunnable) {
        // When no surface exists the runnable is dropped, not run.
        if (mGLSurfaceView != null) {
            this.mGLSurfaceView.queueEvent(pRunnable);
        }
    }

    @Override
    public void onTerminate() {
        Utils.debug("CallService onTerminate");

        eventSender.unregister(this);

        GameHelper.setGameListener(null);

        // When the flag is false, the call service ends the game but keeps the live session. When
        // it is true, only the game-over event sent by doTerminate carries the close request.
        boolean closeLive = needCloseLiveAfterGameOver;
        if (!closeLive) {
            callService.endGameWithoutCloseLive(CallState.getInstance().getGameId());
        }

        doTerminate(closeLive);

        // Reset so the next game starts with the default of not closing the live session.
        needCloseLiveAfterGameOver = false;
    }

    /**
     * The subclass posts this to the main looper, so callers return before the view is removed.
     */
    @UiThread
    public void doTerminate(boolean closeLive) {
        Utils.debug("CallService doTerminate");

        systemStatus.setPlayingGame(false);

        if (mGLSurfaceView != null) {
            // Clears the on-top z-order before the view leaves the container.
            mGLSurfaceView.setZOrderOnTop(false);
            container.removeView(mGLSurfaceView);
        }

        eventSender.sendGameOverEvent(closeLive);
        cameraHandler.removeListener(this);

        // Nulling the surface makes later stopGame calls go straight to doTerminate, and makes
        // onKeyDown and runOnGLThread do nothing.
        mGLSurfaceView = null;
    }

    /**
     * For example, a product of "sdk_gphone_x86" matches "sdk_" and returns true. A null product
     * returns false.
     */
    private final static boolean isAndroidEmulator() {
        String model = Build.MODEL;
        Log.d(TAG, "model=" + model);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }

    @Subscribe
    public void onKeyDown(KeyDownEvent event) {
        if (mGLSurfaceView != null) {
            this.mGLSurfaceView.onKeyDown(event.getKeyCode(), event.getEvent());
        }
    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        // rotation is scaled by 90, so a value of 3 reaches native code as 270; channel 0 marks
        // local preview frames, and the front-camera flag is passed as 1 or 0.
        GameHelper.nativeOnVideoData(0, out.data, out.width, out.height, 90 * out.rotation, out.isFrontCamera ? 1 : 0);
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {
        // Channel 1 marks decoded remote frames.
        GameHelper.nativeOnVideoData(1, out.data, out.width, out.height, 90 * out.rotation, out.isFrontCamera ? 1 : 0);
    }

    @Override
    public void remoteVideoChanged(boolean firstChange) {
    }

    @Override
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public void stopGame(boolean closeLive) {
        Utils.debug("CallService stopGame");

        systemStatus.setPlayingGame(false);
        if (mGLSurfaceView != null) {
            // The flag is stored only on this path; without a surface, closeLive goes straight to
            // doTerminate.
            needCloseLiveAfterGameOver = closeLive;
            // The native close call is queued to run on the GL thread.
            mGLSurfaceView.queueEvent(() -> {
                Utils.debug("CallService nativeCloseGame");
                GameHelper.nativeCloseGame();
            });
        } else {
            doTerminate(closeLive);
        }
    }

    @Override
    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }
}
