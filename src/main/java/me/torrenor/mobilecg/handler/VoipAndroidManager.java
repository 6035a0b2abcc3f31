/*
 * Wraps one native VoIP engine instance (VoipAndroid) and its camera capture behind the
 * IVoipAndroidManager interface, so calls, camera preview, MP3 and effect playback, and audio and
 * video messages all go through one object. initVoip must run first: it builds the engine from an
 * optional JSON config, attaches a 1x1 overlay view for the preview and creates the capture once;
 * almost every other method does nothing (or returns 0, -1 or null) while the engine is still
 * null. Recording audio or video messages locks shared devices from DeviceFactory, and the
 * matching stop call unlocks them. Video-message playback with sound is tracked by a synchronized
 * counter, the latest player callback and the last played path; stop methods use these to send a
 * finish notification with code 0 so the UI can reset.
 */
package me.torrenor.mobilecg.handler;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils;
import me.torrenor.mobilecg.util.BeautyThinUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAudioMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IBeautyThinUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipConfig;
import me.torrenor.voip.VoipImage;
import me.torrenor.voip.VoipStatistics;
import me.torrenor.voip.VoipVideoCapture;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope gives the app one shared instance, so the engine, preview view and playback
 * counters below are shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VoipAndroidManager implements IVoipAndroidManager {

    /**
     * Recording mode that recordAudioMessage passes to the engine's startRecordingAudioMessage.
     */
    private static final int RECORD_AUDIO_WITH_OLD_VERSION = 0;

    private static final int RECORD_AUDIO_WITH_AAC = 2;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @App
    MainApp app;

    @Bean(AudioMessagePlayUtils.class)
    IAudioMessagePlayUtils audioMessagePlayUtils;

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(BeautyThinUtils.class)
    IBeautyThinUtils beautyThinUtils;

    /**
     * Defaults to 2 and is replaced by the config's CPU capacity whenever a JSON config is built;
     * it is written into that JSON as "cpu_level".
     */
    private int cpuLevel = 2;

    /**
     * Null until the first initVoip call; the null checks in the wrapper methods depend on this.
     */
    private VoipAndroid voip = null;

    /**
     * Set by holdVideoPipeline; resumeVideoPipeline acts only once this is true.
     */
    private boolean isNeedResume = false;

    /**
     * Built when the bean is constructed, so it is bound to the Looper of the constructing thread;
     * the engine receives it in its constructor.
     */
    private Handler handler = new Handler();

    @Bean(FileUtils.class)
    IFile fileUtils;

    /**
     * Created once in setUpVoip from the engine's video size; preview, camera switching, face
     * lift, pause and resume all go through it.
     */
    private VoipVideoCapture voipVideoCapture = null;

    /**
     * Overlay view that initVoip adds to the WindowManager; the capture draws its preview into it
     * on every start.
     */
    private RelativeLayout previewView;

    /**
     * Screen height divided by width in fixed point scaled by 1024, computed in setUpVoip and
     * later reused by setLocalVideo.
     */
    private int aspect;

    /**
     * Callback of the audio message being played, kept so stopPlayingAudioMessage can send it a
     * finish notification.
     */
    private VoipAndroid.AudioMsgPlayerCallback audioCallback;

    /**
     * Callback of the latest video message started with sound; reads and writes go through the
     * synchronized getter and setter.
     */
    private VoipAndroid.VideoMsgPlayerCallback videoMsgPlayerCallback;

    /**
     * Number of video messages started with sound that have not been cleared yet; it never goes
     * below zero.
     */
    private int audioPlayInVideoMessageCount = 0;

    /**
     * True between startRecordingVideoMessage and stopRecordingVideoMessage; isRecordingShortVideo
     * reports it.
     */
    private boolean isRecordingShrotVideo = false;

    /**
     * Path of the last video message started with sound, used by the no-argument stop,
     * stopAllPlayingVideoMessage and startPlayingAudioMessage.
     */
    private String playingVideoFile;

    @SystemService
    WindowManager windowManager;


    @AfterInject
    void afterInject() {
        if (voipVideoCapture != null) {
            voipVideoCapture.setFaceLift(beautyThinUtils.getThinPercent());
        }
    }

    /**
     * Builds the engine only once; later calls are ignored even when they pass a different config.
     * An empty or null value gives the engine a null config; otherwise the string is parsed as
     * JSON and "cpu_level" is set before the engine is built.
     */
    @Override
    public void initVoip(String thirdConfigValue) {
        if (voip == null) {
            if (TextUtils.isEmpty(thirdConfigValue)) {
                voip = new VoipAndroid(handler, app.getApplicationContext(), null);
            } else if (TextUtils.isEmpty(thirdConfigValue)) {
                voip = new VoipAndroid(handler, app.getApplicationContext(), null);
            } else {
                // Parsing a string that is not JSON throws here, before any engine exists, so voip
                // stays null.
                JSONObject jsonObject = JSONObject.parseObject(thirdConfigValue);
                if (config == null) {
                    // With no config bean the level falls back to 2; otherwise the config's CPU
                    // capacity wins.
                    cpuLevel = 2;
                } else
                    cpuLevel = config.getCpuCapacity();
                Utils.debugFormat("VoipAndroidManager cpuLevel %d", cpuLevel);
                jsonObject.put("cpu_level", cpuLevel);
                voip = new VoipAndroid(handler, app.getApplicationContext(), jsonObject);
            }
            VoipAndroid.setLogLevel(3);

            // 1x1 overlay window that hosts the camera preview
            previewView = new RelativeLayout(app.getApplicationContext());
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            wmParams.format = PixelFormat.RGBA_8888;
            // OR keeps whatever flags the new LayoutParams already holds and only adds
            // not-focusable, so the overlay does not take key focus away from other windows.
            wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.width = 1;
            wmParams.height = 1;
            // The view has to be attached before setUpVoip, because preview starts later draw into
            // this same view.
            windowManager.addView(previewView, wmParams);


            // Needs the engine built above, since it reads the engine's config for the capture
            // size.
            setUpVoip(previewView);
        }
    }

    /**
     * Runs the one-time capture setup: capture size from the engine config, face-lift level,
     * screen aspect, engine init with CPU capacity, and a default audio message limit of 60.
     */
    private void setUpVoip(RelativeLayout previewView) {

        if (voipVideoCapture == null) {
            int width = voip.getConfig().videoWidth;
            int height = voip.getConfig().videoHeight;
            // A zero size from the engine config becomes 1, so the capture never gets a zero width
            // or height; for example 0x480 turns into 1x480.
            width = width == 0 ? 1 : width;
            height = height == 0 ? 1 : height;
            voipVideoCapture = new VoipVideoCapture(voip, new VoipVideoCapture.CaptureParam(width, height));
            voipVideoCapture.setFaceLift(beautyThinUtils.getThinPercent());
            // Integer math in 1024ths: a 1080x1920 screen gives 1920 * 1024 / 1080 = 1820 (1820.44
            // truncated); a screen width of 0 would throw here.
            aspect = config.getScreenHeight() * 1024 / config.getScreenWidth();
            Utils.debugFormat("VoipAndroidManager setUpVoip cpu level %d", config.getCpuCapacity());
            // The engine is initialized with the capture object, so the capture has to exist
            // before this call.
            voip.init(config.getCpuCapacity(), voipVideoCapture, aspect);
            voip.setAudioMessageMaxDuration(60);
        }
    }

    /**
     * Returns -1 when no capture exists; otherwise it returns the capture's own start result,
     * using the engine config and the overlay view.
     */
    @Override
    public int startPreview(boolean isFrontCamera) {
        Utils.debug("VoipAndroidManager startPreview");
        if (voipVideoCapture != null) {
            Utils.debug("Camera startPreview " + isFrontCamera);
            int error = voipVideoCapture.start(isFrontCamera, voip.getConfig(), previewView);
            return error;
        } else
            return -1;
    }

    /**
     * The callback runs only when a capture exists; with no capture it is never called, so callers
     * should not wait on it.
     */
    @Override
    public void stopPreview(final VoipComplete callback) {
        Utils.debug("VoipAndroidManager stopPreview");
        if (voipVideoCapture != null) {
            voipVideoCapture.stop();
            if (callback != null)
                callback.onComplete();
        }
    }

    /**
     * Switches cameras by stopping and starting again with the requested facing; returns 0 unless
     * a capture is missing (-1) or the restart reports an error.
     */
    @Override
    public int switchCameraFrontBack(boolean isSwitchFront) {
        Utils.debug("VoipAndroidManager switchCameraFrontBack");
        int error = 0;
        if (voipVideoCapture != null) {
            voipVideoCapture.stop();
            error = voipVideoCapture.start(isSwitchFront, voip.getConfig(), previewView);
        } else
            error = -1;
        return error;
    }


    /**
     * The path is passed both as a file Uri and as the plain string next to it.
     */
    @Override
    public void playMp3File(String mp3File, boolean playMute, boolean loop, boolean playOnTop) {
        Utils.debugFormat("VoipAndroidManager playMp3File:%s", mp3File);
        if (voip != null) {
            voip.playMp3File(null, Uri.fromFile(new File(mp3File)), mp3File, playMute, loop, playOnTop, false, false);
        }
    }

    @Override
    public void stopAllMp3Files() {
        Utils.debug("VoipAndroidManager stopAllMp3Files");
        if (voip != null) {
            voip.stopAllMp3Files();
        }
    }

    @Override
    public void stopMp3File(String mp3FileName) {
        Utils.debug("VoipAndroidManager stopMp3File");
        if (voip != null) {
            voip.stopMp3File(mp3FileName);
        }
    }

    /**
     * Plays only when the "audio_play" device reports itself available, the same device that
     * message recording locks; the raw resource is first copied to a cache file, since the engine
     * plays from a file path.
     */
    @Override
    public void playMp3File(int resId, boolean playMute, boolean loop, boolean playOnTop, VoipAndroid.MP3_TYPE type) {
        if (DeviceFactory.getDevice("audio_play").available()) {
            String fileName = createTempFile(resId);
            Utils.debug("VoipAndroidManager playMp3File " + fileName);
            if (voip != null) {
                voip.playMp3File(null, Uri.fromFile(new File(fileName)), fileName, playMute, loop, playOnTop, false, false, type);
            }
        }
    }


    /**
     * Unlike playMp3File, this has no device availability check, and the resource is copied to the
     * cache even when the engine is null.
     */
    @Override
    public void playAudioEffect(int resId, boolean playMute, boolean loop, boolean playOnTop, float volume) {
        String fileName = createTempFile(resId);
        Utils.debug("VoipAndroidManager playAudioEffect " + fileName);
        if (voip != null) {
            voip.playAudioEffect(fileName, playMute, loop, playOnTop, volume);
        }
    }

    @Override
    public void playAudioEffect(String filename, boolean playMute, boolean loop, boolean playOnTop, float volume) {
        Utils.debug("VoipAndroidManager playAudioEffect " + filename);
        if (voip != null) {
            voip.playAudioEffect(filename, playMute, loop, playOnTop, volume);
        }
    }

    @Override
    public void relaseAudioEffect() {
        Utils.debug("VoipAndroidManager relaseAudioEffect ");
        if (voip != null) {
            voip.releaseAudioEffect();
        }
    }

    /**
     * Builds the cache path from the resource name without copying anything, then asks the engine
     * to stop that name.
     */
    @Override
    public void stopMp3File(int resId) {
        Utils.debug("VoipAndroidManager stopMp3File");
        if (voip != null) {
            voip.stopMp3File(getFileInCacheFolder(resId));
        }
    }

    @Override
    public void pauseMp3() {
        Utils.debug("VoipAndroidManager pauseMp3");
        if (voip != null) {
            voip.pauseMp3();
        }
    }

    @Override
    public void resumeMp3() {
        Utils.debug("VoipAndroidManager resumeMp3");
        if (voip != null) {
            voip.resumeMp3();
        }
    }

    @Override
    public void gaussBlurImage(final VoipImage image, final int radius) {
        Utils.debug("VoipAndroidManager gaussBlurImage");
        if (voip != null) {
            voip.gaussBlurImage(image, radius);
        }
    }

    /* copies a raw resource into the cache folder, reusing an existing copy */
    private String createTempFile(int resId) {
        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            file = new File(getFileInCacheFolder(resId));
            // A cached copy is reused once it exists; its content is not compared with the
            // resource.
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            // The boolean result is ignored; opening the FileOutputStream below creates or
            // truncates the file in any case.
            file.createNewFile();
            is = app.getResources().openRawResource(resId);

            fos = new FileOutputStream(file);
            byte[] buf = new byte[128];
            int numread = 0;
            // Copies in 128-byte chunks until read returns -1 at end of stream.
            while ((numread = is.read(buf)) > 0) {
                fos.write(buf, 0, numread);
            }
        } catch (Exception ex) {
            // On any failure the path is still returned. The partial copy is deleted, so the file
            // there is missing and a later call copies the resource again.
            ex.printStackTrace();
            file.delete();
            return file.getAbsolutePath();
        } finally {
            // Also runs after the early return above, when both streams are still null and nothing
            // is closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return file.getAbsolutePath();
    }

    /**
     * getResourceName returns "package:type/entry", and substring keeps the slash: "pkg:raw/ring"
     * gives "/ring", so the result is the cache dir, a separator, "/ring" and ".dat". A name
     * without "/" would make substring(-1) throw.
     */
    private String getFileInCacheFolder(int resId) {
        String name = app.getApplicationContext().getResources().getResourceName(resId);
        name = name.substring(name.lastIndexOf("/"));
        return app.getCacheDir().getAbsolutePath() + File.separator + name + ".dat";
    }

    @Override
    public void disableAudioIO() {
        Utils.debug("VoipAndroidManager disableAudioIO");
        if (voip != null) {
            voip.disableAudioIO();
        }
    }

    /**
     * With stopFirst true the engine's audio IO is disabled and then enabled again, which restarts
     * it instead of only turning it on.
     */
    @Override
    public void enableAudioIO(boolean stopFirst) {
        Utils.debug("VoipAndroidManager enableAudioIO");
        if (voip != null) {
            if (stopFirst)
                voip.disableAudioIO();
            voip.enableAudioIO();
        }
    }

    /**
     * Sends the start event and locks "audio_play", "audio_record" and "viberate" before the
     * engine records; stopRecordingAudioMessage releases the same three. Nothing happens, not even
     * the event, while the engine is null.
     */
    @Override
    public void recordAudioMessage(String fileName, VoipAndroid.AudioMsgRecorderCallback callback) {
        Utils.debug("VoipAndroidManager recordAudioMessage");
        if (voip != null) {
            eventSender.sendRecordAudioStart();
            DeviceFactory.getDevice("audio_play").lock();
            DeviceFactory.getDevice("audio_record").lock();
            DeviceFactory.getDevice("viberate").lock();
            voip.startRecordingAudioMessage(fileName, RECORD_AUDIO_WITH_OLD_VERSION, callback);
        }
    }

    /**
     * Unlocks the three devices in the same order they were locked, before telling the engine to
     * stop.
     */
    @Override
    public void stopRecordingAudioMessage() {
        Utils.debug("VoipAndroidManager stopRecordingAudioMessage");
        if (voip != null) {
            eventSender.sendRecordAudioStop();
            DeviceFactory.getDevice("audio_play").unlock();
            DeviceFactory.getDevice("audio_record").unlock();
            DeviceFactory.getDevice("viberate").unlock();
            voip.stopRecordingAudioMessage();
        }
    }

    /**
     * Stores the callback first, then stops any video message that plays with sound (clearing its
     * resources) so the two audio sources do not overlap, and plays through the earpiece unless
     * the config selects loudspeaker.
     */
    @Override
    public void startPlayingAudioMessage(String fileName, VoipAndroid.AudioMsgPlayerCallback callback) {
        Utils.debug("VoipAndroidManager1 startPlayingAudioMessage speaker: " + isUseEarpiece());
        audioCallback = callback;
        VoipAndroid.VideoMsgPlayerCallback videoMsgPlayerCallback = getVideoMsgPlayerCallback();
        if (videoMsgPlayerCallback != null && !TextUtils.isEmpty(playingVideoFile)) {
            stopPlayingVideoMessage(playingVideoFile, true, true, videoMsgPlayerCallback);
        }
        if (voip != null) {
            eventSender.sendAudioPlayStart();
            voip.startPlayingAudioMessage(null, fileName, callback, isUseEarpiece());
        }
    }

    /**
     * With needReleaseUI the stored callback gets a notification with code 0 so the UI can leave
     * its playing state; the stored callback is cleared in every case, even while the engine is
     * null.
     */
    @Override
    public void stopPlayingAudioMessage(boolean needReleaseUI) {
        Utils.debug("VoipAndroidManager stopPlayingAudioMessage");
        if (voip != null) {
            voip.stopPlayingAudioMessage();
        }

        if (needReleaseUI && audioCallback != null) {
            audioCallback.audioMsgPlayerNotify(0);
        }
        audioCallback = null;
    }

    /**
     * Returns 0 while the engine is not built.
     */
    @Override
    public int getAudioMessageDuration(String audioMessageFilePath) {
        Utils.debug("VoipAndroidManager getAudioMessageDuration");
        return voip != null ? voip.getAudioMessageDuration(audioMessageFilePath) : 0;
    }

    @Override
    public int getVideoMessageDuration(String videoMessageFilePath) {
        return voip != null ? voip.getVideoMessageDuration(videoMessageFilePath) : 0;
    }

    /**
     * AndroidAnnotations runs this on the UI thread, posting it if called from elsewhere. The
     * order is call setup, then the audio pipeline, then the video pipeline; the video parameter
     * gets the inverse of isVideoEnable.
     */
    @UiThread
    @Override
    public void startCall(boolean isGameMode, boolean isVideoEnable, int recommendBitrate, String audioSocketAddressables, String videoSocketAddressables) {
        Utils.debug("VoipAndroidManager startCall");
        if (voip != null) {
            voip.startCall("", audioSocketAddressables, videoSocketAddressables, 0, "", false);
            voip.startAudioPipeline(null, new VoipAndroid.AudioParameter(16000, isGameMode, false), false);
            voip.startVideoPipeline(new VoipAndroid.VideoParameter(recommendBitrate, !isVideoEnable), null);
        }
    }

    /**
     * Same order as startCall, but the call is named "group" and carries sharedkey, and the audio
     * parameter gets the inverse of isAudioEnable.
     */
    @Override
    public void startGroupVideoCall(boolean isGameMode, boolean isVideoEnable, boolean isAudioEnable, int recommendBitrate, String groupName, int sharedkey, String audioSocketAddressables, String videoSocketAddressables) {
        Utils.debug("VoipAndroidManager startGroupVideoCall");
        if (voip != null) {
            voip.startCall("group", audioSocketAddressables, videoSocketAddressables, sharedkey, "", false);
            voip.startAudioPipeline(null, new VoipAndroid.AudioParameter(16000, isGameMode, !isAudioEnable), false);
            voip.startVideoPipeline(new VoipAndroid.VideoParameter(recommendBitrate, !isVideoEnable), null);
        }
    }

    /**
     * Clears receive-only for both video and audio, so a watcher in a group call starts sending
     * too.
     */
    @Override
    public void changeWatcherToActorInGroupVideo() {
        setVideoRecvOnly(false);
        setAudioRecvOnly(false);
    }

    /**
     * Sets the same receive-only value for video and audio together.
     */
    @Override
    public void setReceiveOnly(boolean recvOnly) {
        setVideoRecvOnly(recvOnly);
        setAudioRecvOnly(recvOnly);
    }

    private void setVideoRecvOnly(boolean recvOnly) {
        Utils.debug("CallService setVideoRecvOnly " + recvOnly);
        if (voip != null) {
            voip.setVideoRecvOnly(recvOnly);
        }
    }

    private void setAudioRecvOnly(boolean recvOnly) {
        Utils.debug("CallService setAudioRecvOnly " + recvOnly);
        if (voip != null) {
            voip.setAudioRecvOnly(recvOnly);
        }
    }

    private int getMinBitrate() {
        String value = PreferenceManager.getDefaultSharedPreferences(app).getString("key_bitrate_low", "32");
        int ret = 32;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return ret;
    }

    private int getMaxBitrate() {
        String value = PreferenceManager.getDefaultSharedPreferences(app).getString("key_bitrate_high", "512");
        int ret = 32;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return ret;
    }

    @Override
    public void stopCall() {
        Utils.debug("VoipAndroidManager stopCall");
        if (voip != null) {
            voip.stopCall();
        }
    }

    /**
     * Sends the string to the engine's setQosParam, the same call setQosParam below makes.
     */
    @Override
    public void setQosParamter(String paramter) {
        Utils.debug("VoipAndroidManager seqQosParamter:" + paramter);
        if (voip != null) {
            voip.setQosParam(paramter);
        }
    }

    /**
     * The flag is set only when the engine exists, so resumeVideoPipeline stays a no-op if nothing
     * was held.
     */
    @Override
    public void holdVideoPipeline() {
        Utils.debug("VoipAndroidManager holdVideoPipeline");
        if (voip != null) {
            voip.holdVideoPipeline();
            isNeedResume = true;
        }
    }

    @Override
    public void resumeVideoPipeline() {
        Utils.debug("VoipAndroidManager resumeVideoPipeline");
        if (voip != null && isNeedResume) {
            voip.resumeVideoPipeline();
        }
    }

    @Override
    public void setUseEarpiece(boolean useEarpiece) {
        Utils.debug("VoipAndroidManager setUseEarpiece");
        if (voip != null) {
            voip.setUseEarpiece(useEarpiece);
        }
    }

    @Override
    public void registerAudioCallback(VoipAndroid.AudioCallback callback) {
        Utils.debug("VoipAndroidManager registerAudioCallback");
        if (voip != null) {
            voip.registerAudioCallback(callback);
        }
    }

    @Override
    public void registerVideoCallback(VoipAndroid.VideoCallback callback) {
        Utils.debug("VoipAndroidManager registerVideoCallback");
        if (voip != null) {
            voip.registerVideoCallback(callback);
        }
    }


    @Override
    public void setFaceBeautyMode(int mode) {
        Utils.debug("VoipAndroidManager setFaceBeautyMode");
        if (voip != null) {
            voip.setFaceBeautyMode(mode);
        }
    }

    @Override
    public void setFaceBeautyLightAndColor(int sharpLevel, int colorLevel) {
        Utils.debug("VoipAndroidManager setFaceBeautyLightAndColor");
        if (voip != null) {
            voip.setFaceBeautyLightAndColor(sharpLevel, colorLevel);
        }
    }

    @Override
    public void setFaceBeautyTemplateStrength(int strength) {
        Utils.debug("VoipAndroidManager setFaceBeautyTemplateStrength");
        if (voip != null) {
            voip.setFaceBeautyTemplateStrength(strength);
        }
    }

    /**
     * The incoming strength is divided by 4 with integer division before reaching the engine: 100
     * becomes 25 and 3 becomes 0.
     */
    @Override
    public void setFaceBeautyStrength(int strength) {
        Utils.debug("VoipAndroidManager setFaceBeautyStrength");
        if (voip != null) {
            voip.setFaceBeautyStrength(strength / 4);
        }
    }

    @Override
    public void setGaussBlur(boolean blur, int percentage) {
        Utils.debug("VoipAndroidManager setGaussBlur");
        if (voip != null) {
            voip.setGaussBlur(blur, percentage);
        }
    }

    @Override
    public void setBluetooth(boolean enable) {
        Utils.debug("VoipAndroidManager setBluetooth");
        if (voip != null) {
            voip.setBluetooth(enable);
        }
    }

    /**
     * Returns null while the engine is not built, so callers must handle null.
     */
    @Override
    public VoipStatistics getStatistics() {
        Utils.debug("VoipAndroidManager getStatistics");
        return voip != null ? voip.getStatistics() : null;
    }

    @Override
    public void gaussBlurImagePart(VoipImage image, int radius, int left, int top, int right, int bottom) {
        if (voip != null) {
            voip.gaussBlurImagePart(image, radius, left, top, right, bottom);
        }
    }

    /**
     * Any Throwable from the engine, including errors, is printed and turned into a null result,
     * the same result as when there is no engine.
     */
    @Override
    public Bitmap createBitmapWithVoipImage(VoipImage voipImage) {
        try {
            if (voip != null) {
                return voip.createBitmapWithVoipImage(voipImage);

            } else {
                Utils.debug("VoipAndroidManager createBitmapWithVoipImage");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setGameMode(boolean gameMode) {
        Utils.debug("VoipAndroidManager setGameMode");
        if (voip != null) {
            voip.setGameMode(gameMode);
        }
    }


    /**
     * Needs both a built engine and a non-empty string; the JSON gets the current CPU capacity as
     * "cpu_level" before the engine sees it.
     */
    @Override
    public void updateVoipConfig(String thirdConfigValue) {
        if (voip != null && !TextUtils.isEmpty(thirdConfigValue)) {
            JSONObject jsonObject = JSONObject.parseObject(thirdConfigValue);
            cpuLevel = config.getCpuCapacity();
            jsonObject.put("cpu_level", cpuLevel);
            updateVoipConfig(jsonObject);
        } else {
            Utils.debug("VoipAndroidManager updateVoipConfig but voip is null");
        }
    }

    /**
     * Pushes the JSON to the engine, then passes the engine's new video size to the capture so
     * later frames use it.
     */
    private void updateVoipConfig(JSONObject thirdConfigValue) {
        voip.updateConfig(thirdConfigValue);
        if (voipVideoCapture != null) {
            Utils.debug("VoipAndroidManager updateVoipConfig " + thirdConfigValue + "  videoAngle: " + voip.getConfig().videoAngle);
            voipVideoCapture.updateParams(new VoipVideoCapture.CaptureParam(voip.getConfig().videoWidth, voip.getConfig().videoHeight));
        }
    }

    /**
     * Reads straight from the engine, so initVoip must have run first.
     */
    @Override
    public VoipConfig getConfig() {
        return voip.getConfig();
    }

    @Override
    public void gaussBlurARGB(byte[] argbData, int pixelSize, int imageWidth, int imageHeight, int left, int top, int right, int bottom) {
        if (voip != null) {
            voip.gaussBlurARGB(argbData, pixelSize, imageWidth, imageHeight, left, top, right, bottom);
        }
    }

    @Override
    public void setQosParam(String qosParam) {
        if (voip != null) {
            voip.setQosParam(qosParam);
        }

    }

    /**
     * Reads the current thin percent from BeautyThinUtils and applies it to the capture; does
     * nothing before setUpVoip created it.
     */
    @Override
    public void updateFaceLift() {
        if (voipVideoCapture != null) {
            voipVideoCapture.setFaceLift(beautyThinUtils.getThinPercent());
            Utils.debug("ThinLevel " + beautyThinUtils.getThinPercent());
        }
    }

    /**
     * Calls straight into the capture, so setUpVoip must have created it first; pause below has
     * the same precondition.
     */
    @Override
    public void resume() {
        voipVideoCapture.resume();
    }

    @Override
    public void pause() {
        voipVideoCapture.pause();
    }

    @Override
    public void setAudioMessageMaxDuration(int seconds) {
        if (voip != null) {
            voip.setAudioMessageMaxDuration(seconds);
        }
    }

    @Override
    public void muteMicrophone() {
        if (voip != null) {
            voip.muteMicrophone();
        }
    }

    @Override
    public void unmuteMicrophone() {
        if (voip != null) {
            voip.unmuteMicrophone();
        }
    }

    @Override
    public void unmuteSpeaker() {
        if (voip != null) {
            voip.unmuteSpeaker();
        }
    }

    @Override
    public void muteSpeaker() {
        if (voip != null) {
            voip.muteSpeaker();
        }
    }

    @Override
    public void muteVoice() {
        if (voip != null) {
            voip.muteVoice();
        }
    }

    @Override
    public void unMuteVoice() {
        if (voip != null) {
            voip.unmuteVoice();
        }
    }

    /**
     * Same device locking as audio recording, followed by the engine call; the recording flag is
     * set only after the engine was asked to start.
     */
    @Override
    public void startRecordingVideoMessage(String videoMessageFilePath, VoipAndroid.VideoMsgRecorderCallback videoMsgRecorderCallback) {
        if (voip != null) {
            eventSender.sendRecordVideoStart();
            DeviceFactory.getDevice("audio_play").lock();
            DeviceFactory.getDevice("audio_record").lock();
            DeviceFactory.getDevice("viberate").lock();
            voip.startRecordingVideoMessage(videoMessageFilePath, videoMsgRecorderCallback);
            isRecordingShrotVideo = true;
        }
    }

    /**
     * Plays through the earpiece unless loudspeaker is selected. Only playback with sound changes
     * tracked state: it raises the counter, makes this callback the one stop methods notify, stops
     * the separate audio message player and remembers the path.
     */
    @Override
    public void startPlayingVideoMessage(String path, boolean playingWithSound, VoipAndroid.VideoMsgPlayerCallback callback) {
        Utils.debugFormat("##### VoipAndroidManager1 startPlayingVideoMessage audioPlayInVideoMessageCount %d, withAudio %d , speaker: %s filename: %s", audioPlayInVideoMessageCount, playingWithSound ? 1 : 0, isUseEarpiece(), path);
        if (voip != null) {
            // A null path is reported to the caller's callback at once with code -2 and never
            // reaches the engine.
            if (Utils.isNull(path)) {
                callback.videoMsgPlayerNotify(path, -2);
            } else {
                if (playingWithSound) {
                    increaseAudioPlayInVideoMessageCount();
                    setVideoMsgPlayerCallback(callback);
                    audioMessagePlayUtils.stopPlay();
                    playingVideoFile = path;
                }
                voip.startPlayingVideoMessage(null, path, playingWithSound, callback, isUseEarpiece());
            }
        }
    }

    /**
     * Sends the stop event and unlocks the devices locked by startRecordingVideoMessage, then
     * stops the engine and clears the recording flag.
     */
    @Override
    public void stopRecordingVideoMessage() {
        Utils.debug("voipandroidmanager - stopRecordingVideoMessage");
        if (voip != null) {
            eventSender.sendRecordVideoStop();
            DeviceFactory.getDevice("audio_play").unlock();
            DeviceFactory.getDevice("audio_record").unlock();
            DeviceFactory.getDevice("viberate").unlock();
            voip.stopRecordingVideoMessage();
            isRecordingShrotVideo = false;
        }
    }

    @Override
    public void setVideoMessageMaxDuration(int seconds) {
        if (voip != null) {
            voip.setVideoMessageMaxDuration(seconds);
        }
    }

    /**
     * After the engine stops, a clearing stop with tracked sound playback sends a code-0 finish to
     * the stored callback. Example: count 1 and clearResource true gives the notify, the count
     * drops to 0 and the stored callback is cleared; with clearResource false there is no notify
     * and the count stays at 1.
     */
    @Override
    public void stopPlayingVideoMessage(String path, boolean removeRecorder, boolean clearResource, VoipAndroid.VideoMsgPlayerCallback callback) {
        if (voip != null) {
            voip.stopPlayingVideoMessage(path, removeRecorder, clearResource, callback);
            VoipAndroid.VideoMsgPlayerCallback callBack = getVideoMsgPlayerCallback();
            Utils.debugFormat("###### VoipAndroidManager stopPlayingVideoMessage audioPlayInVideoMessageCount %d, stopAudio: %s filename: %s", getAudioPlayInVideoMessageCount(), clearResource, path);
            if (needMockFinishNotify(clearResource) && callBack != null) {
                Utils.debugFormat("VoipAndroidManager stopPlayingVideoMessage also stop ui");
                callBack.videoMsgPlayerNotify(path, 0);
            }
            if (clearResource && getAudioPlayInVideoMessageCount() > 0) {
                decreaseAudioPlayInVideoMessageCount();
            }

            if (getAudioPlayInVideoMessageCount() == 0) {
                setVideoMsgPlayerCallback(null);
            }
        }
    }

    /**
     * True only when resources are being cleared, at least one sound playback is counted and a
     * callback is stored.
     */
    private boolean needMockFinishNotify(boolean clearResource) {
        VoipAndroid.VideoMsgPlayerCallback callback = getVideoMsgPlayerCallback();
        return clearResource && getAudioPlayInVideoMessageCount() > 0 && callback != null;
    }

    @Override
    public void stopAllPlayingVideoMessage() {
        stopAllPlayingVideoMessage(false);
    }

    /**
     * The mock finish uses the remembered path and clears the stored callback; the counter is then
     * set to 0 whether or not a notify was sent.
     */
    @Override
    public void stopAllPlayingVideoMessage(boolean needRemoveCallback) {
        if (voip != null) {
            voip.stopAllPlayingVideoMessage(needRemoveCallback);
            Utils.debugFormat("VoipAndroidManager stopAllPlayingVideoMessage audioPlayInVideoMessageCount %d", getAudioPlayInVideoMessageCount());
            VoipAndroid.VideoMsgPlayerCallback callBack = getVideoMsgPlayerCallback();
            if (needMockFinishNotify(true) && callBack != null) {
                callBack.videoMsgPlayerNotify(playingVideoFile, 0);
                setVideoMsgPlayerCallback(null);
            }

            resetAudioPlayInVideoMessageCount();
        }
    }

    /**
     * Stops the remembered path and clears its resources; the stored callback, if any, gets the
     * finish notification through stopPlayingVideoMessage.
     */
    @Override
    public void stopPlayingVideoMessage() {
        if (voip != null) {
            if (playingVideoFile != null) {
                stopPlayingVideoMessage(playingVideoFile, true, true, null);
            }
        }
    }

    /**
     * Synchronized with the setter so a callback set on one thread is visible to readers on
     * another.
     */
    @Override
    public synchronized VoipAndroid.VideoMsgPlayerCallback getVideoMsgPlayerCallback() {
        return videoMsgPlayerCallback;
    }

    @Override
    public void restartAllPlayingVideoMessage() {
        if (voip != null) {
            voip.restartAllPlayingVideoMessage();
        }
    }

    @Override
    public void updateAudioMessageListener(VoipAndroid.AudioMsgPlayerCallback audioMsgPlayerCallback) {
        audioCallback = audioMsgPlayerCallback;
    }

    /**
     * Takes one off the counter (never below zero) and makes the given callback the one later
     * stops will notify.
     */
    @Override
    public void updateVideoMessageListener(VoipAndroid.VideoMsgPlayerCallback videoMsgPlayerCallback) {
        decreaseAudioPlayInVideoMessageCount();
        setVideoMsgPlayerCallback(videoMsgPlayerCallback);
    }

    public synchronized void setVideoMsgPlayerCallback(VoipAndroid.VideoMsgPlayerCallback callback) {
        Utils.debugFormat("##### setVideoMsgPlayerCallback: %s", callback);
        this.videoMsgPlayerCallback = callback;
    }


    private synchronized void increaseAudioPlayInVideoMessageCount() {
        audioPlayInVideoMessageCount++;
    }

    /**
     * Decrements only above zero; any other value is reset to 0.
     */
    private synchronized void decreaseAudioPlayInVideoMessageCount() {
        if (audioPlayInVideoMessageCount > 0) {
            audioPlayInVideoMessageCount--;
        } else {
            audioPlayInVideoMessageCount = 0;
        }
    }

    private synchronized int getAudioPlayInVideoMessageCount() {
        return audioPlayInVideoMessageCount;
    }

    private synchronized void resetAudioPlayInVideoMessageCount() {
        audioPlayInVideoMessageCount = 0;
    }

    @Override
    public Bitmap createBitmapWithVoipImage(VoipImage image, byte[] temp, byte[] temp2, Bitmap rgb565) {
        return voip != null ? voip.createBitmapWithVoipImage(image, temp, temp2, rgb565) : null;
    }

    @Override
    public boolean isRecordingShortVideo() {
        return isRecordingShrotVideo;
    }

    /**
     * Stops all MP3 playback and audio IO only when no call is active, so a running call keeps its
     * audio; always returns true.
     */
    @Override
    public boolean handleGoBackToDesktop() {
        if (CallState.getInstance().isIdle()) {
            stopAllMp3Files();
            disableAudioIO();
        }
        return true;
    }

    /**
     * Passes true to stopAllPlayingVideoMessage, so the engine is asked to remove its callbacks
     * too.
     */
    @Override
    public void clearAllPlayingVideo() {
        stopAllPlayingVideoMessage(true);
    }

    /**
     * Earpiece is the default: it is used whenever the config does not select loudspeaker.
     */
    private boolean isUseEarpiece() {
        return !config.isLoudSpeaker();
    }

    /**
     * A static engine call, so it works before initVoip has built an engine.
     */
    @Override
    public boolean createAvatarImageWithPicture(String faceFileDirByType, String tmpPicPath, String faceFileDirByType2, String avatarFilesPath, String exts) {
        return VoipAndroid.createAvatarImageWithPicture(faceFileDirByType, tmpPicPath, faceFileDirByType2, avatarFilesPath, exts);
    }

    /**
     * Returns -1 while the engine is not built; otherwise the engine gets the model directory from
     * the file handler together with the given model file.
     */
    @Override
    public int prepareRecordingVideoMessage(boolean isUpdate, String modelFilePath) {
        Utils.debugFormat("FaceVoipDebug prepareRecordingVideoMessage");

        if (voip != null) {
            Utils.debugFormat("AvatarTest : avatarDir:%s", modelFilePath);
            String faceFileDirByType = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL);
            return voip.prepareRecordingVideoMessage(isUpdate, faceFileDirByType, modelFilePath);
        }
        return -1;
    }

    @Override
    public void changeCallAvatar(boolean isUseAvatar,
                                 String avatarOfFileDirPath,
                                 String avatarFilePath) {
    }

    @Override
    public void changeAvatarExpression(String expressionFilePath,
                                       String exts) {
        Utils.debugFormat("FaceVoipDebug >> changeAvatarExpression: expressionDir:%s, extraData:%s", expressionFilePath, exts);
    }

    @Override
    public void changeRecordAvatar(String faceMorphFilePath,
                                   String avatarFilePath) {
        Utils.debugFormat("FaceVoipDebug changeRecordAvatar");

        if (TextUtils.isEmpty(faceMorphFilePath) || TextUtils.isEmpty(avatarFilePath)) {
            Utils.debugFormat("FaceModel >> changeRecordAvatar srcFileDir %s, avatarDir %s", faceMorphFilePath, avatarFilePath);
        } else {
            Utils.debugFormat("VoipAndroidManager changeRecordAvatar srcFileDir %s, avatarDir %s", faceMorphFilePath, avatarFilePath);
        }
    }

    @Override
    public void avatarModelCreaterInit(String avatarModelDir) {
        Utils.debugFormat("FaceVoipDebug >> avatarModelCreaterInit:%s", avatarModelDir);
    }

    @Override
    public boolean avatarModelCreaterDetectPoints(String filesPath,
                                                  int[] facePointss) {
        Utils.debugFormat("FaceVoipDebug >> avatarModelCreaterDetectPoints");
        return false;
    }

    @Override
    public void avatarModelCreaterDestory() {
        Utils.debugFormat("FaceVoipDebug >> avatarModelCreaterDestory");
    }

    @Override
    public boolean avatarModelCreaterCreateMoMan(String modelNewFilePath,
                                                 String avatarDir, String exts) {
        String modelFileDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL);
        Utils.debugFormat("FaceVoipDebug >> avatarModelCreaterCreateMoMan: templateDir:%s, modelFileDir:%s, avatarDir:%s, extraData:%s", modelNewFilePath, modelFileDir, avatarDir, exts);
        return false;
    }

    /**
     * Counterpart to prepareRecordingVideoMessage and does nothing while the engine is null.
     */
    @Override
    public void unprepareRecordingVideoMessage() {
        Utils.debugFormat("FaceVoipDebug >> unprepareRecordingVideoMessage");
        if (voip != null) {
            voip.unprepareRecordingVideoMessage();
        }
    }

    /**
     * Resets the engine's audio device using the current loudspeaker setting.
     */
    @Override
    public void resetSpecialAudioDevice() {
        if (voip != null) {
            voip.resetSpecialAudioDevice(isUseEarpiece());
        }
    }

    /**
     * Passes the aspect value computed in setUpVoip, so the local window matches the screen shape.
     */
    @Override
    public void setLocalVideo(VoipAndroid.WindowSizeLevel level) {
        Utils.debug("CallService setLocalVideo " + level);
        if (voip != null) {
            voip.setLocalWindow(level, aspect);
        }
    }

    /**
     * Unlike setLocalVideo, only the size level is passed for the remote window.
     */
    @Override
    public void setRemoteVideo(VoipAndroid.WindowSizeLevel level) {
        Utils.debug("CallService setRemoteVideo " + level);
        if (voip != null) {
            voip.setRemoteWindow(level);
        }
    }
}
