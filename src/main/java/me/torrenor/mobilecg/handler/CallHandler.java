/*
 * Runs one audio or video call session. It joins the hardware codec callbacks, local and system
 * broadcasts, the pickup sensor and call-status events to a CallEventListener that drives the
 * screen. init must run first: it stores the two renders and the camera, then registers every
 * listener and receiver, which destroy later removes. The latest peer frame and the latest own
 * preview frame are copied into lastDecodeData and lastPreviewData, guarded by decodeLock and
 * previewLock, and drawn into the big or small render as isSwitchVideo says. Both sides send
 * (type, value) status commands, which move CURRENT_LIVE_STATUS and the boolean flags. Hang-up
 * runs holdUpAndQuit, then stopAudioFinally, stopVideoFinally and finishLiveUI.
 */
package me.torrenor.mobilecg.handler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import cn.v5.hwcodec.HWAudioCodec2;
import cn.v5.hwcodec.HWAudioManager;
import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWOnComplete;
import cn.v5.hwcodec.HWVideoCodec;

import com.solrofen.im.NetworkType;
import com.galvanix.proxy.JsonProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.RemoteControlReceiver;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.DialogActivity_;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.constant.DialogType;
import me.torrenor.mobilecg.constant.LiveMode;
import me.torrenor.mobilecg.constant.LiveStatus;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.events.NewMessageEvent;
import me.torrenor.mobilecg.handler.interfaces.ICallHandler;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFaceBeauty;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.listener.CallEventListener;
import me.torrenor.mobilecg.listener.CallStatusListener;
import me.torrenor.mobilecg.model.CallEvent;
import me.torrenor.mobilecg.model.CallEventIndex;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.model.VideoQueue;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoRender;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EBean
public class CallHandler implements ICallHandler, CallStatusListener {

    /**
     * Static, so all instances share it; init resets it to false for outgoing calls only, so an
     * incoming call keeps whatever value was set before.
     */
    public static boolean isShowPermissionDialog = false;

    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(AudioUtils.class)
    IAudioUtils audioUtils;
    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;
    @Bean(CallManager.class)
    ICallManager callManager;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(FaceBeauty.class)
    IFaceBeauty faceBeauty;
    @Bean(invocationHandler = BeanLogger.class, value = DBHandler.class)
    IDBHandler dbHandler;
    @Bean(CallStatusManager.class)
    ICallStatusManager callStatusManager;
    @Bean(NetworkUtils.class)
    INetwork network;

    @App
    MainApp app;

    @RootContext
    Context context;

    @SystemService
    AudioManager audioManager;

    @Bean
    VideoHandler videoHandler;

    @Bean
    IMService imService;

    /**
     * Milliseconds spent with each side's video in the big render, summed in switchVideoFrame from
     * the seeMyTime and seeOtherTime stamps below.
     */
    private long seeMyDuration;
    private long seeOtherDuration;

    private long seeMyTime; // 此参数只用来统计看己方的时间
    private long seeOtherTime; // 此参数只用来统计看对方的时间

    @Pref
    FaceBeautySP_ faceBeautySp;
    @Pref
    UserInfoSP_ userInfoSp;
    @Pref
    PhoneSP_ phoneSp;

    private Lock decodeLock = new ReentrantLock();
    private final Object lockSpeaker = new Object();
    /**
     * Set by initLiveMode and refreshed in callAccept for video calls; bitrate changes, media
     * switches and fullscreen are all ignored while it is 2G.
     */
    private NetworkType networkType = NetworkType.NETWORK_UNKNOWN;

    /**
     * State of both cameras and sensors for this call; showOtherStatusTips, the speed handlers and
     * handleBitRateChange read and write it.
     */
    private LiveStatus CURRENT_LIVE_STATUS = LiveStatus.LIVE_NORMAL_STATUS;

    private Thread decodeThread;

    /**
     * Counts resume calls: the first only closes the camera blur, and later ones bring paused
     * video back.
     */
    private int resumeCount = 0;
    /**
     * Sent to the encoder as codec_bitrate by getParamsMap; the call-start paths set it to 160 and
     * adaptive broadcasts change it from there.
     */
    private int defBitrate = 256;
    private int cpuCapacity = 3;

    /**
     * Defaults only; initFaceBeauty overwrites them all from the saved face-beauty preferences.
     */
    private int faceBeautyLightLevel = 7;
    private int faceBeautyColorLevel = 10;
    private int faceBeautyEpoLevel = 3;
    private int faceBeautyThinLevel = 10;
    private int faceBeautyTemplateIndex = 0;
    private int faceBeautyTemplateStrength = 125;

    /**
     * Height to width ratio scaled by 1024: the peer's value in screenAspect, our own in
     * screenAspectMy; 1820 is about 1920 / 1080 × 1024.
     */
    private int screenAspect = 1820;
    private int screenAspectMy = 1820;

    /**
     * Which render shows whose video depends on isSwitchVideo; use getMyRender and getPeerRender,
     * not these fields, when drawing.
     */
    private VideoRender renderBig;
    private VideoRender renderSmall;
    private ICamera cameraHandler;

    private String from;
    private String avatarUrl;

    private int width;
    private int height;
    private int smallWidth;
    private int smallHeight;

    private boolean isFront = true;
    private boolean isVideo = true;

    private boolean isConnected = false;
    private boolean isIncomming = false;
    private boolean isCamOpen = true;
    private boolean isHoldUp = false;
    private boolean isEncode = false;
    private boolean isEarPhone = false;
    private boolean isReadToConnect = false;

    /**
     * Set once the own avatar blur has been drawn, so onVideoPreviewYuv stops redrawing it for
     * every preview frame.
     */
    private boolean isBlurImageSetted = false;
    private boolean isFullscreen = false;
    private boolean isSystemCall = false;
    private boolean isEnableCamSwitch = true;
    private boolean isBeautyOn = true;
    private boolean isSpeedLow = false;
    private boolean isRejected = false;
    private boolean isWaiting = true;
    private boolean isShowOtherCallingTips = false;
    private boolean isCallAccept = false;
    private boolean isNearEar = false;
    private boolean isSwitchVideo = false;
    private boolean isEnableSwitch = true;
    private boolean isAudioCodecError = false;
    private boolean isSwitchToVoice = false;
    private boolean isShowingDialog = false;
    /**
     * renderPause stops live drawing of peer frames while an animation owns the peer render;
     * receiveFirstFrame set to false means the first peer frame must still start the accept
     * animation.
     */
    private boolean renderPause = false;
    private boolean receiveFirstFrame = true;

    /**
     * Counts the peer's system-call start notices (type 9) that have no end notice yet; the mic
     * stays muted while it is above zero.
     */
    private int otherSizeSystemCallCount = 0;
    /**
     * Time of the last applied bitrate change; adaptive requests within 10 seconds of it are
     * dropped.
     */
    private long timeChangeBitrate = 0;
    private long requestTime = 0;
    private long finalTime = 0;
    private int orientation;

    /**
     * Reusable copies of the latest peer frame and own preview frame, kept so blur images, swaps
     * and flip animations can redraw without waiting for a new frame.
     */
    private HWVideoCodec.HWDecodeOut lastDecodeData;
    private HWVideoCodec.HWDecodeOut lastPreviewData;
    private boolean isPickup = false;
    private boolean pausePreviewUpdate = false; // 切换摄像头时暂停更新preview
    private Object previewLock = new Object();
    /**
     * Holds the front camera's thin level while the back camera uses 10; startCameraBack puts it
     * back on the switch to front.
     */
    private int previousFaceBeautyThinLevel = 10;

    /**
     * Codec service callback: the peer's decoded frames, our own preview frames, encoded video to
     * send, and codec errors all arrive here.
     */
    private HWCodecService.HWCodecServiceCallback cameraListener = new HWCodecService.HWCodecServiceCallback() {

        @Override
        public int onGetOrientationCallback() {
            return 0;
        }

        @Override
        public void onVideoDecodeData(HWVideoCodec.HWDecodeOut decodeOut) {
            // 摄像头切换动画开始时不再向外转发该帧
            boolean passToListener = true;
            // decodeLock keeps getLastDecode, switchVideoFrame and the flip animation from reading
            // lastDecodeData while it is being replaced or overwritten.
            decodeLock.lock();

            try {
                // The buffer is reused while buf_len is unchanged; otherwise a new one is
                // allocated to match the incoming array, so later frames copy without allocating.
                if (lastDecodeData == null || lastDecodeData.buf_len != decodeOut.buf_len) {
                    if (lastDecodeData != null) {
                        lastDecodeData.buf = null;
                        lastDecodeData = null;
                    }

                    lastDecodeData = new HWVideoCodec.HWDecodeOut();
                    lastDecodeData.buf = new byte[decodeOut.buf.length];
                }

                // Compared before the copy, because copyHwDecodeOut overwrites camPosition with
                // the new frame's value.
                boolean cameraChanged = decodeOut.camPosition != lastDecodeData.camPosition;
                copyHwDecodeOut(decodeOut, lastDecodeData);

                // callAccept clears receiveFirstFrame for video calls, so the first peer frame
                // starts the accept animation; drawing waits until that animation ends.
                if (!receiveFirstFrame) {
                    videoAcceptAnimate();
                    renderPause = true;
                    receiveFirstFrame = true;
                }

                // While paused, frames are still copied, so the animation that set renderPause can
                // draw the newest one when it finishes.
                if (!renderPause) {
                    if (!cameraChanged) {
                        showPeerVideo(getPeerRender(), lastDecodeData, lastDecodeData.fitRate);
                    } else {
                        // When the peer switches camera, its render flips, and this frame is not
                        // forwarded to the listener.
                        cameraChangeAnimator(getPeerRender(), false);
                        renderPause = true;
                        passToListener = false;
                    }
                }
            } finally {
                decodeLock.unlock();

            }

            // Runs outside the lock and passes the codec's own frame object, not the copy.
            if (passToListener && listener != null) {
                listener.onVideoDecodeData(decodeOut);
            }
        }

        @Override
        public void onVideoPreviewYuv(HWVideoCodec.HWDecodeOut decodeOut) {
            // previewLock is also taken by switchCameraFrontBack and by showLastVideo for the own
            // image, so a camera switch never overlaps a preview copy.
            synchronized (previewLock) {
                if (lastPreviewData == null || lastPreviewData.buf.length != decodeOut.buf.length) {
                    if (lastPreviewData != null) {
                        lastPreviewData.buf = null;
                        lastPreviewData = null;
                    }

                    lastPreviewData = new HWVideoCodec.HWDecodeOut();
                    lastPreviewData.buf = new byte[decodeOut.buf.length];
                }

                copyHwDecodeOut(decodeOut, lastPreviewData);

                // The frame is still copied while a camera switch is running, so the flip
                // animation draws the newest preview when it ends.
                if (pausePreviewUpdate) {
                    return;
                }

                // Called on every preview frame, but it only acts once after callAccept has set
                // isReadToConnect.
                startVideoConnectAnim(lastPreviewData);

                // With the camera closed on a connected call, the own avatar blur is drawn once;
                // with it open, the live preview is drawn.
                if (isIncomming || isCamOpen) {
                    if (!isCamOpen) {
                        if (isConnected) {
                            Utils.debug("onVideoPreviewYuv setAvatar blur image. " + isBlurImageSetted);
                            if (!isBlurImageSetted) {
                                setAvatarBlurImage(userInfoSp.avatarUrl().get(), smallWidth, smallHeight, false, true);
                            }
                        }
                    } else {
                        // Until the first peer frame arrives, the own preview also fills the peer
                        // render so that view is not empty.
                        showVideo(getMyRender(), lastPreviewData, faceBeautyThinLevel);
                        if (!receiveFirstFrame) {
                            showVideo(getPeerRender(), lastPreviewData, faceBeautyThinLevel);
                        }
                    }
                }
            }

        }

        @Override
        public void onVideoPreviewSetOK(RelativeLayout preview) {
        }

        // Copies the whole source array, so the target buf must be at least sourceOut.buf.length
        // long or System.arraycopy throws IndexOutOfBoundsException.
        private void copyHwDecodeOut(HWVideoCodec.HWDecodeOut sourceOut, HWVideoCodec.HWDecodeOut targetOut) {
            System.arraycopy(sourceOut.buf, 0, targetOut.buf, 0, sourceOut.buf.length);
            targetOut.buf_len = sourceOut.buf_len;
            targetOut.camPosition = sourceOut.camPosition;
            targetOut.direction = sourceOut.direction;
            targetOut.h = sourceOut.h;
            targetOut.isKeyFrame = sourceOut.isKeyFrame;
            targetOut.w = sourceOut.w;
            targetOut.fitRate = sourceOut.fitRate;
        }

        @Override
        public void onError(int code) {
            // The camera is restarted on the main thread before the code is reported, for every
            // error code.
            startCameraInUIThread();
            handleCodeOnError(code);
        }

        @Override
        public void onAudioEncodeData(HWAudioCodec2.HWEncodeOut encodeOut) {

        }

        @Override
        public void onAudioDecodeData(HWAudioCodec2.HWDecodeOut decodeOut) {

        }

        @Override
        public void onVideoEncodeData(HWVideoCodec.HWEncodeOut encodeOut) {
            // While our upload is too slow, encoded frames are dropped and not sent.
            if (isSpeedLow) {
                Utils.debug("onVideoEncodeData return 3 speedLow");
                return;
            }
            if (needActiveVideo(isConnected)) {
                // A key_frame value of 2 is sent as 1 and any other value as 0.
                int keyframe = encodeOut.key_frame == 2 ? 1 : 0;
                imService.sendEncodedVideoData(encodeOut.buf,
                        encodeOut.buf_len,
                        0,
                        keyframe,
                        0,
                        encodeOut.isCamBack, faceBeauty.thinLevel2TransfitLevel(faceBeautyThinLevel, orientation));
            }
        }
    };

    private OrientationEventListener orientationListener;

    /**
     * Must run before any other method: it reads the call's bundle keys, keeps the renders and
     * camera, and registers listeners. initLiveMode and initFaceBeauty report to the listener only
     * if setListener was called before this.
     */
    @Override
    public void init(Bundle bundle, int w, int h, VideoRender peerRender, VideoRender myRender, ICamera mCameraHandler) {
        from = bundle.getString("from");
        isCamOpen = bundle.getBoolean("is_camera_open");
        isVideo = bundle.getBoolean("is_video");
        isIncomming = bundle.getBoolean("is_incomming");

        width = w;
        height = h;

        renderBig = peerRender;
        renderSmall = myRender;

        cameraHandler = mCameraHandler;
        if (!isIncomming) {
            isShowPermissionDialog = false;
        }

        cameraHandler.addListenser(cameraListener);

        callStatusManager.addCallStatusListener(this);

        registerReceivers();
        initLiveMode();
        initFaceBeauty(w, h);

        // With the camera open there is no avatar blur to draw, so the flag is set at once.
        if (isCamOpen) {
            isBlurImageSetted = true;
        }

        initOrientationListener();
    }

    /**
     * Orientation feeds the encoder's transfit level and the own render's fit rate;
     * OrientationEventListener reports 0 to 359 degrees, or ORIENTATION_UNKNOWN (-1) when the
     * device lies flat.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                setOrientation(orientation);
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            Utils.debug("debug:orientationListener enable ");
        } else {
            orientationListener.disable();
            Utils.debug("debug:orientationListener disable");
        }
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Runs on a worker thread one second after each preview frame; clearing isReadToConnect first
     * keeps changeViewport to at most once per callAccept.
     */
    @Background(delay = 1000)
    void startVideoConnectAnim(HWVideoCodec.HWDecodeOut decodeOut) {
        if (isReadToConnect) {
            isReadToConnect = false;

            if (listener != null) {
                changeViewport();
            }
        }
    }

    /**
     * With isSwitchVideo false our video is in the small render and the peer's in the big one; a
     * swap reverses both getters.
     */
    private VideoRender getMyRender() {
        return isSwitchVideo ? renderBig : renderSmall;
    }

    private VideoRender getPeerRender() {
        return isSwitchVideo ? renderSmall : renderBig;
    }

    @UiThread
    void startCameraInUIThread() {
        cameraHandler.startCamera(null, true);
    }

    /**
     * Maps codec error codes to actions: -3 opens the camera-permission dialog and -8 or -9 the
     * audio one. -5 is reported at most once per handler through isAudioCodecError, and -6 and any
     * other code are only reported to the listener.
     */
    private void handleCodeOnError(int code) {
        Utils.debug("Codec onError : " + code);
        Intent intent;
        switch (code) {
        case -3:
            if (listener != null) {
                listener.onCodecErrorAnalytics(code + " : HE_ERR_CAM_NO_PREMISSION");
            }

            Utils.debug("ERROR Camera can not open. " + code);
            intent = new Intent(context, DialogActivity_.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the root context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialog_type", DialogType.PERMISSION_CAMERA);
            context.startActivity(intent);
            break;
        case -9:
        case -8:
            Utils.debug("ERROR Audio can not open. " + code);
            intent = new Intent(context, DialogActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialog_type", DialogType.PERMISSION_AUDIO);
            context.startActivity(intent);
            break;
        case -5:
            //网络错
            if (!isAudioCodecError) {
                isAudioCodecError = true;

                if (listener != null) {
                    listener.onCodecErrorAnalytics(code + " : HW_AUDIO_BAD_NETWORK");
                }
                Utils.debug("ERROR HW_AUDIO_BAD_NETWORK. " + code);
            }
            break;
        case -6:
            //挂电话
            if (listener != null) {
                listener.onCodecErrorAnalytics(code + " : HW_AUDIO_STOP_CALL");
            }
            Utils.debug("ERROR HW_AUDIO_STOP_CALL. " + code);
            break;
        default:
            if (listener != null) {
                listener.onCodecErrorAnalytics(code + " : Other");
            }
            break;
        }
    }

    /**
     * Builds a blurred still from the cached avatar thumbnail: Gaussian blur radius 25, rotate
     * -90, crop to height, then NV21 bytes drawn into the peer render. A null at any step ends
     * early without setting isBlurImageSetted. mirrorYuv runs when mirror is false.
     */
    @Background
    void setAvatarBlurImage(String avatarUrl, int width, int height, boolean mirror, boolean isPreview) {
        Utils.debug("setAvatarBlurImage : " + avatarUrl + ", " + mirror + ", " + isPreview);
        Bitmap bmp = app.imageLoader.getBitmapFromLocal(Utils.getThumbUrl(avatarUrl));
        if (bmp == null) {
            Utils.debug("setAvatarBlurImage return -1");
            return;
        }
        bmp = imageUtils.getGaussBlurBitmap(bmp, false, 25, false);
        if (bmp == null) {
            Utils.debug("setAvatarBlurImage return 0");
            return;
        }
        bmp = imageUtils.rotateBitmap(bmp, -90);
        if (bmp == null) {
            Utils.debug("setAvatarBlurImage return 1");
            return;
        }
        bmp = imageUtils.resizeDownAndCropCenter(bmp, height, true);
        if (bmp == null) {
            Utils.debug("setAvatarBlurImage return 2");
            return;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] blurDatas = imageUtils.getYuv420SP(bmp);
        if (!mirror) {
            blurDatas = imageUtils.mirrorYuv(blurDatas, w, h);
        }
        if (getPeerRender() != null) {
            getPeerRender().render(blurDatas, w, h, true, 0);
        }
        Utils.debug("setAvatarBlurImage return 3");
        if (isPreview) {
            isBlurImageSetted = true;
        }
        // The render was given the YUV bytes, so the bitmap is no longer needed here.
        bmp.recycle();
    }

    /**
     * 设置美颜
     */
    private void initFaceBeauty(int screenWidth, int screenHeight) {
        //初始化美颜参数 ...
        cpuCapacity = phoneSp.cpuCapacity().get();
        // Every beauty value comes from preferences; the template strength depends on the template
        // index, so the index must be read first.
        isBeautyOn = faceBeautySp.enable().get();
        faceBeautyLightLevel = faceBeautySp.lightLevel().get();
        faceBeautyColorLevel = faceBeautySp.colorLevel().get();
        faceBeautyEpoLevel = faceBeautySp.epoLevel().get();
        faceBeautyThinLevel = faceBeautySp.thinLevel().get();
        faceBeautyTemplateIndex = faceBeautySp.templateIndex().get();
        faceBeautyTemplateStrength =
                cameraHandler.getBeautyTemplateStrength(faceBeautyTemplateIndex);

        // Example: a 1080 × 1920 screen gives 1920 / 1080 × 1024 = 1820; with a small-frame width
        // of 300 px, smallHeight = 1820 × 300 / 1024 = 533.
        screenAspectMy = (int) (1.0f * screenHeight / screenWidth * 1024);
        smallWidth = context.getResources().getDimensionPixelSize(R.dimen.video_frame_my_w);
        smallHeight = (int) (screenAspectMy * smallWidth * 1.0f / 1024);

        // Both the listener call and the analytics events need the listener, so they are skipped
        // when init runs before setListener.
        if (listener != null) {
            listener.onFaceBeautyInited(isBeautyOn, faceBeautyLightLevel, faceBeautyColorLevel);

            analyticsUtils.addSingleEvent(isBeautyOn ? "face_on_count" : "face_off_count");
            analyticsUtils.addEvent("face_thin_value", null, faceBeautyThinLevel);
            if (isBeautyOn) {
                String templateAction = getTemplateAction(faceBeautyTemplateIndex);
                if (templateAction != null) {
                    analyticsUtils.addSingleEvent(templateAction);
                }
                analyticsUtils.addEvent("face_beauty_value", null, faceBeautyEpoLevel);
            }
        }
    }

    /**
     * Matches the index against the first four entries of the resource array in order and returns
     * null if none match. The array needs four entries unless an earlier one matches.
     */
    private String getTemplateAction(int tIndex) {
        int[] tIndexs = context.getResources().getIntArray(R.array.beauty_template_indexs);
        return tIndex == tIndexs[0] ? "face_effect_default" : tIndex == tIndexs[1] ? "face_effect_cold" : tIndex == tIndexs[2] ? "face_effect_warm" : tIndex == tIndexs[3] ? "face_effect_night" : null;
    }

    /**
     * Bluetooth and headset broadcasts are system-wide and go through the context; the rest are
     * in-process LocalBroadcastManager actions. Calling this twice makes EventBus.register throw,
     * because a subscriber can register only once.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(bluetoothReceiver, intentFilter);

        IntentFilter earFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(earPhoneReceiver, earFilter);

        IntentFilter filter = new IntentFilter("me.torrenor.mobilecg_stop_video_audio");
        LocalBroadcastManager.getInstance(context).registerReceiver(offlineReceiver, filter);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("me.torrenor.mobilecg_call_miss");
        LocalBroadcastManager.getInstance(context).registerReceiver(callListenerReceiver, iFilter);

        IntentFilter newMessageFilter = new IntentFilter("me.torrenor.mobilecg_new_message");
        LocalBroadcastManager.getInstance(context).registerReceiver(newMessageReceiver,
                newMessageFilter);
        // The message service tells of new messages by the app's new-message event.
        EventBus.getDefault().register(this);

        IntentFilter commandFilter = new IntentFilter("me.torrenor.mobilecg_command_message");
        LocalBroadcastManager.getInstance(context).registerReceiver(commandRecevier, commandFilter);

        IntentFilter systemCallFilter = new IntentFilter();
        systemCallFilter.addAction("me.torrenor.mobilecg_system_call_end");
        systemCallFilter.addAction("me.torrenor.mobilecg_system_incomming");
        LocalBroadcastManager.getInstance(context).registerReceiver(systemCallReceiver,
                systemCallFilter);

        IntentFilter iFilterMedia = new IntentFilter();
        iFilterMedia.addAction("me.torrenor.mobilecg_media_data_adaptive");
        iFilterMedia.addAction("me.torrenor.mobilecg_media_data_switch");
        LocalBroadcastManager.getInstance(context).registerReceiver(mediaDataReceiver, iFilterMedia);

        LocalBroadcastManager.getInstance(context).registerReceiver(mediaButtonClickReceiver,
                new IntentFilter("me.torrenor.mobilecg_media_button_click"));
        // The media-button component is registered with the AudioManager; its broadcasts come back
        // as the local media-button action handled by mediaButtonClickReceiver.
        audioManager
                .registerMediaButtonEventReceiver(new ComponentName(context,
                        RemoteControlReceiver.class));
    }

    private void unRegisterReceivers() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so both system receivers are wrapped.
        try {
            context.unregisterReceiver(earPhoneReceiver);
            context.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            Utils.debug("VideoActivity OnDestroy : " + e.toString());
            e.printStackTrace();
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(offlineReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callListenerReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(newMessageReceiver);
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(commandRecevier);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(systemCallReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaDataReceiver);

        LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaButtonClickReceiver);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context,
                RemoteControlReceiver.class));
        Utils.debug("Live unregisterMediaButtonEventReceiver");
        // isWaiting becomes false only once a voice or video talk has started, so audio is stopped
        // here only for a call that really ran.
        if (!isWaiting && isConnected) {
            Utils.debug("Stop Audio Play in UnRegisterReceivers.");
            HWCodecService.getInstance(context.getApplicationContext()).stopAudio(null);
        }
    }

    /** 蓝牙设备连接时，使用语音 */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Reacts to any Bluetooth ACL link, not only headsets: connect routes codec audio to
        // Bluetooth, disconnect routes it back.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    HWAudioManager.getInstance(CallHandler.this.context).useBluetoothHeadset(true);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    HWAudioManager.getInstance(CallHandler.this.context).useBluetoothHeadset(false);
                }
            }
        }
    };

    /**
     * UI callback for every call event; each use checks for null, because it may be set late or
     * never.
     */
    private CallEventListener listener;
    /**
     * Every non-empty action goes to onCallStatistics first. A missed call from someone else is
     * saved as a missed-call record, and isShowOtherCallingTips makes showOtherStatusTips swallow
     * the next proximity notice so the other-caller tip stays on screen.
     */
    private BroadcastReceiver callListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utils.debug("CallListenerInLive : " + action);
            if (!Utils.isNull(action)) {
                if (listener != null) {
                    listener.onCallStatistics(action);
                }

                if (action.equals("me.torrenor.mobilecg_call_miss")) {
                    String from = intent.getStringExtra("from");
                    String roomId = intent.getStringExtra("room_id");
                    // This local isVideo hides the field and is only used for the missed-call
                    // record; it is true when the extra is missing.
                    boolean isVideo = intent.getBooleanExtra("is_video", true);
                    CallInfo info = (CallInfo) intent.getSerializableExtra("call_info");

                    duduMessageActions.saveMissedCall(from, isVideo, 0, roomId);
                    if (listener != null) {
                        isShowOtherCallingTips = true;
                        listener.onOtherCalling(info);
                    }
                }
            }
        }
    };

    private BroadcastReceiver mediaButtonClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A headset media-button press hangs up and also signals the peer.
            hangupCall(true);
        }
    };

    private BroadcastReceiver mediaDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Utils.debug("MediaDataReceiver action : " + action);
            if (!Utils.isNull(action)) {
                if (action.equals("me.torrenor.mobilecg_media_data_adaptive")) {
                    // Example with defBitrate 160: the dead band is 160 × 0.05 = 8, so 165 is
                    // ignored (difference 5) and 150 is applied (difference 10). It also needs a
                    // connected non-2G video call, normal speed, and 10 seconds since the last
                    // change.
                    int bitRate = intent.getIntExtra("bitRate", 128);
                    if (isConnected && isVideo && networkType != NetworkType.NETWORK_2G &&
                            !isSpeedLow && bitRate > 0 && defBitrate != bitRate && !(Math.abs(defBitrate - bitRate) < defBitrate * 0.05)) {
                        long timeNow = System.currentTimeMillis();
                        if (timeNow - timeChangeBitrate > 10000L) {
                            handleBitRateChange(bitRate);
                        }
                    }
                } else if (action.equals("me.torrenor.mobilecg_media_data_switch")) {
                    // A missing extra counts as 1, which lowers the bitrate.
                    int mediaSwitch = intent.getIntExtra("media_switch", 1);
                    handleMediaSwitch(mediaSwitch);
                }
            }
        }
    };

    /**
     * Shared by speedLowCloseCamera and speedHightOpenCamera, so the camera goes off or on at most
     * once every 10 seconds.
     */
    private long timeSwitchStart = 0;

    private BroadcastReceiver systemCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actions = intent.getAction();
            if (!Utils.isNull(actions)) {
                // Our own phone call: the mic recording is muted first, then the peer is told and
                // the video encoder stops.
                if (actions.equals("me.torrenor.mobilecg_system_incomming")) {
                    HWCodecService.getInstance(context.getApplicationContext()).setRecordMute(true);
                    processSystemCallComming();

                } else if (actions.equals("me.torrenor.mobilecg_system_call_end")) {
                    HWCodecService.getInstance(context.getApplicationContext()).setRecordMute(false);
                    processSystemCallEnd();
                }
            }
        }
    };

    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DuduMessage message = (DuduMessage) intent.getSerializableExtra("message");
            if (message != null) {
                // Messages from the current call's peer are left out.
                if (listener != null && !message.getSender().equals(from)) {
                    listener.onNewMessage(message);
                }
            }
        }
    };

    /**
     * Each new chat message of the app's new-message event goes the way of a new-message
     * broadcast; the app's own call records (video and game calls) are no chat messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        // Only messages that need a sequence update and are not game calls are passed on, and
        // again none from the call's peer.
        for (DuduMessage message : event.getNewMsgs()) {
            if (message != null && listener != null && !message.getSender().equals(from)
                    && message.isNeedUpdateSeq() && !message.isGameCall()) {
                listener.onNewMessage(message);
            }
        }
    }

    private BroadcastReceiver commandRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type gives -1, which showOtherStatusTips ignores.
            int type = intent.getIntExtra("type", -1);
            int value = intent.getIntExtra("value", 0);

            showOtherStatusTips(type, value);
        }
    };

    private BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onOffline();
            }
        }
    };

    private BroadcastReceiver earPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG is sticky, so the current state is delivered right after
            // registration; before the call connects it is ignored. State 0 means unplugged and
            // any other value means plugged, which switches audio to the earpiece path.
            if (isConnected) {
                int state = intent.getIntExtra("state", 0);
                switch (state) {
                case 0: // unplug
                    isEarPhone = false;
                    break;
                default:
                    isEarPhone = true;
                    break;
                }
                changeSpeaker(isEarPhone);
            }
        }
    };

    //呼叫建立，双方应答
    private void callAccept() {
        // Called for ACCEPT and AUDIO_ACCEPT. If video will not be sent (voice call, near ear,
        // system call or peer on 2G), the accept animation and avatar blur run now; otherwise the
        // first peer frame starts them.
        isCallAccept = true;
        if (!needActiveVideo(isVideo)) {
            videoAcceptAnimate();
            setAvatarBlurImageUI(avatarUrl, width, height, true, false);
            renderPause = true;
            receiveFirstFrame = true;
        } else {
            receiveFirstFrame = false;
        }
        startDecodeThread();

        clearMyTempBubbleCount();
        cpuCapacity = callManager.getCpuLevel();

        // The peer's aspect is checked: 0 becomes 1820, and any value outside 512 to 2048 becomes
        // 1365. Example: 3000 becomes 1365, and 0 becomes 1820, which is in range.
        int defAspect = 1820;
        Utils.debug("ScreenAspect Default : " + defAspect);
        screenAspect = callManager.getScreenAspect();
        Utils.debug("ScreenAspect Other : " + screenAspect);
        if (screenAspect == 0) {
            screenAspect = defAspect;
        }

        if (screenAspect < 512 || screenAspect > 2048) {
            screenAspect = 1365;
        }
        Utils.debug("ScreenAspect Other Final : " + screenAspect);

        if (listener != null) {
            listener.onCallAccept();
        }
        // On 2G a video call starts as voice talk, but isVideo stays true.
        if (isVideo) {
            networkType = network.getNetworkType();
            boolean is2g = networkType == NetworkType.NETWORK_2G ? true : false;
            if (is2g) {
                if (listener != null) {
                    listener.on2GNetworkTips();
                }
                startVoiceTalk();
            } else {
                startVideoTalk();
            }
        } else {
            if (listener != null) {
                listener.onUserInfoShow(true);
            }
            startVoiceTalk();
        }

        // Lets the next preview frame run startVideoConnectAnim once.
        if (isVideo) {
            isReadToConnect = true;
        }
    }

    @Background
    void clearMyTempBubbleCount() {
        dbHandler.clearMyTempBubbleCount(from);
    }

    /**
     * Scales the peer render 1 → 1.2 → 1 over 500 ms with alpha = 1 − (value − 1) × 5: 1.1 gives
     * 0.5 and 1.2 gives 0. Above 1.14 (alpha under 0.3) the newest peer frame is drawn, so the
     * swap happens while the view is nearly invisible.
     */
    @UiThread
    void videoAcceptAnimate() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float alpha = 1f - (value - 1f) * 5f;
                VideoRender render = getPeerRender();
                render.setAlpha(alpha);
                render.setScale(value);
                if (value > 1.14f && lastDecodeData != null) {
                    showPeerVideo(render, lastDecodeData, lastDecodeData.fitRate);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCallReceiveVideo();
                }
                if (lastDecodeData == null) {
                    showLastVideo(lastDecodeData, false);
                } else {
                    showPeerVideo(getPeerRender(), lastDecodeData, lastDecodeData.fitRate);
                }
                // Hands drawing back to onVideoDecodeData, which returns early while renderPause
                // is set.
                renderPause = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    // 开始视频
    private void startVideoTalk() {
        // Skipped once the call has been hung up. The bitrate is set to 160 before any encoder
        // reset, so getParamsMap sends it. Audio is started after audio focus, and its callback
        // marks the call connected.
        if (!isHoldUp) {

            isWaiting = false;
            MobclickAgent.onEvent(context, "video_call_accept");

            if (listener != null) {
                listener.onStartVideoTalkStep1();
            }

            defBitrate = 160;

            stopPlayMusic();

            HWAudioManager.getInstance(context).requestAudioFocus();
            initAudioCodec(new HWOnCompleteCallback());

            // The incoming side sets up the codec and starts decoding now; the outgoing side only
            // resets the encoder, because handleVideoWait already set up the codec.
            if (isIncomming) {
                initVideoCodec(new HWOnComplete() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code) {
                    }
                }, null);

                startDecodeThread();
            } else {
                initOrResetVideoEncoder(null);
                if (listener != null) {
                    listener.onStartVideoTalkNotIncomming();
                }
            }

            // Turns the encoder on only when needActiveVideo allows it at this moment.
            HWCodecService.getInstance(context.getApplicationContext()).activeVideoEncoder(needActiveVideo(true));
        }
    }

    // 开始语音
    private void startVoiceTalk() {
        // Also skipped after hang-up; the avatar blur takes the peer render's place because no
        // video comes.
        if (!isHoldUp) {
            if (listener != null) {
                listener.onBubbleViewRemove();
            }

            if (listener != null) {
                listener.onStartVoiceTalk();
            }

            isWaiting = false;
            MobclickAgent.onEvent(context, "voice_call_accept");

            stopPlayMusic();
            setAvatarBlurImageUI(avatarUrl, width, height, true, false);
            initAudioCodec(new HWOnCompleteCallback());
        }
    }

    /**
     * 初始化语音编码器
     */
    private void initAudioCodec(HWOnComplete callback) {
        // The callback decides what comes next: HWOnCompleteCallback marks the call connected on
        // success and hangs up on error.
        HWCodecService.getInstance(context.getApplicationContext()).startAudio(callback);
    }

    private void handleMediaSwitch(int mediaSwitch) {
        // Only for a connected non-2G video call: 1 lowers the bitrate to 60 percent (160 becomes
        // 96), 2 turns our camera off for low speed, and 3 turns it back on.
        if (isConnected && isVideo && networkType != NetworkType.NETWORK_2G) {
            switch (mediaSwitch) {
            case 1:
                if (!isSpeedLow) {
                    handleBitRateChange((int) (defBitrate * 0.6));
                }
                break;
            case 2:
                speedLowCloseCamera();
                analyticsUtils.addSingleEvent("video_call_network_bad");
                break;
            case 3:
                speedHightOpenCamera();
                analyticsUtils.addSingleEvent("video_call_network_improve");
                break;
            default:
                break;
            }
        }
    }

    /**
     * 关闭己方摄像头
     */
    @SuppressLint("SimpleDateFormat")
    void speedLowCloseCamera() {
        // The peer's blurred last frame is shown before the 10-second check, so it appears even
        // when the state change is refused. Low speed is not entered while the call is voice-only
        // within video or switched to voice.
        if (!isSpeedLow && isCamOpen && CURRENT_LIVE_STATUS != LiveStatus.LIVE_VOICE_VIDEO &&
                CURRENT_LIVE_STATUS != LiveStatus.LIVE_SWITCH_TO_VOICE) {
            showLastVideo(lastDecodeData, false);

            long timeNow = System.currentTimeMillis();
            if (timeNow - timeSwitchStart > 10000L) {
                isSpeedLow = true;
                timeSwitchStart = timeNow;
                CURRENT_LIVE_STATUS = LiveStatus.LIVE_MYSPEED_LOW;
                if (listener != null) {
                    listener.onSpeedLow();
                }
            }
        }
    }

    /**
     * 网络恢复...
     */
    void speedHightOpenCamera() {
        // The blurred still is removed first, even if the 10-second window then keeps isSpeedLow
        // set.
        if (isSpeedLow) {
            stopRenderBitmap();
            if (isCamOpen && CURRENT_LIVE_STATUS != LiveStatus.LIVE_VOICE_VIDEO &&
                    CURRENT_LIVE_STATUS != LiveStatus.LIVE_SWITCH_TO_VOICE) {
                long timeNow = System.currentTimeMillis();
                if (timeNow - timeSwitchStart > 10000L) {
                    isSpeedLow = false;
                    timeSwitchStart = timeNow;
                    CURRENT_LIVE_STATUS = LiveStatus.LIVE_MYSPEED_HIGH;
                    if (listener != null) {
                        listener.onSpeedHigh();
                    }
                }
            }
        }
    }

    private void stopRenderBitmap() {
        if (listener != null) {
            listener.onSpeedHighStopRender();
        }
    }

    /**
     * Ignored while either camera is off, the call is voice-only or speed is low. Otherwise the
     * encoder is reset with the new defBitrate through getParamsMap.
     */
    private void handleBitRateChange(int bitRate) {
        Utils.debug("debug:handleBitRateChange bitRate = " + bitRate + ",CURRENT_LIVE_STATUS = " + CURRENT_LIVE_STATUS);
        // 如果是双边关闭，则不处理
        if (CURRENT_LIVE_STATUS != LiveStatus.LIVE_DOUBLE_CAM_CLOSE &&
                CURRENT_LIVE_STATUS != LiveStatus.LIVE_MYCAM_CLOSE_OTHER_OPEN &&
                CURRENT_LIVE_STATUS != LiveStatus.LIVE_VOICE_VIDEO &&
                CURRENT_LIVE_STATUS != LiveStatus.LIVE_MYSPEED_LOW &&
                CURRENT_LIVE_STATUS != LiveStatus.LIVE_SWITCH_TO_VOICE) {
            defBitrate = bitRate;
            initOrResetVideoEncoder(null);

            timeChangeBitrate = System.currentTimeMillis();

            // The first three applied bitrates are averaged and reported once per handler: 96, 128
            // and 200 give 424 / 3 = 141.
            if (!bitRateUploaded) {
                if (bitRatesCache.size() < 3) {
                    bitRatesCache.add(bitRate);
                }
                if (bitRatesCache.size() == 3) {
                    int aValue = 0;
                    for (int value : bitRatesCache) {
                        aValue += value;
                    }

                    aValue = aValue / bitRatesCache.size();
                    analyticsUtils.addEvent("video_call_net_rate_value", null, aValue);
                    bitRateUploaded = true;
                }
            }
        } else {
            Utils.debug("debug: mycam close or double cam closed or isVoiceInVideo or SpeedLow... handleBitRateChange undo ... ");
        }

    }

    /**
     * 处理系统来电
     */
    protected void processSystemCallComming() {
        // Before connection our own phone call just ends the session without signalling the peer.
        // On a connected call the peer gets type 9 value 0, and video encoding stops.
        Utils.debug("debug:processSystemCallComming...");
        if (!isConnected) {
            hangupCall(false);
        } else {
            isSystemCall = true;
            sendStatusCommand(9, 0);
            if (isVideo) {
                HWCodecService.getInstance(context.getApplicationContext()).stopVideoEncode(new HWOnComplete() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code) {
                    }
                });

            }
        }
    }

    /**
     * 处理系统通话结束
     */
    protected void processSystemCallEnd() {
        Utils.debug("debug:processSystemCallEnd...");
        // The flag is cleared even when not connected, but only a system call on a connected call
        // resumes.
        boolean wasSystemCall = isSystemCall;
        isSystemCall = false;
        if (wasSystemCall && isConnected) {
            // Type 9 value 1 tells the peer the call ended; the encoder reset brings video back
            // with the current parameters.
            sendStatusCommand(9, 1);
            initOrResetVideoEncoder(null);

            speakerHandler.changeSpeaker(isNearEar, true);
            if (listener != null) {
                listener.onSystemCallEnd();

                // resumeVideoCall runs only when a listener is set.
                resumeVideoCall();
            }
        }
    }

    @Override
    public Map<String, String> getParamsMap() {
        // Building the map also schedules delayToSetFaceBeautyLevel one second later, so each
        // encoder reset (it always calls this) reapplies the beauty settings.
        Utils.debug("getParamsMap : " + cpuCapacity + ", " + defBitrate);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("camera_position", isFront ? "front" : "back");
        paramsMap.put("codec_bitrate", String.valueOf(defBitrate));
        paramsMap.put("codec_aspect", String.valueOf(screenAspect));
        paramsMap.put("cpu_capacity", String.valueOf(cpuCapacity));
        delayToSetFaceBeautyLevel();

        return paramsMap;
    }

    @UiThread(delay = 1000)
    void delayToSetFaceBeautyLevel() {
        // The color level applies only with template index 1; any other template gets -1.
        if (isBeautyOn) {
            cameraHandler.setFaceBeautyColor(faceBeautyTemplateIndex == 1 ? faceBeautyColorLevel
                    : -1);
            cameraHandler.setFaceBeautyLight(faceBeautyLightLevel);
            cameraHandler.setFaceBeautySmooth(faceBeautyEpoLevel);
            cameraHandler.setFaceBeautyTemplate(faceBeautyTemplateIndex, faceBeautyTemplateStrength);
        }
    }

    private void initOrResetVideoEncoder(final HWOnComplete callback) {
        Utils.debug("CallManager initOrResetVideoEncoder");
        cameraHandler.resetVideoEncoder(getParamsMap(), callback);
    }

    //视频通话中对方状态处理
    private void showOtherStatusTips(int type, int value) {
        // Handles (type, value) commands from the peer, the same types sendStatusCommand sends.
        // All are ignored until the call is connected or accepted, and unknown types do nothing.
        Utils.debug("debug:type=" + type + " value=" + value);
        if (isConnected || isCallAccept) {
            switch (type) {
            case 1://感应器
                boolean isNormal = value == 1 ? true : false;
                //如果上个状态满足，则继续...
                if (isNormal && CURRENT_LIVE_STATUS == LiveStatus.LIVE_MYCAM_CLOSE_OTHER_COVER) {
                    // A return to normal after "my camera closed, peer covered" changes the state
                    // to "my camera closed, peer open".
                    processMyCamClose();
                    return;
                }
                if (isSpeedLow || !isCamOpen || !isVideo || isSystemCall) {
                    Utils.debug("debug:showOtherStatusTips ignore ...");
                    return;
                }
                // Value 1 means the peer's sensor is clear and live video returns at the next key
                // frame; any other value shows the blurred last frame.
                if (isNormal) {
                    stopPreviewImageRender();
                } else {
                    showLastVideo(lastDecodeData, false);
                }
                // A proximity notice right after a missed-call tip only clears the flag, so the
                // tip is not replaced.
                if (isShowOtherCallingTips) {
                    isShowOtherCallingTips = false;
                    return;
                }
                if (listener != null) {
                    listener.onProximityChange(isNormal);
                }
                break;
            // Types 2 and 3 are reported only on video calls; value 1 means on and any other value
            // off.
            case 2://语音输出 1打开，其他关闭
                if (isVideo) {
                    boolean isOn = value == 1 ? true : false;
                    if (listener != null) {
                        listener.onSpeakerChange(isOn);
                    }
                }
                break;
            case 3://MIC 1打开，其他关闭
                if (isVideo) {
                    boolean isMicOn = value == 1 ? true : false;
                    if (listener != null) {
                        listener.onMicChange(isMicOn);
                    }
                }
                break;
            case 4://前后方
                boolean isFrontCamera = value == 1 ? true : false;
                if (listener != null) {
                    listener.onCameraTypeChange(isFrontCamera);
                }
                break;
            // Open: swap frames if our camera is on, otherwise record our camera as closed.
            // Closed: the first time switches the call to voice, and later ones update the camera
            // state.
            case 5://视频开关
                if (isVideo) {
                    boolean isOpen = value == 1 ? true : false;
                    boolean needSwitch = false;
                    if (isOpen) {
                        if (isCamOpen) {
                            switchVideoFrame();
                        } else {
                            processMyCamClose();
                        }
                    } else {
                        needSwitch = CURRENT_LIVE_STATUS != LiveStatus.LIVE_SWITCH_TO_VOICE;
                        if (needSwitch) {
                            switchToVoiceCall();
                        } else {
                            processCameraClose();
                        }
                    }
                    // The camera-status tip is skipped after a switch to voice and during the
                    // peer's system call.
                    if (!needSwitch && CURRENT_LIVE_STATUS != LiveStatus.LIVE_OTHER_SYSTEM_CALL) {
                        if (listener != null) {
                            listener.onCameraStatusChange(isOpen);
                        }
                    }
                }

                break;
            case 7://视频暂停/恢复
                if (isVideo) {
                    // Value 0 means paused: the blurred last frame is shown, and the tip is
                    // skipped during the peer's system call. Any other value resumes and removes
                    // the still.
                    boolean isPause = value == 0 ? true : false;

                    if (isPause) {
                        if (CURRENT_LIVE_STATUS != LiveStatus.LIVE_OTHER_SYSTEM_CALL) {
                            if (listener != null) {
                                listener.onVideoPauseResumeChange(true);
                            }
                        }

                        showLastVideo(lastDecodeData, false);
                    } else {
                        if (listener != null) {
                            listener.onVideoPauseResumeChange(false);
                        }

                        stopRenderBitmap();
                    }
                }
                break;
            case 8:
                if (listener != null) {
                    listener.onBubbleAddbyWind(value);
                }
                break;
            case 9: //系统来电
                // value:0 来电；其他为通话结束
                if (value == 0) {
                    // Example: 0, 0, 1 gives count 1 (mic muted, blurred still), the second 0
                    // returns before the listener, then 1 brings it back to 0 and unmutes.
                    if (otherSizeSystemCallCount > 0) {
                        return;
                    }
                    otherSizeSystemCallCount++;
                    if (otherSizeSystemCallCount == 1) {
                        showLastVideo(lastDecodeData, false);
                        CURRENT_LIVE_STATUS = LiveStatus.LIVE_OTHER_SYSTEM_CALL;
                        HWCodecService.getInstance(context.getApplicationContext()).setRecordMute(true);
                    }

                } else {
                    stopPreviewImageRender();

                    CURRENT_LIVE_STATUS = LiveStatus.LIVE_NORMAL_STATUS;
                    otherSizeSystemCallCount--;
                    if (otherSizeSystemCallCount == 0) {
                        HWCodecService.getInstance(context.getApplicationContext()).setRecordMute(false);
                    }

                }
                if (listener != null) {
                    listener.onSystemCallChange(otherSizeSystemCallCount <= 0 ? false : true);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Runs once per call, only while connected and not hung up. Setting isVideo to false turns off
     * later video handling, and the peer gets type 5 with our camera state.
     */
    private void switchToVoiceCall() {
        if (!isSwitchToVoice && isConnected && !isHoldUp) {
            isSwitchToVoice = true;
            isVideo = false;
            sendStatusCommand(5, isCamOpen ? 1 : 0);
            CURRENT_LIVE_STATUS = LiveStatus.LIVE_SWITCH_TO_VOICE;

            if (listener != null) {
                listener.onSwitchToVoice();
            }
        }
    }

    //对方关闭了摄像头
    private void processCameraClose() {
        // The peer closed its camera: both closed if ours is off, otherwise only the peer's.
        if (!isCamOpen) {
            processDoubleCamClose();
        } else {
            processOtherCamClose();
        }
    }

    private void processOtherCamClose() {
        Utils.debug("debug:processOtherCamClose");
        // In these two states the peer's video is in view, so the decode surface is hidden.
        if (CURRENT_LIVE_STATUS == LiveStatus.LIVE_NORMAL_STATUS_SWITCH
                || CURRENT_LIVE_STATUS == LiveStatus.LIVE_OTHER_SENSOR_COVER) {
            //对方由视频切换到摄像头关闭，并且在切换视频的状态下，需要隐藏GLSurfaceView
            setDecodeSurfaceVisiable(false);
        }

        CURRENT_LIVE_STATUS = LiveStatus.LIVE_OTHER_CAM_CLOSE_MYOPEN;
    }

    private void processDoubleCamClose() {
        //关闭Decode画面
        setDecodeSurfaceVisiable(false);
        // INVISIBLE hides the decode surface but keeps its layout space.
        CURRENT_LIVE_STATUS = LiveStatus.LIVE_DOUBLE_CAM_CLOSE;
    }

    private void stopPreviewImageRender() {
        // Live video then resumes only from the next key frame.
        VideoQueue.getInstance().setWaitingKeyFrame(true);

        stopRenderBitmap();
    }

    //己方关闭了摄像头
    private void processMyCamClose() {
        // The state keeps whether the peer's sensor was covered, which proximity type 1 uses
        // later.
        if (CURRENT_LIVE_STATUS == LiveStatus.LIVE_OTHER_SENSOR_COVER
                || CURRENT_LIVE_STATUS == LiveStatus.LIVE_OTHER_SENSOR_COVER_SWITCH) {
            CURRENT_LIVE_STATUS = LiveStatus.LIVE_MYCAM_CLOSE_OTHER_COVER;
        } else {
            CURRENT_LIVE_STATUS = LiveStatus.LIVE_MYCAM_CLOSE_OTHER_OPEN;
        }
    }

    private void setDecodeSurfaceVisiable(boolean isVisiable) {
        GLSurfaceView decodeView =
                HWCodecService.getInstance(context.getApplicationContext()).getPlaySurfaceView();
        if (decodeView != null) {
            decodeView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 切换语音模式
     */
    private void changeSpeaker(boolean newConfig) {
        // lockSpeaker keeps the earphone receiver and pickup handling from switching the speaker
        // at the same time; the listener gets the inverse of the new setting.
        synchronized (lockSpeaker) {
            speakerHandler.changeSpeaker(newConfig, true);
            if (listener != null) {
                listener.onVoiceTypeSwitch(newConfig ? false : true);
            }
        }

    }

    private void initLiveMode() {
        // NO_NETWORK is always replaced below. Any mobile network that is not 2G is counted as 3G.
        LiveMode liveMode = LiveMode.NO_NETWORK;
        if (network.isWifiAvailable()) {
            networkType = NetworkType.NETWORK_WIFI;
        } else {
            if (network.is2GNetWork()) {
                networkType = NetworkType.NETWORK_2G;
            } else {
                networkType = NetworkType.NETWORK_3G;
            }
        }

        if (isIncomming) {
            liveMode = LiveMode.VIDEO_TALK;
        } else {
            liveMode = LiveMode.VIDEO_WAIT;
        }
        setLiveModeAndNetworkType(liveMode, networkType);
    }

    private void setLiveModeAndNetworkType(LiveMode liveMode, NetworkType networkType) {
        if (listener != null) {
            listener.onNetworkMode(networkType, liveMode);
        }
    }

    @Override
    public void destroy() {
        // The camera listener is removed first, so no frame arrives while the buffers below are
        // cleared.
        stopPlayMusic();
        cameraHandler.removeListener(cameraListener);
        VideoQueue.getInstance().clearQueue();

        // A connected call is ended with a signal to the peer before the receivers go.
        if (isConnected) {
            app.toast(R.string.tips_call_disconnected);
            hangupCall(true);
        }
        unRegisterReceivers();
        releaseRender();
        mDetector.releaseResource();
        mDetector = null;
        // If the peer's system call is still counted, the mic mute it set is lifted.
        if (otherSizeSystemCallCount > 0) {
            HWCodecService.getInstance(context.getApplicationContext()).setRecordMute(false);
        }

        if (lastDecodeData != null) {
            lastDecodeData.buf = null;
            lastDecodeData = null;
        }

        if (lastPreviewData != null) {
            lastPreviewData.buf = null;
            lastPreviewData = null;
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = null;
        cameraListener = null;
        callStatusManager.removeCallStatusListener(this);
    }

    @Override
    public void pause() {
        // needActiveVideo(false) is always false, so the encoder stops while in the background.
        HWCodecService.getInstance(context.getApplicationContext()).activeVideoEncoder(needActiveVideo(false));
        if (isVideo) {
            // The peer gets a pause notice only if it is not already told otherwise: no system
            // call, camera on, not hung up and not near the ear.
            if (!isSystemCall && isCamOpen && !isHoldUp && !isNearEar) {
                sendVideoPauseOrResumeCommand(true);
            }

            // Removing the camera listener stops preview and decode callbacks until
            // resumeVideoCall adds it back.
            if (isCamOpen && !isHoldUp && cameraHandler != null) {
                cameraHandler.removeListener(cameraListener);
            }

            if (isVideo && listener != null) {
                listener.onBubbleViewRemove();
            }

            if (mDetector != null) mDetector.ungister();

        }
    }

    @Override
    public void resume() {
        registerDetector();
        // The first resume is the screen's first start, so only the blur closes; later ones
        // restore video unless our system call is still running.
        resumeCount++;
        if (resumeCount == 1) {
            cameraHandler.closeGaussBlur();
        } else {
            if (isVideo && isCamOpen) {
                if (isSystemCall) {
                    if (listener != null) {
                        listener.onSystemCallTipOnResume();
                    }
                } else {
                    resumeVideoCall();
                }
            }
        }
    }

    /**
     * Synchronized because it runs from both resume and processSystemCallEnd. The peer gets a
     * resume notice only if video may be sent now; before connection the bubble view is added
     * again.
     */
    private synchronized void resumeVideoCall() {
        if (isCamOpen) {
            cameraHandler.addListenser(cameraListener);
        }

        if (isCamOpen && needActiveVideo(true)) {
            sendVideoPauseOrResumeCommand(false);
            HWCodecService.getInstance(context.getApplicationContext()).activeVideoEncoder(needActiveVideo(true));
            cameraHandler.animateVideoBlur(null);
        }

        if (!isConnected && !isHoldUp) {
            delayToAddBubbleView();
        }
    }

    private PickupDetector mDetector;
    private long enterEarPhoneTime;
    private long enterEarPhoneDuration;

    /**
     * 注册重力感应器
     */
    private void registerDetector() {
        // 初始化靠近检测器
        if (mDetector == null) {
            // The detector is created once and a new callback is registered on each resume; pause
            // unregisters it.
            mDetector = new PickupDetector(context);
        }
        // 注册靠近检测回调
        mDetector.register(new PickupDetector.PickupDetectListener() {
            @Override
            public void OnPickupDetected(boolean isPickingUp) {
                Utils.debug("OnPickupDetected " + isPickingUp);
                CallHandler.this.isPickup = isPickingUp;
                if (isPickingUp) {
                    // Pickup is handled after 500 ms and putting down at once; the near-ear time
                    // is added to enterEarPhoneDuration on each put-down.
                    handlePickupDelay(true);
                    enterEarPhoneTime = System.currentTimeMillis();
                } else {
                    handlePickup(false);
                    if (enterEarPhoneTime != 0) enterEarPhoneDuration += System.currentTimeMillis() - enterEarPhoneTime;
                    // After the phone leaves the ear, live peer video resumes from the next key
                    // frame.
                    VideoQueue.getInstance().setWaitingKeyFrame(true);
                }
            }
        });
    }

    @UiThread(delay = 500)
    void handlePickupDelay(boolean isPickup) {
        handlePickup(isPickup);
    }

    void handlePickup(boolean isPickup) {
        Utils.debug("Sensor status changed isPickingUp = " + isPickup);
        // this.isPickup holds the latest sensor state, so a late pickup call is dropped if it
        // changed. Example: pickup at 0 ms and down at 300 ms means the 500 ms call sees false ≠
        // true and does nothing. It is also skipped with a wired earphone or before connection.
        if (!speakerHandler.isEarphoneOn() && this.isPickup == isPickup && isConnected) {
            if (listener != null) {
                listener.onBlackCoverVisible(isPickup);
            }

            isNearEar = isPickup;
            changeSpeaker(isNearEar);

            // Voice calls tell the peer the speaker state (type 2); video calls stop the encoder
            // near the ear.
            if (!isVideo) {
                sendStatusCommand(2, isNearEar ? 1 : 0);
            } else {
                HWCodecService.getInstance(context.getApplicationContext()).activeVideoEncoder(needActiveVideo(!isPickup));
            }

            // Type 1 carries the sensor state: 0 near the ear, 1 clear, as case 1 of
            // showOtherStatusTips reads it.
            sendStatusCommand(1, isPickup ? 0 : 1);
        }
    }

    // 延迟添加气泡视图
    @UiThread(delay = 500)
    void delayToAddBubbleView() {
        if (listener != null) {
            listener.onBubbleViewAdd();
        }
    }

    @Override
    public void setListener(CallEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void switchCameraOnOff() {
        if (!isHoldUp) {
            // The old isCamOpen is sent, so turning off sends a pause (value 0) and turning on a
            // resume.
            sendVideoPauseOrResumeCommand(isCamOpen);
            isCamOpen = !isCamOpen;

            if (listener != null) {
                listener.onCameraOnOffSwitch(isCamOpen);
            }

            if (!isCamOpen) {
                // Turning off replaces our live preview with a blurred still of its last frame.
                showLastVideo(lastPreviewData, true);
            }
        }
    }

    private void sendVideoPauseOrResumeCommand(boolean isPause) {
        // Type 7: 0 pause, 1 resume, matching case 7 of showOtherStatusTips.
        sendStatusCommand(7, isPause ? 0 : 1);
    }

    @Override
    public Bitmap getLastDecode(HWVideoCodec.HWDecodeOut out) {
        // Both paths release decodeLock. When showLastVideo passes our preview it already holds
        // previewLock, so that lock is always taken before decodeLock.
        decodeLock.lock();
        Bitmap bitmap = null;
        if (out == null) {
            decodeLock.unlock();
        } else {
            try {
                bitmap = HWCodecService.createBitmap(out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                decodeLock.unlock();
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap decodeLastBitmap() {
        // Reads lastDecodeData without decodeLock and rotates the bitmap 90 degrees; on any
        // Throwable it returns whatever bitmap exists at that point, possibly null or unrotated.
        if (lastDecodeData == null) {
            Utils.debug("debug:decodeLastBitmap out is null...");
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = HWCodecService.createBitmap(lastDecodeData);
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    @Override
    public void showLastVideo() {
        // Stops the camera and freezes the big render with a blur of what it showed: our preview
        // when swapped, otherwise the peer's last frame.
        smallHeight = 0;
        smallWidth = 0;
        cameraHandler.removeListener(cameraListener);
        cameraHandler.stopCamera(null);

        if (isSwitchVideo) {
            showLastVideo(lastPreviewData, true);
        } else {
            showLastVideo(lastDecodeData, false);
        }
    }

    /**
     * Runs on a worker thread; an OutOfMemoryError while blurring only skips this still.
     */
    @Background
    public void showLastVideo(HWVideoCodec.HWDecodeOut data, boolean isMy) {
        try {
            Bitmap bitmap;
            if (isMy) {
                synchronized (previewLock) {
                    bitmap = getLastDecode(data);
                }
            } else {
                bitmap = getLastDecode(data);
            }
            bitmap = imageUtils.getGaussBlurBitmap(bitmap, false, 25, true);
            setPreviewImage(bitmap, isMy);
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * The fourth render argument matches the live paths: true for our own image as in showVideo,
     * false for the peer's as in showPeerVideo.
     */
    private void setPreviewImage(Bitmap bitmap, boolean isMy) {
        if (bitmap != null) {
            byte[] blurDatas = imageUtils.getYuv420SP(bitmap);
            if (isMy) {
                if (getMyRender() != null) {
                    getMyRender().render(blurDatas, bitmap.getWidth(), bitmap.getHeight(), true, 0);
                }
            } else {
                if (getPeerRender() != null) {
                    getPeerRender().render(blurDatas, bitmap.getWidth(), bitmap.getHeight(), false,
                            0);
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * 发出状态命令
     */
    private void sendStatusCommand(int type, int value) {
        // Sends to the call's peer (from); each type is read by the matching case in
        // showOtherStatusTips.
        duduMessageActions.sendStatusCommand(from, type, value);
    }

    /**
     * 切换前后摄像头
     */
    @Override
    @Background
    public void switchCameraFrontBack() {
        // isEnableCamSwitch blocks another switch until the flip animation ends and 500 ms pass.
        // With the camera closed nothing happens. The listener gets the side in use before the
        // switch, and the peer gets the new side (type 4, 1 front).
        if (!isHoldUp && isEnableCamSwitch) {
            if (!isCamOpen) {
                isEnableCamSwitch = true;
            } else {
                isEnableCamSwitch = false;
                if (listener != null) {
                    listener.onCameraFrontBackSwitch(isFront);
                }

                synchronized (previewLock) {
                    startCameraBack();
                }

                sendStatusCommand(4, isFront ? 1 : 0);
            }
        }
    }

    protected void startCameraBack() {
        // Preview drawing pauses until the flip animation reaches its edge-on frame or ends.
        pausePreviewUpdate = true;
        isFront = !isFront;
        // The back camera uses thin level 10 and no beauty; the front one gets the saved level
        // back, unless the saved value is 10.
        if (!isFront) {
            previousFaceBeautyThinLevel = faceBeautyThinLevel;
            faceBeautyThinLevel = 10;
            cameraHandler.setFaceBeautyColor(-1);
            cameraHandler.setFaceBeautyLight(-1);
            cameraHandler.switchFaceBeauty(false);
        } else {
            if (previousFaceBeautyThinLevel != 10) {
                faceBeautyThinLevel = previousFaceBeautyThinLevel;
            }
            cameraHandler.setFaceBeautyColor(faceBeautyTemplateIndex == 1 ? faceBeautyColorLevel
                    : -1);
            cameraHandler.switchFaceBeauty(true);
            cameraHandler.setFaceBeautyColor(faceBeautyTemplateIndex == 1 ? faceBeautyColorLevel
                    : -1);
            cameraHandler.setFaceBeautyLight(faceBeautyLightLevel);
            cameraHandler.setFaceBeautySmooth(faceBeautyEpoLevel);
        }
        // The encoder reset sends the new camera_position from isFront; the flip of our render
        // starts only after it succeeds.
        initOrResetVideoEncoder(new HWOnComplete() {
            @Override
            public void onSuccess() {
                cameraChangeAnimator(getMyRender(), true);
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    @UiThread
    void cameraChangeAnimator(final VideoRender render, final boolean isMyVideo) {
        // setFlip goes 100 → 0 → 100 over 600 ms. Below 5, where the view is nearly edge-on, the
        // newest frame is drawn, so the image changes unseen.
        ValueAnimator animator = ValueAnimator.ofInt(100, 0, 100);
        animator.setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Our flip re-enables camera switching after 500 ms; the peer's flip gives drawing
                // back to onVideoDecodeData.
                if (isMyVideo) {
                    pausePreviewUpdate = false;
                    enableCamSwitch();
                } else {
                    renderPause = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.parseInt(animation.getAnimatedValue().toString());
                render.setFlip(value);
                if (value < 5) {
                    if (isMyVideo) {
                        showVideo(render, lastPreviewData, faceBeautyThinLevel);
                        pausePreviewUpdate = false;
                    } else {
                        decodeLock.lock();
                        try {
                            if (lastDecodeData != null) {
                                showPeerVideo(render, lastDecodeData, lastDecodeData.fitRate);
                            }
                        } finally {
                            decodeLock.unlock();
                        }
                        renderPause = false;
                    }
                }
            }
        });
        animator.start();
    }

    private void enableCamSwitch() {
        delayToEnableCamSwitch();
    }

    @UiThread(delay = 500)
    void delayToEnableCamSwitch() {
        isEnableCamSwitch = true;
    }

    /**
     * 切换语音播放器
     */
    @Override
    public void switchVoicePalyer() {

    }

    @Override
    public void switchPreview() {
        handlePreviewSwitch();
    }

    private void handlePreviewSwitch() {
        // isEnableSwitch debounces taps: it stays false until delaySwitchEnable runs 500 ms after
        // the swap. The listener gets the new swap state.
        if (!isHoldUp && isEnableSwitch && isConnected) {
            isEnableSwitch = false;
            if (listener != null) {
                listener.onPreviewSwitch(isSwitchVideo ? false : true);
            }

            switchVideoFrame();
        }
    }

    /**
     * Redraws both renders at once after the swap and adds the time since the last swap to the
     * side that was in the big render. Example: seeOtherTime 10,000 and a swap at 25,000 add
     * 15,000 to seeOtherDuration. Time before the first swap is not counted, because seeOtherTime
     * starts at 0.
     */
    private void switchVideoFrame() {
        if (!isVideo) {
            Utils.debug("debug:isVoiceInVideo...connot switch");
            return;
        }
        isSwitchVideo = !isSwitchVideo;

        showVideo(getMyRender(), lastPreviewData, faceBeautyThinLevel);
        decodeLock.lock();
        try {
            if (lastDecodeData != null) {
                showPeerVideo(getPeerRender(), lastDecodeData, lastDecodeData.fitRate);
            }
        } finally {
            decodeLock.unlock();
        }
        delaySwitchEnable();

        if (isSwitchVideo) {
            CURRENT_LIVE_STATUS = LiveStatus.LIVE_NORMAL_STATUS_SWITCH;

            seeMyTime = System.currentTimeMillis();
            if (seeOtherTime != 0) seeOtherDuration += System.currentTimeMillis() - seeOtherTime;
        } else {
            CURRENT_LIVE_STATUS = LiveStatus.LIVE_NORMAL_STATUS;

            seeOtherTime = System.currentTimeMillis();
            if (seeMyTime != 0) seeMyDuration += System.currentTimeMillis() - seeMyTime;
        }
    }

    private void showVideo(VideoRender render, HWVideoCodec.HWDecodeOut data, int thinLevel) {
        if (data != null && render != null) {
            // Our own frames take their fit rate from the local thin level and orientation, and
            // the peer's from the level carried in the frame.
            render.setFitRate(faceBeauty.getDrawFitRate(thinLevel, orientation));
            render.render(data.buf, data.w, data.h, true, data.camPosition);
        }
    }

    private void showPeerVideo(VideoRender render, HWVideoCodec.HWDecodeOut data, int transfitLevel) {
        if (data != null && render != null) {
            render.setFitRate(faceBeauty.tansfit2Drawfit(transfitLevel));
            render.render(data.buf, data.w, data.h, false, data.camPosition);
        }
    }

    @UiThread(delay = 500)
    void delaySwitchEnable() {
        isEnableSwitch = true;
    }

    /**
     * 全屏
     */
    @Override
    public void switchFullscreen() {
        // Works only on a connected call whose network is not 2G.
        if (isConnected && (!isConnected || networkType != NetworkType.NETWORK_2G)) {
            isFullscreen = !isFullscreen;
            if (listener != null)
                listener.onFullscreenSwitch(isFullscreen);
        }
    }

    @Override
    public void cancelMessagePannel() {
        doCancelMessagePannel();
    }

    @Override
    public void setFullscreenFlag(boolean full) {
        this.isFullscreen = full;
    }

    /**
     * 挂断
     */
    @Override
    public void hangupCall(boolean needHangup) {
        // needHangup tells callManager to signal the peer; the call-event queue is cleared either
        // way.
        holdUpAndQuit(needHangup);
        callStatusManager.clearCallEvent();
    }

    private void holdUpAndQuit(boolean needHoldUp) {
        if (listener != null) {
            listener.onBubbleViewRemove();
        }

        // isHoldUp makes the teardown run once, however many hang-up paths fire; only the bubble
        // removal above repeats.
        if (!isHoldUp) {
            isHoldUp = true;
            playHoldupSound();
            videoHandler.stopDecoding();

            // Not connected: the end time is requestTime, which stays 0 if audio never connected.
            // Connected: it is the moment of hang-up.
            long endTime = requestTime;
            try {
                // wait quit from decode
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Utils.debug("holdUpAndQuit : " + e.toString());
            }

            if (listener != null) {
                listener.onHideButtons();
            }
            // end call
            if (needHoldUp) {
                // Decoding was stopped and given 100 ms on this thread before the peer is
                // signalled.
                callManager.hangup();
            }
            if (isConnected) {
                endTime = System.currentTimeMillis();

                isConnected = false;
                stopAudioFinally(endTime);
            } else {
                if (listener != null) {
                    listener.onSendBubbleCount();
                }
                stopPlayMusic();
                finalTime = endTime;
                if (needHoldUp && listener != null) {
                    listener.onHoldupTips();
                }
                if (listener != null) {
                    listener.onSaveHistoryData(endTime, false);
                }
                // A rejected or incoming call that never connected closes at once. An outgoing one
                // shows end tips whose button closes it through doCancelMessagePannel.
                if (isRejected || isIncomming) {
                    stopVideoFinally(finalTime, false);
                } else {
                    isShowingDialog = true;
                    if (listener != null)
                        listener.onEndTipsShow(needHoldUp, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                doCancelMessagePannel();
                            }
                        });
                }
            }
        }
    }

    private void doCancelMessagePannel() {
        stopVideoFinally(finalTime, false);
        analyticsUtils.addSingleEvent("video_call_fail_go_back");
    }

    private void stopAudioFinally(final long endTime) {
        // If encoding never started there is no audio to stop, so teardown goes straight to
        // stopVideoFinally.
        if (!isEncode) {
            stopVideoFinally(endTime, true);
            return;
        }
        // 停止通话
        if (listener != null) {
            // The timeout-delay tip stays until stopAudioResult clears it, which the success and
            // error callbacks both reach.
            listener.onHangupTimeoutDelay(true, endTime);
        }
        try {
            Utils.debug("Audio: stop start.");
            HWCodecService.getInstance(context.getApplicationContext()).stopAudio(new HWOnComplete() {
                @Override
                public void onSuccess() {
                    Utils.debug("Audio: stop succ.");
                    MobclickAgent.onEvent(context, "stop_audio_succ");
                    stopAudioResult(endTime, true);
                }

                @Override
                public void onError(int code) {
                    Utils.debug("Audio: stop fail.");
                    MobclickAgent.onEvent(context, "stop_audio_fail");
                    stopAudioResult(endTime, false);
                }
            });
        } catch (Exception e) {
            MobclickAgent.onEvent(context, "stop_audio_fail");
            e.printStackTrace();
            Utils.debug("stopAudio error : " + e.toString());
        }
    }

    private void stopAudioResult(long endTime, boolean isSucc) {
        if (listener != null) {
            listener.onHangupTimeoutDelay(false, 0);
        }

        // isEncode is cleared, so a repeated stop skips the audio path.
        isEncode = false;
        HWCodecService.getInstance(context.getApplicationContext()).stopAudio(null);
        stopVideoFinally(endTime, true);
    }

    private void stopVideoFinally(long endTime, boolean needSaveHistory) {
        try {
            Utils.debug("Video: stop start.");
            stopThenRelease(endTime, needSaveHistory);
        } catch (Exception e) {
            // Even when stopping fails, finishLiveUI runs so the screen still closes.
            Utils.debug("Video: stop error : " + e.toString());

            MobclickAgent.onEvent(context, "stop_video_fail");
            e.printStackTrace();
            finishLiveUI();
        }
    }

    private void stopThenRelease(long endTime, boolean needSaveHistory) {
        if (listener != null) {
            listener.onBackgroundClear();
        }

        stopVideoThenSave(endTime, needSaveHistory);
    }

    private void stopVideoThenSave(long endTime, boolean needSaveHistory) {
        // With history to save, the listener is asked to save it and finishLiveUI is not called on
        // this path.
        if (needSaveHistory) {
            if (listener != null) {
                listener.onSaveHistoryData(endTime, true);
            }
        } else {
            finishLiveUI();
        }
    }

    private void finishLiveUI() {
        Utils.debug("stop then end them finally.");
        // Reports the total near-ear time gathered by the pickup callback.
        analyticsUtils.addEvent("video_call_headphone_time_value", null, enterEarPhoneDuration);

        if (listener != null) {
            listener.onFinishThis();
        }

        // force gc call release.
        System.gc();
    }

    private void playHoldupSound() {
        // A new SoundPool plays the reject sound once its load completes.
        SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        final int soundId = soundPool.load(context, R.raw.sound_reject, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        });
    }

    @Override
    public void changeViewport() {
        // Runs only when our render exists: stops the ringback and starts decoding.
        if (getMyRender() != null) {

            stopPlayMusic();
            startDecodeThread();
        }
    }

    private void startDecodeThread() {
        // The decode thread starts once per handler; decodeThread is never cleared, so later calls
        // only set isEncode.
        isEncode = true;
        if (decodeThread == null) {
            decodeThread = videoHandler.startDecoding();
        }
    }

    /**
     * Ringback player: created by startPlayMusic, and released and nulled by stopPlayMusic.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public boolean isHoldup() {
        return isHoldUp;
    }

    @Override
    public boolean isCallAccept() {
        return isCallAccept;
    }

    @Override
    public boolean isRejected() {
        return isRejected;
    }

    @Override
    public boolean isShowingDialog() {
        return isShowingDialog;
    }

    @Override
    public void handleVideoWait(CallResult result, final HWOnComplete listener) {
        // The ringback starts whatever the result; a failed outgoing call only shows a toast.
        isWaiting = true;
        startPlayMusic();
        if (result != CallResult.OUTCOMING_CALL_SUCCESS) {
            Utils.debug("video call failed : " + from);

            app.toast(R.string.tips_video_call_fail);
        } else {
            defBitrate = 160;

            // Inside this callback, listener means the HWOnComplete parameter, not the
            // CallEventListener field. Outgoing calls finish the VIDEO_CALL event on success or
            // error.
            initVideoCodec(new HWOnComplete() {
                @Override
                public void onSuccess() {
                    delayToSetFaceBeautyLevel();
                    cameraHandler.closeGaussBlur();
                    if (listener != null)
                        listener.onSuccess();
                    if (!isIncomming) {
                        callStatusManager.finishCallEvent(new CallEvent(
                                CallEventIndex.VIDEO_CALL, "", ""));
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (listener != null)
                        listener.onError(errorCode);
                    if (!isIncomming) {
                        callStatusManager.finishCallEvent(new CallEvent(
                                CallEventIndex.VIDEO_CALL, "", ""));
                    }
                }
            }, null);
        }
    }

    private void startPlayMusic() {
        Utils.debug("CallHandler startPlayMusic isCallAccept : " + isCallAccept);
        // Plays only before the call is accepted and when no player exists, and starts only if
        // audio focus is granted.
        if (!isCallAccept && mediaPlayer == null) {

            mediaPlayer = MediaPlayer.create(context, R.raw.ringback);

            if (mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);

                try {
                    int result = HWAudioManager.getInstance(context).requestAudioFocus();
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.debug("RequestAudioFocus error : " + e.getMessage());
                }
            }
        }
    }

    private void stopPlayMusic() {
        if (mediaPlayer != null) {
            try {
                // Release and null always run in finally, even if stop throws, so the next
                // startPlayMusic creates a new player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private boolean bitRateUploaded = false;

    /**
     * Holds at most three applied bitrates for the one-time average in handleBitRateChange.
     */
    private List<Integer> bitRatesCache = new ArrayList<>();

    /**
     * 初始化视频编码器
     */
    private void initVideoCodec(final HWOnComplete eCallback, final HWOnComplete dCallback) {
        // A failed encoder setup ends the session without signalling the peer. The status is set
        // to normal at once, before the asynchronous setup finishes.
        initOrResetVideoEncoder(new HWOnComplete() {
            @Override
            public void onSuccess() {
                if (eCallback != null) {
                    eCallback.onSuccess();
                }
            }

            @Override
            public void onError(int code) {
                hangupCall(false);
            }
        });
        CURRENT_LIVE_STATUS = LiveStatus.LIVE_NORMAL_STATUS;
    }

    public String getCallInfoString() {
        // Our own profile, app version and the value 1, serialized to JSON.
        CallInfo info = new CallInfo(userInfoSp.uid().get(), userInfoSp.nickname().get(), userInfoSp.mobile().get(), userInfoSp.phoneCode().get(), userInfoSp.avatarUrl().get(), Utils.getVersionName(context), 1);
        return JsonProxy.toJson(info);
    }

    @Override
    public void handleVideoTalk() {
        // If callManager refuses the accept, the session ends; the ACCEPT event is finished either
        // way.
        if (!callManager.acceptVideo()) {
            hangupCall(false);
        }

        callStatusManager.finishCallEvent(new CallEvent(CallEventIndex.ACCEPT, "", ""));
    }

    @Override
    public void handleVoiceWait(CallResult result) {
        isWaiting = true;
        startPlayMusic();
        if (result != CallResult.OUTCOMING_CALL_SUCCESS) {
            app.toast(R.string.tips_voice_call_fail);
        }
    }

    @Override
    public void handleVoiceTalk() {
        // Same as handleVideoTalk, using the voice accept.
        if (!callManager.acceptVoice()) {
            hangupCall(false);
        }

        callStatusManager.finishCallEvent(new CallEvent(CallEventIndex.ACCEPT, "", ""));
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }

    @Override
    public long getFinalTime() {
        return finalTime;
    }

    @Override
    public void stopAudioResultUI(long endTime, boolean isSucc) {
        stopAudioResult(endTime, isSucc);
    }

    @Override
    public void stopVideoFinallyUI(boolean needSaveHistory) {
        stopVideoFinally(finalTime, needSaveHistory);
    }

    @Override
    public void setAvatarBlurImageUI(String avatarUrl, int width, int height, boolean mirror, boolean isPreview) {
        setAvatarBlurImage(avatarUrl, width, height, mirror, isPreview);
    }

    /**
     * Each render is released once and nulled, so drawing after destroy finds no render.
     */
    private void releaseRender() {
        if (renderBig != null) {
            renderBig.releaseRes();
            renderBig = null;
        }
        if (renderSmall != null) {
            renderSmall.releaseRes();
            renderSmall = null;
        }
    }

    @Override
    public void fireEvent(CallEvent event) {
        Utils.debug("CallManager fireEvent in CallHandler " + event);

        // Terminal events (reject, hangup, the two timeouts, busy) tell the listener and clear the
        // queue; codes 2000, 1208 and 1205 go unchanged to onCallHangup. Accept events start the
        // talk and finish only themselves.
        if (event.getEventIndex() == CallEventIndex.REJECT) {
            isRejected = true;
            if (listener != null) {
                listener.onCallReject();
            }
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.HANGUP) {
            if (listener != null) {
                listener.onCallHangup(2000);
            }
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.DATA_TIMEOUT) {
            if (listener != null) {
                listener.onCallHangup(1208);
            }
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.CALL_TIMEOUT) {
            if (listener != null) {
                listener.onCallHangup(1205);
            }
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.BUSY) {
            if (listener != null) {
                listener.onCallBusy();
            }
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.CALL_TOGETHER) {
            if (listener != null) {
                listener.onCallAcceptTogether();
            }
            stopPlayMusic();
            callStatusManager.finishCallEvent(event);
        } else if (event.getEventIndex() == CallEventIndex.ACCEPT) {
            callAccept();
            callStatusManager.finishCallEvent(event);
        } else if (event.getEventIndex() == CallEventIndex.AUDIO_ACCEPT) {
            // AUDIO_ACCEPT makes the call voice-only before callAccept, so it takes the voice
            // path.
            isVideo = false;
            callAccept();
            callStatusManager.finishCallEvent(event);
        }
    }

    private boolean needActiveVideo(boolean needActive) {
        // Video goes out only if the caller allows it, the call is video, the phone is not near
        // the ear, no system call is running, and the peer is not on 2G.
        return needActive && isVideo && !isNearEar && !isSystemCall && callManager.getOtherSizeNetwork() != NetworkType.NETWORK_2G;
    }

    /**
     * Result of starting the audio codec: an error ends the session without signalling the peer.
     * Success marks the call connected, routes the speaker by the pickup state and stamps
     * requestTime.
     */
    private class HWOnCompleteCallback implements HWOnComplete {
        @Override
        public void onError(int code) {
            hangupCall(false);
        }

        @Override
        public void onSuccess() {
            isEncode = true;
            isConnected = true;

            speakerHandler.changeSpeaker(PickupDetector.isPickingUp(), true);

            requestTime = System.currentTimeMillis();
            if (listener != null) {
                if (isVideo) {
                    listener.onStartVideoTalk();
                } else {
                    listener.onStartVoiceTalk();
                }
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public long getSeeMyDuration() {
        return seeMyDuration;
    }

    @Override
    public long getSeeOtherDuration() {
        return seeOtherDuration;
    }
}
