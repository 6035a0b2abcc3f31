/*
 * Connects the VoIP engine's camera and audio callbacks to registered listeners, and runs camera
 * start, stop and delayed-stop requests one at a time. Preview frames from the engine go into a
 * small queue. PreviewThread drains that queue, stores each frame as the last frame, blurs it if
 * needed and passes it to camera listeners and codec callbacks. Decoded remote frames go through a
 * second queue and a pool of reused buffers, and a background loop delivers them only while a call
 * is active. A command that arrives while a start or stop is in flight waits, at most one at a
 * time, until that operation calls doNextCommand, unless the running command can be cancelled.
 */
package me.torrenor.mobilecg.handler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWOnComplete;
import cn.v5.hwcodec.HWVideoCodec;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.activity.DialogActivity;
import me.torrenor.mobilecg.activity.DialogActivity_;
import me.torrenor.mobilecg.constant.DialogType;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.model.SerializableMap;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Singleton bean, so every injection point shares one camera state, one command queue and the two
 * threads started in initCamera.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CameraHandler implements ICamera {

    /**
     * Message code for the page-pause timer handled by mHander.
     */
    private static final int MSG_START_BLUR = 500;
    /**
     * Background task id for the 3 s no-frame check, so that a start, a stop or the first preview
     * frame can cancel it.
     */
    private static final String DELAY_CHECK_NO_DATA_ID = "delayCheckNoData";
    @RootContext
    Context context;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(SystemActions.class)
    ISystemActions systemActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(ConfigHandler.class)
    IConfig config;


    /**
     * Camera listeners get both local preview frames and decoded remote frames; each list is
     * locked on itself and copied to an array before dispatch.
     */
    private List<ICameraVoipDataCallback> listCameraListeners;
    private List<IAudioWindCallback> listAudioListeners;
    /**
     * Codec callbacks get the same frames as HWDecodeOut; a non-empty list keeps frames flowing
     * even when no camera listener is registered.
     */
    private final List<HWCodecService.HWCodecServiceCallback> listCodecListeners = new ArrayList<>();

    /**
     * Pool of spent decoded-frame buffers that decodedImage reuses; cacheAVoipImage caps it at
     * four entries.
     */
    private final List<VoipImage> decodeImageList = new ArrayList<>();

    @App
    MainApp mApp;

    @SystemService
    PowerManager powerManager;

    @SystemService
    ActivityManager activityManager;


    /**
     * Filled by videoCallback.previewImage and drained by dispatchPreviewImages on PreviewThread.
     */
    private BlockingQueue<VoipImage> previewImageblockingQueue = new LinkedBlockingQueue<>();
    /**
     * Holds copies of decoded remote frames between videoCallback.decodedImage and the runDecode
     * loop.
     */
    private BlockingQueue<VoipImage> decodedImageBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * Default used only until initCamera reads the config value; getPreviewParamsMap sends it as
     * cpu_capacity.
     */
    private int cpuLevel = 2;
    /**
     * Sent as codec_aspect; setScreen replaces it.
     */
    private int screenAspect = 1820;

    /**
     * The command queue reads this to decide whether a new command must wait; the command lambdas,
     * the stop callbacks and setCameraStatus write it.
     */
    private CameraStatus cameraStatus = CameraStatus.stopped;

    /**
     * Counts consecutive startPreview attempts and goes back to 0 on the first success.
     */
    private int tryCount = 0;

    /**
     * Kept so startCameraOnUiThread can restart with the same setting; resetVideoEncoder also
     * changes it.
     */
    private boolean isEnableVideoEncode = false;
    /**
     * A queue can hold up to three frames, because trimming starts only when its size is already
     * above 2.
     */
    private static final int IMAGE_BUFFER_SIZE = 2;
    /**
     * Gaussian blur radius for preview frames; 0 lets frames pass unblurred. animateVideoBlur
     * writes it on the main thread while the preview thread reads it.
     */
    private int blur = 0;
    /**
     * Reusable target for the blurred copy; an empty array means no blur buffer is held.
     */
    private VoipImage blurFrame;
    /**
     * Milliseconds between one preview dispatch and the next.
     */
    private static final int PERIOD_TIME = 20;
    /**
     * Reset on each start; the first delivered preview frame sets it and cancels the no-frame
     * check.
     */
    private boolean firstVideoDataReceived = false;

    /**
     * isCameraOperating treats starting, stopping and delayStopping as in flight; isActive and
     * isRunning each use a different subset.
     */
    public enum CameraStatus {
        starting, running, pause, stopping, stopped, delayStopping
    }

    /**
     * Volatile because the runDecode background loop reads it to decide whether to reschedule,
     * while startCall and stopCall write it.
     */
    private volatile boolean calling = false;


    /**
     * The listener lists must exist before setUpVoip registers callbacks that read their sizes,
     * and blurFrame must exist before any preview frame reaches onVideoPreviewYuv.
     */
    @AfterInject
    void initCamera() {
        listCameraListeners = new ArrayList<>();
        listAudioListeners = new ArrayList<>();

        setUpVoip();

        blurFrame = new VoipImage();
        blurFrame.data = new byte[0];

        cpuLevel = config.getCpuCapacity();

        // The preview thread must exist before startCameraInternal posts dispatchPreviewImages to
        // mPreviewHandler.
        startPreivewThread();
        startDecodeThread();
    }

    @Override
    public void setUpVoip() {
        voipAndroidManager.initVoip(config.getUpdateConfig());
        // From here on, engine frames and audio events arrive through videoCallback and
        // audioCallback.
        voipAndroidManager.registerVideoCallback(videoCallback);
        voipAndroidManager.registerAudioCallback(audioCallback);
    }

    /**
     * Start parameters for the front camera at bitrate 128, with the current aspect and CPU level,
     * all as strings.
     */
    private Map<String, String> getPreviewParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("camera_position", "front");
        paramsMap.put("codec_bitrate", "128");
        paramsMap.put("codec_aspect", String.valueOf(screenAspect));
        paramsMap.put("cpu_capacity", String.valueOf(cpuLevel));
        return paramsMap;
    }

    @Override
    public void addListener(ICameraVoipDataCallback cameraListener) {
        // Duplicate registrations are ignored, so a single remove undoes any number of adds.
        synchronized (listCameraListeners) {
            if (!listCameraListeners.contains(cameraListener))
                listCameraListeners.add(cameraListener);
        }
    }

    @Override
    public void removeListener(ICameraVoipDataCallback cameraListener) {
        synchronized (listCameraListeners) {
            listCameraListeners.remove(cameraListener);
        }
    }

    @Override
    public void addAudioListenser(IAudioWindCallback audioListener) {
        synchronized (listAudioListeners) {
            if (!listAudioListeners.contains(audioListener))
                listAudioListeners.add(audioListener);
        }
    }

    @Override
    public void removeAudioListener(IAudioWindCallback audioListener) {
        synchronized (listAudioListeners) {
            listAudioListeners.remove(audioListener);
        }
    }

    @Override
    public void switchPreview() {

    }

    @Override
    public void switchFaceBeauty(boolean isBeautyOn) {
        Utils.debug("CameraHandler switchBeauty " + isBeautyOn);
        // Cancels a pending delayed stop before changing the beauty mode.
        cancelStopCamera();
        int index = config.getFaceTemplateIndex();
        // On applies the configured template index; off sends mode 0.
        if (isBeautyOn)
            voipAndroidManager.setFaceBeautyMode(index);
        else
            voipAndroidManager.setFaceBeautyMode(0);
    }


    /**
     * Returns a snapshot, so dispatch runs without holding the lock and listeners can unregister
     * from inside a callback without breaking the loop.
     */
    private ICameraVoipDataCallback[] getListeners() {
        synchronized (listCameraListeners) {
            return listCameraListeners.toArray(new ICameraVoipDataCallback[0]);
        }
    }

    private IAudioWindCallback[] getAudioListeners() {
        synchronized (listAudioListeners) {
            return listAudioListeners.toArray(new IAudioWindCallback[0]);
        }
    }


    /**
     * When MSG_START_BLUR comes due, beauty is turned off and the camera is stopped through the
     * command queue.
     */
    private Handler mHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_BLUR:
                    Utils.debug("CameraHandler handler openGaussBlur " + getClass().getSimpleName());
                    CameraHandler.this.switchFaceBeauty(false);
                    stopCamera(null);
                    break;
            }
            return false;
        }
    });

    /**
     * Works on the frame that systemStatus stored as the last frame. Frames of width 0 are
     * dropped, and so are frames that arrive when no listener is registered. With blur above 0,
     * the frame is copied into blurFrame and only the copy is blurred and delivered, so the stored
     * frame keeps its original data.
     */
    private void onVideoPreviewYuv() {

        systemStatus.getLastFrame((lastFrame) -> {

            if (lastFrame == null) {
                return;
            }

            if ((listCameraListeners.size() > 0 || listCodecListeners.size() > 0) && lastFrame.width> 0) {
                if (blur > 0) {
                    systemStatus.copyFrame(lastFrame, blurFrame);
                    voipAndroidManager.gaussBlurImage(blurFrame, blur);
                    videoPreview(blurFrame);
                } else {

                    // With blur back at 0, the first frame frees the leftover blur buffer, for
                    // example after animateVideoBlur ends at 0.
                    if (blurFrame.data.length > 0)
                        blurFrame.data = new byte[0];

                    videoPreview(lastFrame);
                }
            }

        });


    }

    private void videoPreview(VoipImage out) {

        // Only the first frame after a start cancels the 3 s no-frame check; later frames skip the
        // cancel.
        if (!firstVideoDataReceived) {
            firstVideoDataReceived = true;
            BackgroundExecutor.cancelAll(DELAY_CHECK_NO_DATA_ID, true);
        }

        ICameraVoipDataCallback[] listeners = getListeners();
        for (ICameraVoipDataCallback listener : listeners) {
            listener.onVoipPreviewDataCallback(out);
        }

        // One HWDecodeOut is built per frame and shared by every codec listener; it wraps the same
        // buffer as out.
        HWCodecService.HWCodecServiceCallback[] codecListeners = getCodecListeners();
        if (codecListeners.length > 0) {
            HWVideoCodec.HWDecodeOut frame = toDecodeOut(out);
            for (HWCodecService.HWCodecServiceCallback listener : codecListeners) {
                listener.onVideoPreviewYuv(frame);
            }
        }

    }

    /**
     * Runs on PreviewThread. It blocks until the engine queues a frame, delivers it, then posts
     * itself again 20 ms later; removeCallbacks first keeps at most one post pending. If take is
     * interrupted, image stays null and the loop is not posted again until the next start posts
     * it.
     */
    private Runnable dispatchPreviewImages = new Runnable() {
        @Override
        public void run() {
            VoipImage image = null;
            try {
                image = previewImageblockingQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (image != null) {
                systemStatus.setLastFrame(image);
                onVideoPreviewYuv();
                mPreviewHandler.removeCallbacks(dispatchPreviewImages);
                mPreviewHandler.postDelayed(dispatchPreviewImages, PERIOD_TIME);
            }
        }
    };

    /**
     * Wrapped in a CameraCommand so it waits behind a start or stop already in flight. The lambda
     * cancels any pending delayed stop, sets the state to starting, stores the encoder flag,
     * announces the camera as on and hands off to startCameraInternal on the UI thread.
     */
    @Override
    public void startCamera(final Map<String, String> params, final boolean enableVideoEncoder, boolean immediately) {

        Utils.debug("CameraHandler startCamera");
        CameraCommand command = new CameraCommand(() -> {
            Utils.debug("CameraHandler begin start camera");
            cancelStopCamera();
            cameraStatus = CameraStatus.starting;
            isEnableVideoEncode = enableVideoEncoder;
            if (cameraStatus == CameraStatus.running) {
                mPreviewHandler.post(dispatchPreviewImages);
                doNextCommand();
            } else {
                eventSender.sendCameraStatusEvent(true);
                startCameraInternal(params);
            }

        });

        doCommand(command);
    }

    /**
     * Runs on the UI thread and ends by running the next queued command, whether or not the start
     * succeeded.
     */
    @UiThread
    void startCameraInternal(Map<String, String> params) {

        BackgroundExecutor.cancelAll(DELAY_CHECK_NO_DATA_ID, true);

        // Uses the front camera unless params give some other camera_position value; null params
        // or a missing key keep the front camera.
        boolean isFront = true;
        if (params != null && params.containsKey("camera_position")) {
            isFront = "front".equals(params.get("camera_position"));
        }

        tryCount++;
        Utils.debug("CameraHandler tryCount:" + tryCount);
        int startResult = voipAndroidManager.startPreview(isFront);

        Utils.debug("CameraHandler startResult:" + startResult);

        firstVideoDataReceived = false;

        // Both 0 and -1 count as a started preview. Example: -3 marks the camera stopped. If no
        // permission dialog is flagged yet, the call is not idle and the camera is not marked
        // forbidden, it also sets the flag and requests setting config 1. Any other nonzero code,
        // such as -5, only marks the camera stopped.
        if (startResult != 0 && startResult != -1) {

            if (startResult == -2 || startResult == -3 || startResult == -4) {
                if (!DialogActivity.showCameraPermission) {
                    if (!CallState.getInstance().isIdle() && !systemStatus.isCameraForbidden()) {
                        DialogActivity.showCameraPermission = true;
                        systemActions.getSettingConfig(1);
                    }
                }
            }
            cameraStatus = CameraStatus.stopped;

        } else {
            tryCount = 0;
            cameraStatus = CameraStatus.running;

            //验证相机是否正常启动
            mPreviewHandler.postDelayed(dispatchPreviewImages, 20);
            // If no frame reaches videoPreview within 3 s, delayCheckNoData makes the same
            // setting-config request as a failed start.
            delayCheckNoData();
        }

        doNextCommand();

    }

    /**
     * Runs in the background 3 s after scheduling, unless the first preview frame, a new start or
     * a stop cancels it first through DELAY_CHECK_NO_DATA_ID.
     */
    @Background(delay = 3000, id = DELAY_CHECK_NO_DATA_ID)
    void delayCheckNoData() {

        if (!DialogActivity.showCameraPermission) {
            if (!CallState.getInstance().isIdle() && !systemStatus.isCameraForbidden()) {
                DialogActivity.showCameraPermission = true;
                systemActions.getSettingConfig(1);
            }
        }

    }


    /**
     * Restarts with null params, which means the front camera, and keeps the last encoder setting.
     */
    @UiThread
    void startCameraOnUiThread() {
        startCamera(null, isEnableVideoEncode, false);
    }

    /**
     * Queued like a start. The state becomes stopping unless it is already stopped, so
     * doStopCamera can spot the stopped case and complete at once. The actual stop runs on the
     * main thread on both branches.
     */
    @Override
    public void stopCamera(final VoipComplete callback) {

        Utils.debug("CameraHandler stop camera start cameraStatus: " + cameraStatus);
        CameraCommand command = new CameraCommand(() -> {
            if (cameraStatus != CameraStatus.stopped)
                cameraStatus = CameraStatus.stopping;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                doStopCamera(callback);
            } else {
                doeStopCameraInUI(callback);
            }
        });
        doCommand(command);
    }

    @UiThread
    void doeStopCameraInUI(VoipComplete callback) {
        doStopCamera(callback);
    }


    /**
     * Must run on the main thread. The next command runs only after the engine reports completion
     * or an error, so a start queued behind a stop waits until the preview is fully stopped. Both
     * outcomes mark the camera stopped.
     */
    void doStopCamera(final VoipComplete callback) {


        BackgroundExecutor.cancelAll(DELAY_CHECK_NO_DATA_ID, true);

        if (cameraStatus == CameraStatus.stopped) {

            // Nothing to stop: the caller still gets onComplete and the queue moves on.
            if (callback != null) callback.onComplete();
            Utils.debug("CameraHandler stopping||stopped");
            doNextCommand();

        } else {

            eventSender.sendCameraStatusEvent(false);
            voipAndroidManager.stopPreview(new VoipComplete() {
                @Override
                public void onComplete() {
                    cameraStatus = CameraStatus.stopped;
                    if (callback != null) callback.onComplete();
                    Utils.debug("CameraHandler stop complete");
                    doNextCommand();
                }

                @Override
                public void onError(int error) {
                    cameraStatus = CameraStatus.stopped;
                    if (callback != null) callback.onError(error);
                    doNextCommand();
                }
            });

            // Unschedules the pending preview dispatch right after the stop is requested, without
            // waiting for the engine's answer.
            mPreviewHandler.removeCallbacks(dispatchPreviewImages);
        }
    }


    @Override
    public void setScreen(int screenAspect) {
        this.screenAspect = screenAspect;
        Utils.debugFormat("CameraHandler onVideoPreviewYuv: screenAspect=%d", screenAspect);
        this.setFaceBeautyParams();
    }


    /**
     * Only template index 1 sends the configured color level; other templates send -1 as the
     * color. The smoothing level goes next, and the template with its strength goes last.
     */
    private void setFaceBeautyParams() {
        if (isBeautyOn()) {

            int light = config.getFaceLightLevel();
            int colorLevel = config.getColorLevel();
            int epo = config.getFaceEpoLevel();
            int index = config.getFaceTemplateIndex();
            int strength = getBeautyTemplateStrength(index);

            boolean isDefault = index == 1;
            setFaceBeautyColorAndLight(isDefault ? colorLevel : -1, light);
            setFaceBeautySmooth(epo);
            setFaceBeautyTemplate(index, strength);

        }

    }

    /**
     * Maps a template index to its alias by position: it finds the index in beauty_template_indexs
     * and returns the string at the same position in beauty_template_alias. An index missing from
     * the array gives the first alias. Example: indexes {1,3,5} and index 5 give alias position 2.
     */
    private String getTemplateAlias(int index) {
        int[] indexs = context.getResources().getIntArray(R.array.beauty_template_indexs);
        int rst = 0;
        for (int i=0; i< indexs.length; i++){
            if(indexs[i] == index){
                    rst = i;
                    break;
            }
        }

        String[] alias = context.getResources().getStringArray(R.array.beauty_template_alias);

        return alias[rst];
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public int getBeautyTemplateStrength(int index) {

        // Reads the alias's value out of the config string. Example: alias soft with value
        // soft=90,clear=60 gives 90. A null value, or one shorter than 2 characters, gives 86 even
        // for index 1. A long enough value that lacks the alias gives 125 for index 1 and 86
        // otherwise.
        int strength = 86;
        String templateS = getTemplateAlias(index);
        String value = config.getTemplateValue();
        if (!Utils.isNull(value) && value.length() >= 2) {
            Pattern pattern = Pattern.compile(templateS + "=(\\d+)");
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                // A run of digits too large for an int throws NumberFormatException.
                strength =  Integer.parseInt(matcher.group(1));
            } else {
                strength = index == 1 ? 125 : 86;
            }
        }
        return strength;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public Map<String, Integer> getBeautyTemplateMap() {

        // Collects every lowercase-letters=digits pair, and a repeated key keeps its last value.
        // Example: soft=80;clear=60 gives {soft=80, clear=60}, while a null or one-character value
        // gives an empty map.
        Map<String, Integer> map = new HashMap<>();
        String value = config.getTemplateValue();
        if (!Utils.isNull(value) && value.length() >= 2) {

            Pattern pattern = Pattern.compile("([a-z]+)=(\\d+)");
            Matcher matcher = pattern.matcher(value);
            while (matcher.find()) {
                map.put(matcher.group(1), Integer.valueOf(matcher.group(2)));
            }
        }
        return map;
    }

    @Override
    public boolean isActive() {
        // A start in progress counts as active; delayStopping does not, unlike in isRunning.
        return this.cameraStatus == CameraStatus.running || this.cameraStatus == CameraStatus.starting;
    }

    @Override
    public boolean isBeautyOn() {
        return config.getFaceEnable();
    }

    /**
     * The arguments arrive as color then light, but the manager takes light first.
     */
    @Override
    public void setFaceBeautyColorAndLight(int color, int light) {
        voipAndroidManager.setFaceBeautyLightAndColor(light, color);
    }

    @Override
    public void setFaceBeautySmooth(int epo) {
        voipAndroidManager.setFaceBeautyStrength(epo);
    }

    @Override
    public void setFaceBeautyTemplate(int index, int strength) {
        // Template 1 only sets the mode; every other template also gets its strength.
        Utils.debugFormat("CameraHandler setFaceBeautyTemplate :%d %d ", index, strength);
        voipAndroidManager.setFaceBeautyMode(index);
        if (index != 1)
            voipAndroidManager.setFaceBeautyTemplateStrength(strength);
    }

    /**
     * previewImage and decodedImage only enqueue frames, so delivery happens later on the preview
     * thread and in the decode loop.
     */
    private VoipAndroid.VideoCallback videoCallback = new VoipAndroid.VideoCallback() {

        @Override
        public void localVideoChanged(boolean enable) {
        }


        @Override
        public void previewImage(VoipImage image) {

            // When more than two frames are waiting, all of them are dropped and only the new one
            // stays. Example: three frames are queued and a fourth arrives, so the queue ends up
            // holding just the fourth.
            if (CameraHandler.this.previewImageblockingQueue.size() > IMAGE_BUFFER_SIZE) {
                Utils.debug("CameraHandler PreviewImage exceed the max count " + IMAGE_BUFFER_SIZE + " currentsize: " + CameraHandler.this.previewImageblockingQueue
                        .size());
                CameraHandler.this.previewImageblockingQueue.clear();
            }
            CameraHandler.this.previewImageblockingQueue.add(image);
        }

        @Override
        public void decodedImage(VoipImage image) {

            // When more than two decoded frames are waiting, the oldest is removed and its buffer
            // goes back to the pool, so the queue holds at most three.
            if (CameraHandler.this.decodedImageBlockingQueue.size() > IMAGE_BUFFER_SIZE) {

                VoipImage voipImage = decodedImageBlockingQueue.poll();
                if (voipImage == null) {
                    Utils.debugFormat("decodeImage decodedImageBlockingQueue peek null");
                }

                cacheAVoipImage(voipImage);
            }

            // Takes a pooled buffer, or a fresh empty one when the pool is empty, and
            // systemStatus.copyFrame fills it from the engine image.
            VoipImage bufferedVoipImage = getDecodeVoipImage();

            // The buffer is queued only when the copy reports success and at least one camera or
            // codec listener is registered.
            if (CameraHandler.this.systemStatus.copyFrame(image, bufferedVoipImage)
                    && (CameraHandler.this.listCameraListeners.size() > 0 || CameraHandler.this.listCodecListeners.size() > 0)) {
                CameraHandler.this.decodedImageBlockingQueue.add(bufferedVoipImage);
            }

        }

        // Forwards remote video on/off straight to camera listeners, without queueing.
        @Override
        public void remoteVideoChanged(boolean enable) {
            ICameraVoipDataCallback[] listeners = getListeners();
            for (ICameraVoipDataCallback listener : listeners) {
                listener.remoteVideoChanged(enable);
            }
        }

    };
    /**
     * Audio events go only to audio listeners; remoteAudioChanged has no effect.
     */
    private VoipAndroid.AudioCallback audioCallback = new VoipAndroid.AudioCallback() {
        @Override
        public void remoteAudioChanged(boolean enable) {

        }

        @Override
        public void audioIsWind(boolean isWind) {
            if (listAudioListeners.size() > 0) {
                IAudioWindCallback[] listeners = getAudioListeners();
                for (IAudioWindCallback listener : listeners) {
                    listener.audioIsWind(isWind);
                }
            }
        }

        @Override
        public void audioDB(int dB) {
            if (listAudioListeners.size() > 0) {
                IAudioWindCallback[] listeners = getAudioListeners();
                for (IAudioWindCallback listener : listeners) {
                    listener.audioDB(dB);
                }
            }
        }


        @Override
        public void audioNotification(int statusCode) {
            Utils.debug("CameraHandler audioNotification code " + statusCode);
            processAudioNotification(statusCode);
        }

        @Background
        void processAudioNotification(int statusCode) {

            if (listAudioListeners.size() > 0) {

                IAudioWindCallback[] listeners = getAudioListeners();

                for (IAudioWindCallback listener : listeners) {
                    listener.audioNotification(statusCode);
                }

            }

            // After the listeners are told, status -4 or -2 also requests setting config 2.
            if (statusCode == -4 || statusCode == -2) {
                systemActions.getSettingConfig(2);
            }

        }

    };


    /**
     * Takes the oldest pooled buffer, or creates an image with an empty array when the pool is
     * empty.
     */
    private VoipImage getDecodeVoipImage() {

        VoipImage image;
        synchronized (decodeImageList) {
            if (decodeImageList.size() == 0) {
                Utils.debugFormat("getDecodeVoipImage null");
                image = new VoipImage();
                image.data = new byte[0];
            } else {
                image = decodeImageList.remove(0);
            }
        }
        return image;
    }

    /**
     * Returns a buffer to the pool and drops the oldest once more than three are held, so the pool
     * never exceeds four entries; null is ignored.
     */
    private void cacheAVoipImage(VoipImage voipImage) {
        if (voipImage != null) {

            synchronized (decodeImageList) {
                if (decodeImageList.size() > 3) {
                    decodeImageList.remove(0);
                }
                decodeImageList.add(voipImage);
            }
        }
    }


    /**
     * Runs on the UI thread. A missing action or config clears the camera-dialog flag so a later
     * start can ask again. Otherwise it starts DialogActivity_ with the map wrapped for the
     * Bundle: type 1 selects the camera dialog and any other type the audio dialog. Only type 1
     * sets the flag. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
     * context.
     */
    @UiThread
    @ViewInterfaceMethod
    void showPermissionSetting(final int dialogType, String actionType, Map<String, String> configMap) {
        if (actionType == null || configMap == null) {
            Utils.debug("CameraHandler PermissionSetting config get Fail");
            DialogActivity.showCameraPermission = false;
            return;
        }

        Intent intent = new Intent(context, DialogActivity_.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        SerializableMap map = new SerializableMap();
        map.setMap(configMap);
        bundle.putSerializable("dialog_type", dialogType == 1 ? DialogType.PERMISSION_CAMERA : DialogType.PERMISSION_AUDIO);
        bundle.putSerializable("dialog_content", map);

        intent.putExtras(bundle);

        context.startActivity(intent);

        if(dialogType == 1)
            DialogActivity.showCameraPermission = true;
    }


    /**
     * Schedules a stop 5 s later instead of stopping now. While this is the running command, its
     * cancel() kills the pending stop and returns true, so the next command runs at once. Example:
     * startCamera within 5 s of delayStopCamera cancels the stop and starts straight away.
     */
    @Override
    public void delayStopCamera() {
        Utils.debug("CameraHandler delayStopCamera");

        CameraCommand command = new CameraCommand(() -> {
            cameraStatus = CameraStatus.delayStopping;
            BackgroundExecutor.cancelAll("delay_stop_camera", true);
            CameraHandler.this.stopCameraAfter5s();

        }) {
            @Override
            boolean cancel() {
                BackgroundExecutor.cancelAll("delay_stop_camera", true);
                return true;
            }
        };
        doCommand(command);
    }


    /**
     * doCommand marks the command as running before executing it. The default cancel refuses, so
     * the next command waits for doNextCommand.
     */
    class CameraCommand {
        Runnable runnable;

        public CameraCommand(Runnable runnable) {
            this.runnable = runnable;
        }

        void doCommand() {
            runningCommand = this;
            runnable.run();
        }

        boolean cancel() {
            return false;
        }
    }

    private List<CameraCommand> commandsQueue = new ArrayList<>();
    private CameraCommand runningCommand = null;

    /**
     * Only the newest waiting command survives, because the queue is cleared first. Example:
     * during a start, a stop and then a start arrive; the stop is discarded and only the second
     * start runs once the first finishes.
     */
    private void doCommand(CameraCommand command) {
        synchronized (commandsQueue) {
            commandsQueue.clear();
            if (this.isCameraOperating()) {

                if (!runningCommand.cancel()) {
                    Utils.debug("CameraHandler command add to queue");
                    commandsQueue.add(command);
                } else {
                    Utils.debug("CameraHandler run command");
                    command.doCommand();
                }

            } else {
                Utils.debug("CameraHandler run command");
                command.doCommand();
            }

        }
    }

    /**
     * Called when a start or stop finishes; runs the waiting command, if any, on the finishing
     * thread while the queue lock is held.
     */
    private void doNextCommand() {
        synchronized (commandsQueue) {
            if (commandsQueue.size() > 0) {
                commandsQueue.remove(0).doCommand();
            }
        }
    }

    /**
     * Fires 5 s after delayStopCamera unless cancelled through delay_stop_camera, and then queues
     * a normal stop.
     */
    @Background(delay = 5000, id = "delay_stop_camera")
    void stopCameraAfter5s() {
        Utils.debug("CameraHandler doStopCamera");
        stopCamera(null);
    }

    public void resetBlurFrame() {
        blurFrame.data = new byte[0];
    }

    @Override
    public void cancelStopCamera() {
        Utils.debug("CameraHandler cancelStopCamera");
        BackgroundExecutor.cancelAll("delay_stop_camera", true);
    }

    /**
     * Compares the package of the top task's root activity with this app's package; a different
     * package means the app is not in front.
     */
    private boolean isSendtoBackground() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        return !tasks.get(0).baseActivity.getPackageName().equals(context.getPackageName());
    }

    @Override
    public void handleVideoPause() {


        // Already in the background: stop now. Otherwise it queues a 5 s delayed stop and checks
        // the foreground every 100 ms, up to ten times, so it can stop earlier if the app leaves.
        if (isSendtoBackground()) {
            Utils.debug("CameraHandler handleVideoPause isAppForground false");
            stopCamera(null);

        }


        else {
            Utils.debug("CameraHandler handleVideoPause isAppForground true");
            checkFroegroundCount = 0;
            handleVideoPauseDelay();
            delayStopCamera();
        }
    }

    private int checkFroegroundCount = 0;

    /**
     * Each run is scheduled 100 ms after the last and increments the counter; checking ends when
     * the counter reaches 10, about one second after the pause. Leaving the foreground cancels the
     * pending delayed stop and stops the camera at once.
     */
    @Background(delay = 100)
    void handleVideoPauseDelay() {

        checkFroegroundCount ++;

        if (!Utils.isAppForground(mApp)) {
            Utils.debug("CameraHandler handleVideoPauseDelay isAppForground false");
            BackgroundExecutor.cancelAll("delay_stop_camera", true);
            stopCamera(null);
        } else {
            Utils.debug("CameraHandler handleVideoPauseDelay isAppForground true");
            if(checkFroegroundCount < 10)
                 handleVideoPauseDelay();
        }
    }


    @Override
    public void startCall() {
        calling = true;
        // Starts the decode loop; calling keeps it rescheduling until stopCall.
        runDecode();
    }

    @Override
    public void stopCall() {
        calling = false;
        // Cancels the scheduled decode pass with interruption allowed, so a pass blocked in take
        // gets null and does not reschedule.
        BackgroundExecutor.cancelAll("decode_mission", true);
    }


    /**
     * One decode pass: it blocks for a frame, sends it to camera and codec listeners, then puts
     * its buffer back in the pool. While calling is true, each pass schedules the next one 20 ms
     * later.
     */
    @Background(delay = 20, id = "decode_mission")
    void runDecode() {

        VoipImage image = null;
        try {
            image = decodedImageBlockingQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (image != null) {

            ICameraVoipDataCallback[] listeners = getListeners();
            for (ICameraVoipDataCallback listener : listeners) {
                listener.onVoipDecodedDataCallback(image);
            }
            HWCodecService.HWCodecServiceCallback[] codecListeners = getCodecListeners();
            if (codecListeners.length > 0) {
                HWVideoCodec.HWDecodeOut frame = toDecodeOut(image);
                for (HWCodecService.HWCodecServiceCallback listener : codecListeners) {
                    listener.onVideoDecodeData(frame);
                }
            }
            // From here decodedImage may refill this buffer, so a listener must not keep it.
            cacheAVoipImage(image);
        }

        if (calling)
            runDecode();

    }

    private Handler mPreviewHandler = null;
    private HandlerThread mPreviewThread = null;

    /**
     * Preview frames are dispatched on this thread through mPreviewHandler.
     */
    private void startPreivewThread() {
        mPreviewThread = new HandlerThread("PreviewThread");
        mPreviewThread.setPriority(Thread.MAX_PRIORITY);
        mPreviewThread.start();
        mPreviewHandler = new Handler(mPreviewThread.getLooper());
    }

    private void stopPreviewThread() {
        mPreviewThread.quit();
        mPreviewThread = null;
    }

    private Handler mDecoderHandler = null;
    private HandlerThread mDecoderThread = null;

    private void startDecodeThread() {
        mDecoderThread = new HandlerThread("DecodedThread");
        mDecoderThread.setPriority(Thread.MAX_PRIORITY);
        mDecoderThread.start();
        mDecoderHandler = new Handler(mDecoderThread.getLooper());
    }

    private void stopDecodeThread() {
        mDecoderThread.quit();
        mDecoderThread = null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isRunning() {
        return cameraStatus.equals(CameraStatus.running) || cameraStatus.equals(CameraStatus.delayStopping) || cameraStatus.equals(CameraStatus.starting);
    }

    /**
     * In these states a new command must get the running one to cancel or else wait; running,
     * pause and stopped let a command run at once.
     */
    private boolean isCameraOperating() {

        Utils.debug("CameraHandler status:" + cameraStatus);
        return cameraStatus == CameraStatus.starting || cameraStatus == CameraStatus.stopping||cameraStatus == CameraStatus.delayStopping;

    }


    public CameraStatus getCameraStatus() {
        return cameraStatus;
    }

    /**
     * Bypasses the command queue; the value decides isCameraOperating for the next command.
     */
    public void setCameraStatus(CameraStatus cameraStatus) {
        this.cameraStatus = cameraStatus;
    }


    /**
     * The pool is cleared only outside a call, because the decode loop puts buffers back into it
     * during a call.
     */
    @Override
    public void clearVoipImageCache() {
        if(!calling){
            synchronized (decodeImageList) {
                decodeImageList.clear();
            }
        }
    }

    /**
     * Delay before MSG_START_BLUR fires after a page pause.
     */
    private static final int PAGE_PAUSE_STOP_DELAY = 5000;

    private static final int BLUR_ANIMATION_RADIUS = 15;

    private static final int BLUR_ANIMATION_DURATION = 500;

    /**
     * Last values set through setFaceBeautyColor and setFaceBeautyLight; -1 until set, then read
     * from the config.
     */
    private int faceBeautyColor = -1;

    /**
     * Same rule as faceBeautyColor but for light, except setFaceBeautyColor treats any negative
     * light value as unset.
     */
    private int faceBeautyLight = -1;

    /**
     * Used to post blur animations to the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void startCamera(Map<String, String> map, boolean enableVideoEncoder) {
        // Always passes true for immediately.
        startCamera(map, enableVideoEncoder, true);
    }

    @Override
    public void addListenser(HWCodecService.HWCodecServiceCallback callback) {
        synchronized (listCodecListeners) {
            if (!listCodecListeners.contains(callback))
                listCodecListeners.add(callback);
        }
    }

    @Override
    public void removeListener(HWCodecService.HWCodecServiceCallback callback) {
        synchronized (listCodecListeners) {
            listCodecListeners.remove(callback);
        }
    }

    private HWCodecService.HWCodecServiceCallback[] getCodecListeners() {
        synchronized (listCodecListeners) {
            return listCodecListeners.toArray(new HWCodecService.HWCodecServiceCallback[0]);
        }
    }

    /**
     * The engine frame in the codec service's form. The buffer is shared, not copied, so a
     * listener that keeps the frame must copy it.
     */
    private HWVideoCodec.HWDecodeOut toDecodeOut(VoipImage image) {
        // camPosition is 1 for the front camera and 0 otherwise; null data gives a buf_len of 0.
        HWVideoCodec.HWDecodeOut out = new HWVideoCodec.HWDecodeOut();
        out.buf = image.data;
        out.buf_len = image.data == null ? 0 : image.data.length;
        out.w = image.width;
        out.h = image.height;
        out.direction = image.rotation;
        out.camPosition = image.isFrontCamera ? 1 : 0;
        return out;
    }

    /**
     * The engine encodes by itself while a call runs, so the parameters only switch encoding on
     * (non-null) or off (null) for the next start. The callback hears success at once.
     */
    @Override
    public void resetVideoEncoder(Map<String, String> params, HWOnComplete callback) {
        isEnableVideoEncode = params != null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void setFaceBeautyColor(int colorValue) {
        faceBeautyColor = colorValue;
        // Example: setFaceBeautyColor(30) before any light was set sends color 30 with the config
        // light level.
        int light = faceBeautyLight >= 0 ? faceBeautyLight : config.getFaceLightLevel();
        setFaceBeautyColorAndLight(colorValue, light);
    }

    @Override
    public void setFaceBeautyLight(int lightValue) {
        faceBeautyLight = lightValue;
        int color = faceBeautyColor != -1 ? faceBeautyColor : config.getColorLevel();
        setFaceBeautyColorAndLight(color, lightValue);
    }

    /**
     * Runs on the main thread: the blur radius of the preview goes from its current value (at
     * least 15) to 0 in half a second.
     */
    @Override
    public void animateVideoBlur(final Animator.AnimatorListener listener) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofInt(Math.max(blur, BLUR_ANIMATION_RADIUS), 0);
                animator.setDuration(BLUR_ANIMATION_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each update changes the radius that the preview thread reads for its
                        // next frame; at 0, onVideoPreviewYuv frees the blur buffer.
                        blur = (Integer) animation.getAnimatedValue();
                    }
                });
                if (listener != null) {
                    animator.addListener(listener);
                }
                animator.start();
            }
        });
    }

    @Override
    public void closeGaussBlur() {
        // Turns blur off at once, without animation, and frees the buffer.
        blur = 0;
        resetBlurFrame();
    }

    @Override
    public void removeDelayBlurMessage() {
        // Cancels a pending page-pause stop but leaves the 5 s delayed stop alone.
        mHander.removeMessages(MSG_START_BLUR);
    }

    /**
     * MSG_START_BLUR turns beauty off and stops the camera when it comes due.
     */
    @Override
    public void handlePagePause() {
        // Removing first keeps a single message pending, so the 5 s countdown restarts from the
        // latest pause.
        mHander.removeMessages(MSG_START_BLUR);
        mHander.sendEmptyMessageDelayed(MSG_START_BLUR, PAGE_PAUSE_STOP_DELAY);
    }

    @Override
    public void handlePageResume() {
        // Resuming clears both stop timers: the page-pause message and delay_stop_camera.
        removeDelayBlurMessage();
        cancelStopCamera();
    }
}
