/*
 * Runs a Cocos2d-x game screen that can be played against a peer over a live video and audio link.
 * onCreate shows a splash with pulsing dots, then init configures GameHelper from the launching
 * intent, either accepts an incoming game or sends an invite with a ten-second timeout, and
 * records the play in the database. Call status events drive the session: GAME_ACCEPT brings in
 * the game view and starts audio, video encoding and decoding, while GAME_HANGUP and BUSY end it.
 * Camera encoder output goes to the peer only while isGaming is set, and decoded and preview
 * frames reach GameHelper on the UI thread. Results and cancellations rewrite the stored game
 * message and are announced with local broadcasts.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.v5.hwcodec.HWAudioCodec2;
import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWVideoCodec;

import com.v5.game.GameHelper;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.handler.CallStatusManager_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.JsonHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VideoHandler;
import me.torrenor.mobilecg.handler.VideoHandler_;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.listener.CallStatusListener;
import me.torrenor.mobilecg.listener.GameCallback;
import me.torrenor.mobilecg.listener.NeedCamera;
import me.torrenor.mobilecg.model.CallEvent;
import me.torrenor.mobilecg.model.CallEventIndex;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AudioUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Registered as a listener with both the call status manager and the camera handler in init, and
 * removed from both in onDestroy; media frames arrive through the HWCodecService callback methods.
 */
public class GameActivity extends Cocos2dxActivity implements HWCodecService.HWCodecServiceCallback, NeedCamera, CallStatusListener {

    /**
     * These static flags are shared by all instances. onDestroy resets both, and isGaming is also
     * reset on hangup.
     */
    public static boolean isInGameActivity = false;//是否在GameActivity中

    /**
     * Set true only when GAME_ACCEPT arrives and cleared by hangup and onDestroy; it gates sending
     * encoded video and decides whether a hangup closes the activity.
     */
    public static boolean isGaming = false; //用于标识是否正在游戏 (虽然在GameActivity,但仍然在匹配过程中)

    private ImageView imGameSplash;
    private ImageView imgDot1;
    private ImageView imgDot2;
    private ImageView imgDot3;
    private TextView txtCountdown;
    private TextView txtReminder;

    private IMService imService;
    private DuduContact contact;
    private GameInfo gameInfo;
    /**
     * Peer user id from the "from" extra; when it is null no invite is sent and finishGame skips
     * the hangup.
     */
    private String from;
    private boolean isMailbox = false;
    /**
     * Becomes true once startGame has swapped in the game view, so later calls from init or
     * GAME_ACCEPT do nothing.
     */
    private boolean isEnterGame = false;
    private boolean isIncomming = false;
    /**
     * Read by the waiting animation's end listener; while true the animation restarts itself.
     */
    private boolean isRepeating = true;

    private ICallManager callManager;
    private ICallStatusManager callStatusManager;
    private ICamera cameraHandler;
    private JsonUtils_ jsonUtils;
    private DBHandler_ dbHandler;
    private GameActions_ gameActions;
    private NotifyUtils_ notifyUtils;
    private FaceBeautySP_ faceBeautySp;
    private SessionSP_ sessionSp;
    private MainApp app;

    private VideoHandler videoHandler;

    private View gameView;
    /**
     * Ten-second invite timeout, created only for outgoing invites, so it stays null otherwise and
     * cancelTimer checks for that.
     */
    private CountDownTimer timer;

    static {
        // Loads the native cocos2dlua library when the class is first initialized, before any
        // instance or GL view exists.
        System.loadLibrary("cocos2dlua");
    }

    /**
     * Listeners and receivers are registered and GameHelper is configured before the invite goes
     * out, so a quick accept or busy reply already finds this activity listening.
     */
    @Override
    public void init() {
        // 取消IME
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        registerReceivers();
        isInGameActivity = true;
        from = getIntent().getStringExtra("from");
        isIncomming = getIntent().getBooleanExtra("is_incomming", false);
        isMailbox = getIntent().getBooleanExtra("is_mailbox", false);
        // The game_info extra is a precondition: gameInfo is dereferenced without a null check
        // here and in most methods below.
        gameInfo = (GameInfo) getIntent().getSerializableExtra("game_info");

        app = MainApp_.getInstance();
        imService = IMService_.getInstance_(this);

        videoHandler = VideoHandler_.getInstance_(this);
        cameraHandler = CameraHandler_.getInstance_(this);
        notifyUtils = NotifyUtils_.getInstance_(this);
        jsonUtils = JsonUtils_.getInstance_(this);
        dbHandler = DBHandler_.getInstance_(this);
        gameActions = GameActions_.getInstance_(this);
        sessionSp = new SessionSP_(this);
        callManager = CallManager_.getInstance_(this);
        callStatusManager = CallStatusManager_.getInstance_(this);
        faceBeautySp = new FaceBeautySP_(this);
        // The Cocos2d-x content view is kept so startGame can later move it into its own layout.
        gameView = getContentView();

        callStatusManager.addCallStatusListener(this);
        register();

        onGameReady();

        // invite game
        if (!isIncomming) {
            if (from != null) {
                contact = UserHandler_.getInstance_(this).getUserInfo(from);

                Utils.debug("game invite : " + gameInfo.getSession_uuid());
                callManager.inviteGame(from, gameInfo.getId(), gameInfo.getMediaType(), gameInfo.getMode(), gameInfo.getName(), gameInfo.getSession_uuid());

                showWaitingAnimation();
                // The text is preset so it shows before the first tick; onTick divides remaining
                // milliseconds by 1000 with truncation, so 9400 ms left shows 9.
                txtCountdown.setText("10");
                timer = new CountDownTimer(10000, 1000) {
                    public void onTick(long time) {
                        txtCountdown.setText("" + time / 1000);
                    }

                    // No answer within ten seconds: the animation stops, the peer is hung up on,
                    // an accepted start message is marked cancelled and the screen closes.
                    public void onFinish() {
                        clearWaitingAnimation();
                        callManager.hangupGame(from, gameInfo.getId(), gameInfo.getMediaType());
                        handleGameCancel();
                        GameActivity.this.finish();
                    }
                }.start();
            }
        }

        // add game play record
        int ret = dbHandler.addGamePlayRecord(gameInfo);
        // Only a positive return from addGamePlayRecord triggers the refresh broadcast for all
        // conversations; zero or negative skips it.
        if (ret > 0)
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("me.torrenor.mobilecg_conversation_refresh_all"));

        // Mode 1 waits for GAME_ACCEPT in fireEvent before calling startGame; every other mode
        // enters the game view at once.
        if (gameInfo.getMode() != 1)
            startGame();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash layout is set and its views looked up before super.onCreate, so these fields
        // are filled before the base class's setup begins.
        setContentView(R.layout.activity_game);
        imGameSplash = (ImageView) findViewById(R.id.img_game_splash);
        imgDot1 = (ImageView) findViewById(R.id.img_dot_1);
        imgDot2 = (ImageView) findViewById(R.id.img_dot_2);
        imgDot3 = (ImageView) findViewById(R.id.img_dot_3);
        txtCountdown = (TextView) findViewById(R.id.txt_countdown);
        txtReminder = (TextView) findViewById(R.id.txt_tip);

        setSplashBackground();
        super.onCreate(savedInstanceState);
    }

    private void setSplashBackground() {
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and has no alpha, which
        // suits an opaque background image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferQualityOverSpeed = false;
        options.inPurgeable = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        imGameSplash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_game_splash, options));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the camera and puts the encoder in game mode with the parameters
        // from getGameParamsMap; onPause reverses both.
        app.setTopActivity(this);
        cameraHandler.handlePageResume();
        cameraHandler.startCamera(null, true);
        HWCodecService.getInstance(this).setVideoEncoderWorkForGame(true);
        cameraHandler.resetVideoEncoder(getGameParamsMap(), null);
    }

    private Map<String, String> getGameParamsMap() {
        // The only parameter passed to resetVideoEncoder is codec_bitrate with the value "32".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codec_bitrate", "32");
        return paramsMap;
    }

    /**
     * Game waiting animation
     */
    private void showWaitingAnimation() {
        // Reset here so a new wait after clearWaitingAnimation loops again.
        isRepeating = true;

        int duration = 400;
        float sS = 1.0f;
        float sE = 1.6f;

        // Each dot scales from 1.0 up to 1.6 and back over 400 ms; with start delays of 0, 400 and
        // 800 ms the dots pulse in order 1, 2, 3 and one pass of set5 lasts 1200 ms.
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(ObjectAnimator.ofFloat(imgDot1, "scaleX", sS, sE, sS), ObjectAnimator.ofFloat(imgDot1, "scaleY", sS, sE, sS));
        set1.setDuration(duration);

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(ObjectAnimator.ofFloat(imgDot2, "scaleX", sS, sE, sS), ObjectAnimator.ofFloat(imgDot2, "scaleY", sS, sE, sS));
        set2.setDuration(duration);
        set2.setStartDelay(duration);

        AnimatorSet set3 = new AnimatorSet();
        set3.playTogether(ObjectAnimator.ofFloat(imgDot3, "scaleX", sS, sE, sS), ObjectAnimator.ofFloat(imgDot3, "scaleY", sS, sE, sS));
        set3.setDuration(duration);
        set3.setStartDelay(2 * duration);

        final AnimatorSet set5 = new AnimatorSet();
        set5.playTogether(set1, set2, set3);
        set5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet has no repeat count, so set5 restarts itself from its end listener;
                // once isRepeating is false the current pass finishes and no new one starts.
                if (isRepeating) set5.start();
            }
        });
        set5.start();
    }

    private void clearWaitingAnimation() {
        imgDot1.clearAnimation();
        imgDot2.clearAnimation();
        imgDot3.clearAnimation();

        // Also cancels the invite countdown, so entering the game or a busy reply stops the
        // timeout from firing.
        isRepeating = false;
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) timer.cancel();
    }

    /**
     * synchronized plus the isEnterGame check make the layout swap happen only once even when both
     * init and a GAME_ACCEPT event call it.
     */
    private synchronized void startGame() {
        if (!isEnterGame) {
            RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the game view is first removed from a RelativeLayout parent.
            ViewParent parent = gameView.getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) parent;
                relativeLayout.removeView(gameView);
            }
            layout.addView(gameView, params);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(600, 150);

            lp.leftMargin = 100;
            lp.topMargin = 100;

            // Replacing the content view drops the splash, dots and countdown from the screen.
            setContentView(layout);
            isEnterGame = true;

            clearWaitingAnimation();
        }
    }

    /**
     * Pushes session parameters into GameHelper; it must run after gameInfo, from and isMailbox
     * are read from the intent, and the peer UID may be null.
     */
    private void onGameReady() {
        GameHelper.init(this);
        GameHelper.setGameInfo(gameInfo);
        GameHelper.setGameId(gameInfo.getId());
        GameHelper.setGameMode(gameInfo.getMode());
        GameHelper.setGameName(gameInfo.getName());
        GameHelper.setSession(sessionSp.session().get());
        GameHelper.setMediaType(gameInfo.getMediaType());
        String userUID = new UserInfoSP_(this).uid().get();
        GameHelper.setUserUID(userUID);
        GameHelper.setPeerUID(from);
        GameHelper.setMailbox(isMailbox);

        cameraHandler.startCamera(null, true);

        // Results from the game arrive as a string through this callback and are stored by
        // handleGameResult.
        GameHelper.setGameCallback(new GameCallback() {

            @Override
            public void gameResult(String resultStr) {
                handleGameResult(resultStr);
            }
        });

        // accept game
        if (isIncomming) {
            acceptGame(from);
        }

        // Counts this player online for the game id; onDestroy reverses it by passing false.
        gameActions.updateGameOnlineNum(true, "" + gameInfo.getId());
    }

    private void acceptGame(String peer_id) {
        callManager.acceptGame(peer_id, gameInfo.getId(), gameInfo.getMediaType());
    }

    /**
     * Expects JSON with an integer "result" of 0, 1 or 2; 1 is stored as WIN and both 0 and 2 as
     * LOSE, so {"result":2} marks the game lost. Without a session uuid or a stored message
     * nothing is written, and parse errors are only printed.
     */
    private void handleGameResult(String resultStr) {
        if (Utils.isNull(gameInfo.getSession_uuid())) return;

        JSONObject obj;
        try {
            obj = new JSONObject(resultStr);
            int result = jsonUtils.getInt(obj, "result");
            if (result != 1 && result != 2 && result != 0) {
                return;
            }

            DuduMessage data = dbHandler.getDuduMessageByMsgUUID(gameInfo.getSession_uuid());

            if (data != null) {
                GameInfoExtra extra = data.getGameInfoExtra();
                extra.setStatus(result == 1 ? GameStatus.WIN : GameStatus.LOSE);
                data.setMsgRaw(extra.toJsonString());
                // The message type switches to game_end, so handleGameCancel later ignores this
                // message since it only handles game_start.
                data.setMsgType("game_end");
                dbHandler.updateDuduMessage(data);

                Intent intent = new Intent("me.torrenor.mobilecg_game_result");
                intent.putExtra("session_uuid", gameInfo.getSession_uuid());
                LocalBroadcastManager.getInstance(GameActivity.this).sendBroadcast(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////// register broadcast receiver//////////////////////////

    private void registerReceivers() {
        // Game and missed-call events use LocalBroadcastManager, while the headset receiver uses
        // the Context registration because ACTION_HEADSET_PLUG is a system broadcast that local
        // broadcasts never carry.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("me.torrenor.mobilecg_game_incomming");
        iFilter.addAction("me.torrenor.mobilecg_game_accept");
        LocalBroadcastManager.getInstance(this).registerReceiver(gameReceiver, iFilter);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("me.torrenor.mobilecg_call_miss");
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, mFilter);

        LocalBroadcastManager.getInstance(this).registerReceiver(kickOffReceiver, new IntentFilter("me.torrenor.mobilecg_kick_off"));

        // 注册耳机插拔广播
        registerReceiver(earPhoneReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void unRegisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gameReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver);
        // Failures here are logged rather than thrown so onDestroy can finish;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(kickOffReceiver);
        } catch (Exception e) {
            Utils.debug("unRegister kickOffReceiver in GameActivity : " + e.getMessage());
        }
        try {
            unregisterReceiver(earPhoneReceiver);
        } catch (Exception e) {
            Utils.debug("unRegister earPhoneReceiver in GameActivity : " + e.getMessage());
        }
    }

    /**
     * Paired with unregister, called from onDestroy, so the camera handler drops this activity
     * when it closes.
     */
    private void register() {
        cameraHandler.addListenser(this);
    }

    private void unregister() {
        cameraHandler.removeListener(this);
    }

    /**
     * Stops decoding and the timeout, detaches every listener and receiver, then resets the shared
     * static flags; updateGameOnlineNum runs before GameHelper.destory, and setImageResource(0)
     * drops the splash bitmap.
     */
    @Override
    protected void onDestroy() {
        Utils.debug("GameActivity : onDestory");
        videoHandler.stopDecoding();

        cancelTimer();

        callStatusManager.clearCallEvent();
        callStatusManager.removeCallStatusListener(this);

        unregister();
        unRegisterReceivers();

        isInGameActivity = false;
        isGaming = false;

        gameActions.updateGameOnlineNum(false, "" + gameInfo.getId());
        GameHelper.destory();

        if (imGameSplash != null)
            imGameSplash.setImageResource(0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaves game encoder mode before stopping the camera, mirroring onResume in reverse.
        HWCodecService.getInstance(this).setVideoEncoderWorkForGame(false);
        cameraHandler.stopCamera(null);
        super.onPause();
    }

    @Override
    public void onAudioDecodeData(HWAudioCodec2.HWDecodeOut decodeOut) {
    }

    @Override
    public void onAudioEncodeData(HWAudioCodec2.HWEncodeOut encodeOut) {
    }

    @Override
    public void onError(final int error) {
    }

    @Override
    public int onGetOrientationCallback() {
        return 0;
    }

    @Override
    public void onVideoDecodeData(final HWVideoCodec.HWDecodeOut out) {
        // Frames are handed to GameHelper through runOnUiThread whatever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            public void run() {
                GameHelper.setVideoData(out);
            }
        });
    }

    @Override
    public void onVideoEncodeData(HWVideoCodec.HWEncodeOut out) {
        // A key_frame value of 2 becomes flag 1 and any other value 0; frames produced before
        // accept or after hangup are dropped because isGaming is false then.
        int keyFrame = ((out.key_frame == 2) ? 1 : 0);
        int thin = faceBeautySp.thinLevel().get();
        if (isGaming) {
            imService.sendEncodedVideoData(out.buf, out.buf_len, 0, keyFrame, 0, out.isCamBack, thin);
        }
    }

    @Override
    public void onVideoPreviewSetOK(RelativeLayout previewLayout) {
    }

    @Override
    public void onVideoPreviewYuv(final HWVideoCodec.HWDecodeOut out) {
        runOnUiThread(new Runnable() {
            public void run() {
                GameHelper.setPreviewData(out);
            }
        });
    }

    /**
     * A termination from the codec service ends the game the same way as a local exit.
     */
    @Override
    public void onTerminate() {
        Utils.debug("GameActivity onTerminate");
        finishGame();
    }

    /**
     * Called from onTerminate, from a hangup before play started and from a busy reply; in mode 1
     * with a known peer it hangs up, stops audio and marks the start message cancelled, and in
     * every case the activity finishes.
     */
    private void finishGame() {
        Utils.debug("GameActivity finishGame");
        clearWaitingAnimation();
        if (gameInfo.getMode() == 1) {
            if (!Utils.isNull(from)) {
                callManager.hangupGame(from, gameInfo.getId(), gameInfo.getMediaType());
                HWCodecService.getInstance(getApplicationContext()).stopAudio(null);

                handleGameCancel();
            }
        }
        finish();
    }

    /**
     * Only a stored game_start message whose status is ACCEPT becomes CANCEL and is broadcast; a
     * game_end message or any other status is left untouched.
     */
    private void handleGameCancel() {
        String uuid = gameInfo.getSession_uuid();
        if (Utils.isNull(uuid)) return;

        DuduMessage data = dbHandler.getDuduMessageByMsgUUID(uuid);
        if (data == null) return;
        if (!data.getMsgType().equals("game_start")) return;

        GameInfoExtra extra = JsonHandler_.getInstance_(this).fromJson(data.getMsgRaw(), GameInfoExtra.class);
        if (extra != null && extra.getStatus() == GameStatus.ACCEPT) {
            extra.setStatus(GameStatus.CANCEL);

            data.setMsgRaw(extra.toJsonString());
            dbHandler.updateDuduMessage(data);

            Intent intent = new Intent("me.torrenor.mobilecg_game_cancel");
            intent.putExtra("session_uuid", gameInfo.getSession_uuid());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config asks for 5-6-5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Key presses go to the GL surface view instead of the Activity's own onKeyDown, and its
        // return value decides whether the event counts as handled.
        return getmGLSurfaceView().onKeyDown(keyCode, event);
    }

    // receivers
    private BroadcastReceiver earPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State 0 means unplugged and any other value plugged; with no headset the speaker is
            // switched on, so state 1 routes audio away from the speaker.
            int state = intent.getIntExtra("state", 0);
            boolean hasEarPhone;
            switch (state) {
                case 0:
                    hasEarPhone = false;
                    break;
                default:
                    hasEarPhone = true;
                    break;
            }
            AudioUtils_.getInstance_(GameActivity.this).changeSpeaker(!hasEarPhone, true);
        }
    };

    private BroadcastReceiver kickOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A kick-off from the server is passed on to the game engine rather than closing the
            // activity here.
            GameHelper.nativeOnKickOff();
        }
    };

    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utils.debug("mediaReceiver " + action);

            // A missed call during play only raises a notification; the game keeps running.
            if (Utils.isNull(action)) return;

            if (action.equals("me.torrenor.mobilecg_call_miss")) {
                String sender = intent.getStringExtra("from");
                if (Utils.isNull(sender)) {
                    Utils.debug("Handler Missed Call in GameActivity. sender is null.");
                    return;
                }

                notifyUtils.sendMissedCallNotification(context, sender);
            }
        }
    };

    private BroadcastReceiver gameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utils.debug("gameReceiver : " + action);
            if (Utils.isNull(action)) return;

            // A new game invitation arriving while this screen is open is accepted at once, using
            // the sender from the intent.
            if (action.equals("me.torrenor.mobilecg_game_incomming")) {
                String peer_id = intent.getStringExtra("from");

                acceptGame(peer_id);
            }
        }
    };

    /**
     * Tells the engine the match ended (1, against 0 on accept); in mode 1 a hangup before play
     * started closes the screen, while one during play leaves the game view open. isGaming is
     * cleared last, which stops outgoing video.
     */
    private void handleGameHangup() {
        GameHelper.nativeOnVideoMatch(1);

        if (gameInfo.getMode() == 1) {
            LocalBroadcastManager.getInstance(GameActivity.this).sendBroadcast(new Intent("me.torrenor.mobilecg_conversation_refresh_all"));

            if (!isGaming) finishGame();
        }

        callStatusManager.clearCallEvent();
        isGaming = false;
    }

    /**
     * The contact is loaded only for outgoing invites, so other sessions get an empty name.
     */
    private String getNickname() {
        return (contact == null) ? "" : contact.getShowName();
    }

    @Override
    public void fireEvent(final CallEvent event) {
        Utils.debug("fireEvent : " + event.getEventIndex());

        // On accept, startGame is posted to the UI thread because it replaces the content view;
        // then the engine is told of the match, audio, video encoding and decoding start, and the
        // event is marked finished.
        if (event.getEventIndex() == CallEventIndex.GAME_ACCEPT) {  // match
            if (gameInfo.getMode() == 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        startGame();
                    }
                });
            }

            GameHelper.nativeOnVideoMatch(0);
            HWCodecService.getInstance(getApplicationContext()).activeVideoEncoder(true);
            HWCodecService.getInstance(getApplicationContext()).startAudio(null);
            videoHandler.startDecoding();
            isGaming = true;
            callStatusManager.finishCallEvent(event);
        } else if (event.getEventIndex() == CallEventIndex.GAME_INCOMING || event.getEventIndex() == CallEventIndex.GAME_START) {
            // nothing to do for these events
        } else if (event.getEventIndex() == CallEventIndex.GAME_HANGUP) { // hangup
            handleGameHangup();
        } else if (event.getEventIndex() == CallEventIndex.BUSY) {
            // A busy peer stops the countdown and shows a reminder; the one-second delay keeps the
            // reminder on screen before finishGame hangs up and closes.
            cancelTimer();

            txtReminder.setText(getNickname() + " " + getString(R.string.tips_contact_busy));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishGame();
                }
            }, 1000);
        }
    }

}
