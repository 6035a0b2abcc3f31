/*
 * Singleton front end that owns one HWVideoCodec for camera capture, encoding, decoding and GL
 * rendering, and forwards audio work to the HWAudioManager singleton. Video commands that touch
 * views are posted to the preview layout's message queue. They run on the UI thread in the order
 * they were posted, and each one re-checks videoCodec when it runs. Encoder state moves from
 * uninitialised to initialised on initVideoEncoder, to encoding on startVideoEncode, and back to
 * initialised on stopVideoEncode; releaseCodec resets it. Output from the codec and the audio
 * manager arrives through the callback interfaces this class implements and is relayed to the
 * single registered HWCodecServiceCallback.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements both engine callbacks so it can sit between the engines and the app's callback;
 * getInstance registers this instance with the audio manager.
 */
public class HWCodecService implements HWVideoCodec.HWVideoEncoderCallback,
        HWAudioManager.AudioManagerCallback {
    public final static int MODE_CHAT = 0; // 纯聊天模式

    public final static int MODE_CHAT_GAME = 1; // 聊天加游戏模式

    public final static int MODE_GAME = 2; // 游戏模式

    /**
     * Negative result codes are passed to HWOnComplete.onError or HWCodecServiceCallback.onError.
     * Within this class, startVideoEncode raises -1, stopVideoEncode raises -2, and
     * stopVideoEncode raises -4 when there is no preview layout.
     */
    public final static int HCS_ERR_VIDEO_UNINIT = -1;

    public final static int HCS_ERR_VIDEO_NOT_ENCODING = -2;

    public final static int HE_ERR_CAM_NO_PREMISSION = -3;

    public final static int HE_ERR_STOP_EN_NO_PREVIEW = -4;

    public final static int HW_AUDIO_BAD_NETWORK = -5;

    public final static int HW_AUDIO_STOP_CALL = -6;

    public final static int HW_ERR_OUT_OF_MEMORY = -7;

    public final static int HW_AUDIO_DEVICE_ERROR = -8; // 设备错误

    public final static int HW_AUDIO_NO_DATA_ERROR = -9; // 设备没有数据错误

    private final static String THIS_TAG = "hw_codec_service";

    /**
     * Decoder state; decodeVideoData decodes only after initVideoDecoder has set VD_INIT.
     */
    private final static int VD_UNINIT = 0; // 尚未初始化

    private final static int VD_INIT = 1; // 初始化完毕

    /**
     * Encoder state values held in videoEncoderStatus. startVideoEncode refuses VE_UNINIT, and
     * stopVideoEncode refuses anything other than VE_ENCODING.
     */
    private final static int VE_UNINIT = 0; // 尚未初始化

    private final static int VE_INIT = 1; // 初始化完毕

    private final static int VE_ENCODING = 2; // 编码中

    public final static String HW_MEDIA_DEBUG = "HW_MEDIA_DEBUG";

    /**
     * Static and overwritten by every getInstance call, so all audio calls use the context most
     * recently passed in.
     */
    private static Context context;

    public final static int HW_FACEBEAUTY_NONE = 0; // 关闭美颜

    public final static int HW_FACEBEAUTY_CLASSIC = 1; // 经典美颜

    public final static int HW_FACEBEAUTY_WARM_YELLOW = 2; // 暖黄美颜

    public final static int HW_FACEBEAUTY_SIMPLE_ELEGANT = 3; // 简雅美琬

    public final static int HW_FACEBEAUTY_COLD_COOL = 4; // 清冷美琬
    
    public final static int HW_FACEBEAUTY_RESERVED = 5; // 保留

    /**
     * Shared by the encoder and the decoder. Whichever of initVideoEncoder or initVideoDecoder
     * runs first creates it, and releaseCodec sets it back to null.
     */
    private HWVideoCodec videoCodec;

    /**
     * Holder idiom: the JVM builds INSTANCE once, when getInstance first touches the holder class.
     */
    private static class HWCodecServiceHolder {
        private final static HWCodecService INSTANCE = new HWCodecService();
    }

    /**
     * Copied into a new HWVideoCodec only when the codec is created, so changing it later has no
     * effect on an existing codec.
     */
    private boolean renderWork = false;

    /**
     * Pushed to the codec each time an initVideoEncoder Runnable runs.
     */
    private boolean previewNeedMargin = false;

    private int videoEncoderStatus;

    private int videoDecoderStatus;

    /**
     * Only one callback is held. registerCallback replaces any earlier one, and passing null stops
     * all forwarding.
     */
    private HWCodecServiceCallback cb;

    /**
     * Set by initVideoEncoder and cleared by releaseCodec. The view methods use it only as a
     * handle for posting Runnables and do nothing while it is null.
     */
    private RelativeLayout previewLayout;

    private HWCodecService() {
        Log.d(THIS_TAG, "HWCodecService created!");
        videoEncoderStatus = VE_UNINIT;
        videoDecoderStatus = VD_UNINIT;
    }

    public static String version() {
        return HWVideoCodec.jniVersion();
    }

    /**
     * Stores the context on every call, re-registers the singleton as the audio manager's
     * callback, and fetches the ConnectivityManager only once, from the first non-null context.
     */
    public static HWCodecService getInstance(Context ctx) {
        HWCodecService.context = ctx;
        HWAudioManager.getInstance(context).setCallback(
                HWCodecServiceHolder.INSTANCE);
        if (context != null && connectivityManager == null)
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        return HWCodecServiceHolder.INSTANCE;
    }

    public void registerCallback(HWCodecServiceCallback cb) {
        this.cb = cb;
    }

    /**
     * Closes the encoder and drops the codec so the next init builds a fresh one. The state fields
     * are reset only when a codec existed, while previewLayout is always cleared, which turns the
     * posting methods into no-ops.
     */
    public void releaseCodec() {
        if (videoCodec != null) {
            videoCodec.closeEncoder();
            videoCodec = null;
            videoEncoderStatus = VE_UNINIT;
            videoDecoderStatus = VD_UNINIT;
        }
        previewLayout = null;
    }

    /**
     * Network classes returned by getNetworkType; setNetworkType uses them to pick the audio
     * bitrate.
     */
    final public static int NETWORK_UNKNOWN = 0;

    final public static int NETWORK_WIFI = 1;

    final public static int NETWORK_2G = 2;

    final public static int NETWORK_3G = 3;
    
    final public static int NETWORK_4G = 4;

    /**
     * While this is null, getNetworkType returns NETWORK_UNKNOWN.
     */
    public static ConnectivityManager connectivityManager;

    public void initVideoEncoder(final RelativeLayout preview,
            final Map<String, String> params, final HWOnComplete complete) {
        previewLayout = preview;
        if (previewLayout == null) {
            Log.e(THIS_TAG, "init video encoder preview is null");
        }
        // renderWork is read now, on the caller's thread, not later when the Runnable runs.
        final boolean tempFlag = renderWork;
        final HWCodecService callback = this;
        // Setup runs on the UI thread through the layout's queue, and completion is reported from
        // there.
        previewLayout.post(new Runnable() {

            @Override
            public void run() {
                if (videoCodec == null) {
                    videoCodec = new HWVideoCodec();
                    videoCodec.renderWork = tempFlag;
                }
                videoCodec.setPreviewNeedMargin(previewNeedMargin);
                videoCodec.setupEncoder(preview, params, callback);
                // A re-init while encoding keeps VE_ENCODING, so a later stopVideoEncode still
                // stops the codec.
                if (videoEncoderStatus != VE_ENCODING)
                    videoEncoderStatus = VE_INIT;
                Log.d(THIS_TAG, "init video encoder ok");
                if (complete != null)
                    complete.onSuccess();
            }

        });
    }

    /**
     * Posts to the same queue as initVideoEncoder, so a start issued straight after init runs
     * after the setup and sees VE_INIT.
     */
    public void startVideoEncode(final HWOnComplete complete) {
        if (previewLayout == null) {
            Log.e(THIS_TAG, "start video encoder preview is null");
        } else {
            previewLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (videoEncoderStatus == VE_UNINIT) {
                        Log.d(THIS_TAG,
                                "start video encoder failed, not inited");
                        if (complete != null)
                            complete.onError(HCS_ERR_VIDEO_UNINIT);
                    } else {
                        videoCodec.startEncode();
                        videoEncoderStatus = VE_ENCODING;
                        Log.d(THIS_TAG, "start video encoder ok");
                        if (complete != null)
                            complete.onSuccess();
                    }
                }

            });
        }
    }

    /**
     * Sets the codec's encoderWork flag directly on the caller's thread; it has no effect before a
     * codec exists.
     */
    public void activeVideoEncoder(boolean on) {
        if (videoCodec != null)
            videoCodec.encoderWork = on;
    }

    public void setRenderWork(boolean on) {
        this.renderWork = on;
    }

    /**
     * Like activeVideoEncoder, this writes a codec flag directly and is ignored until a codec
     * exists.
     */
    public void setVideoEncoderWorkForGame(boolean on) {
        if (videoCodec != null)
            videoCodec.encodeForGame = on;
    }

    /**
     * With no preview layout the error is reported at once, on the caller's thread. Otherwise the
     * state check and the stop run later, on the UI thread.
     */
    public void stopVideoEncode(final HWOnComplete complete) {
        if (previewLayout == null) {
            Log.e(THIS_TAG, "stop video encoder preview is null");
            Log.d(THIS_TAG, "stopVideoEncode callback is null? 1 "
                    + (complete == null));
            if (complete != null)
                complete.onError(HE_ERR_STOP_EN_NO_PREVIEW);
        } else {
            previewLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (videoEncoderStatus != VE_ENCODING) {
                        Log.d(THIS_TAG, "stop video encoder failed, not encoding");
                        Log.d(THIS_TAG, "stopVideoEncode callback is null? 2 "
                                + (complete == null));
                        if (complete != null)
                            complete.onError(HCS_ERR_VIDEO_NOT_ENCODING);
                    } else {
                        videoCodec.stopEncode();
                        Log.d(THIS_TAG, "stop video encoder ok");
                        Log.d(THIS_TAG, "stopVideoEncode callback is null? 3 "
                                + (complete == null));
                        // Goes back to VE_INIT, not VE_UNINIT, so startVideoEncode can restart
                        // encoding without a new init.
                        videoEncoderStatus = VE_INIT;
                        if (complete != null)
                            complete.onSuccess();
                    }
                }

            });
        }
    }

    /**
     * Relays each encoded video frame from the codec to the app callback, if one is registered.
     */
    @Override
    public void onEncodeData(HWVideoCodec.HWEncodeOut param) {
        if (cb != null)
            cb.onVideoEncodeData(param);
    }

    /**
     * Unlike the encoder setup, this runs synchronously on the calling thread and always reports
     * success.
     */
    public void initVideoDecoder(RelativeLayout layout, String spsPps,
            HWOnComplete complete) {
        if (videoCodec == null) {
            videoCodec = new HWVideoCodec();
            videoCodec.renderWork = renderWork;
        }
        videoDecoderStatus = VD_INIT;
        videoCodec.setupDecoder(layout, spsPps);
        if (complete != null)
            complete.onSuccess();
    }

    /**
     * Frames given before initVideoDecoder are dropped. A null decode result means no frame came
     * out and nothing is forwarded.
     */
    public void decodeVideoData(byte[] in, int inLen, int ms, int isIFrame) {
        // Reading cb once keeps the null check and the call on the same object, even if
        // registerCallback runs concurrently.
        HWCodecServiceCallback callback = cb;
        if (videoDecoderStatus == VD_INIT) {
            HWVideoCodec.HWDecodeOut param = videoCodec.decodeData(in, inLen,
                    ms, isIFrame);
            if (param != null) {
                if (callback != null)
                    callback.onVideoDecodeData(param);
            }
        }
    }

    @Override
    public void onAudioRecordData(HWAudioCodec2.HWEncodeOut param) {
        if (cb != null)
            cb.onAudioEncodeData(param);
    }

    @Override
    public void onAudioDecodeData(HWAudioCodec2.HWDecodeOut param) {

    }

    public void setPreviewNeedMargin(boolean need) {
        previewNeedMargin = need;
    }

    /**
     * Picks the encode bitrate from the current network before starting, so the bitrate is fixed
     * when the call starts.
     */
    public void startAudio(HWOnComplete complete) {
        setNetworkType();
        HWAudioManager.getInstance(context).startAudio();
        if (complete != null)
            complete.onSuccess();
    }

    public static void setAnotherOSInfo(String info) {
        HWAudioManager.setAnotherOSInfo(info);
    }

    public void stopAudio(HWOnComplete complete) {
        HWAudioManager.getInstance(context).stopAudio();
        if (complete != null)
            complete.onSuccess();
    }

    @Override
    public void onVideoPreviewSetCallback(RelativeLayout view) {
        if (cb != null)
            cb.onVideoPreviewSetOK(view);
    }

    @Override
    public void onVideoEncoderError(int code) {
        if (cb != null)
            cb.onError(code);
    }

    /**
     * Converts the decoded YUV frame to RGB565 in native code and copies it into a new bitmap.
     * RGB565 uses two bytes per pixel, so a 640x480 frame needs 640*480*2 = 614400 bytes.
     */
    public static Bitmap createBitmap(HWVideoCodec.HWDecodeOut param) {
        byte[] rgb565 = new byte[param.w * param.h * 2];
        HWVideoCodec.jni_yuv_to_rgb565(rgb565, param.buf, param.w, param.h);
        Bitmap bm = Bitmap.createBitmap(param.w, param.h, Bitmap.Config.RGB_565);
        ByteBuffer buf = ByteBuffer.wrap(rgb565);
        if (buf != null && bm != null)
            bm.copyPixelsFromBuffer(buf);
        else
            bm = null;
        return bm;
    }

    /**
     * The same array is passed as source and destination, so the blur overwrites data in place;
     * the native return value is passed through.
     */
    public static int gaussBlurARGB(byte[] data, int width, int height,
            int blurDegree) {
        return HWVideoCodec.jniGaussBlurARGB(data, data, width, height,
                blurDegree);
    }

    /**
     * YUV420 counterpart of gaussBlurARGB, also writing back into data.
     */
    public static int gaussBlurYUV420(byte[] data, int width, int height,
            int blurDegree) {
        return HWVideoCodec.jniGaussBlurYUV420(data, data, width, height,
                blurDegree);
    }

    /**
     * 局部模糊图像
     * 
     * @param data
     *            图像数据
     * @param width
     *            图像宽度
     * @param height
     *            图像高度
     * @param offsetX
     *            x偏移
     * @param offsetY
     *            y偏移
     * @param blurWidth
     *            模糊宽度
     * @param blurHeight
     *            模糊高度
     * @param blurDegree
     *            模糊程度
     * @return 模糊是否成功
     */
    public static int localGaussBlurARGB(byte[] data, int width, int height,
            int offsetX, int offsetY, int blurWidth, int blurHeight,
            int blurDegree) {
        // As with the full-frame blurs, data is passed as both input and output.
        return HWVideoCodec.jniLocalGaussBlurARGB(data, data, width, height,
                offsetX, offsetY, blurWidth, blurHeight, blurDegree);
    }

    public static int localGaussBlurYUV420(byte[] data, int width, int height,
            int offsetX, int offsetY, int blurWidth, int blurHeight,
            int blurDegree) {
        return HWVideoCodec.jniLocalGaussBlurYUV420(data, data, width, height,
                offsetX, offsetY, blurWidth, blurHeight, blurDegree);
    }

    /**
     * isSelf is passed to the codec unchanged. The Runnable re-checks videoCodec because
     * releaseCodec may run before the posted work does.
     */
    public void renderBitmapToGlview(final Bitmap img, final int isSelf) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.renderBitmapToGlview(img, isSelf);
                    }
                }
            });
        }
    }

    /**
     * Posted like the other view commands and skipped if the codec is gone by the time it runs.
     */
    public void stopRenderSelfBitmap() {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.stopRenderSelfBitmap();
                    }
                }
            });
        }
    }

    public void stopRenderPeerBitmap() {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.stopRenderPeerBitmap();
                    }
                }
            });
        }
    }

    /**
     * Returns null until a codec exists.
     */
    public GLSurfaceView getPlaySurfaceView() {
        GLSurfaceView glView = null;
        if (videoCodec != null) {
            glView = videoCodec.getPlaySurfaceView();
        }
        return glView;
    }

    public HWCameraPreview getCameraPreview() {
        HWCameraPreview camView = null;
        if (videoCodec != null) {
            camView = videoCodec.getCameraPreview();
        }
        return camView;
    }

    /**
     * Runs directly on the caller's thread rather than being posted.
     */
    public void cameraFocus() {
        if (videoCodec != null) {
            videoCodec.cameraFocus();
        }
    }

    /**
     * Posted so that the small-view layout change runs on the UI thread after any earlier queued
     * setup.
     */
    public void setSmallViewRect(final int width, final int height,
            final int topDis, final int rightDis) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.setSmallViewRect(width, height, topDis,
                                rightDis);
                    }
                }
            });
        }
    }

    public void switchPreviewAndPlayview() {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.switchPreviewAndPlayview();
                    }
                }
            });
        }
    }

    /**
     * Static audio-session helpers that delegate to HWAudioManager's static methods and need no
     * instance.
     */
    public static String getSDP() {
        return HWAudioManager.getSDP();
    }

    public static void setPeerSDP(String sdp) {
        HWAudioManager.setPeerSDP(sdp);
    }

    public static void SetMediaInterface(long mediaInterface) {
        HWAudioManager.SetMediaInterface(mediaInterface);
    }

    public static long getMediaListener() {
        return HWAudioManager.getMediaListener();
    }

    /**
     * Receiver the app registers for encoded and decoded media, preview events, orientation
     * queries and errors.
     */
    public interface HWCodecServiceCallback {
        public void onVideoEncodeData(HWVideoCodec.HWEncodeOut param);

        public void onVideoDecodeData(HWVideoCodec.HWDecodeOut param);

        public void onAudioEncodeData(HWAudioCodec2.HWEncodeOut param);

        public void onAudioDecodeData(HWAudioCodec2.HWDecodeOut param);

        public void onVideoPreviewSetOK(RelativeLayout view);

        public void onError(int code);

        public int onGetOrientationCallback();

        public void onVideoPreviewYuv(HWVideoCodec.HWDecodeOut param);
    }

    /**
     * Returns 0 when no callback is registered, so the codec always gets a value.
     */
    @Override
    public int onGetOrientationCallback() {
        if (cb != null)
            return cb.onGetOrientationCallback();
        else
            return 0;
    }

    /**
     * Scales the input against the camera's maximum compensation: max * exposure / 12, with
     * integer division. With max 12 and exposure 6 the camera gets 6; with max 2 it gets 12 / 12 =
     * 1.
     */
    @SuppressLint("NewApi")
    public void changeExposureValue(final int exposure) {

        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null
                            && videoCodec.getCameraPreview() != null) {
                        Camera.Parameters param = videoCodec
                                .getCameraPreview().getCamera().getParameters();
                        // Both bounds at zero mean the camera offers no exposure compensation, so
                        // the parameters are written back unchanged.
                        if (param.getMaxExposureCompensation() != 0
                                || param.getMinExposureCompensation() != 0) {
                            param.setExposureCompensation((param
                                    .getMaxExposureCompensation() * exposure) / 12);
                            Log.e(THIS_TAG, "Exposure value = "
                                    + param.getExposureCompensation());
                        }
                        videoCodec.getCameraPreview().getCamera()
                                .setParameters(param);
                    }
                }
            });
        }
    }

    /**
     * Passes the on/off flag and algorithm index to the codec on the UI thread.
     */
    public void faceBeautySwitch(final boolean setOn, final int fbAlgorithm) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.faceBeautySwitch(setOn, fbAlgorithm);
                    }
                }
            });
        }
    }

    public void faceBeautySetEpo(final int epo) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.faceBeautySetEpo(epo);
                    }
                }
            });
        }
    }

    public void faceBeautySetLightAndColor(final int light, final int color) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.faceBeautySetLightAndColor(light, color);
                    }
                }
            });
        }
    }

    public void setGaussBlurParms(final boolean enableBlur,
            final int blurDegree) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.setGaussBlurParms(enableBlur, blurDegree);
                    }
                }
            });
        }
    }

    /**
     * Strength is scaled by four into the same epo setting that faceBeautySetEpo uses; for
     * example, strength 5 becomes 20.
     */
    public void faceBeautySetStrength(final int facebeauty_strength) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.faceBeautySetEpo(facebeauty_strength * 4);
                    }
                }
            });
        }
    }

    public void faceBeautySetTemplateIndex(final int template_index) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec.faceBeautySetTemplateIndex(template_index);
                    }
                }
            });
        }
    }

    public void faceBeautySetTemplateStrength(final int template_strength) {
        if (previewLayout != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCodec != null) {
                        videoCodec
                                .faceBeautySetTemplateStrength(template_strength);
                    }
                }
            });
        }
    }

    @Override
    public void onVideoPreviewYuv(HWVideoCodec.HWDecodeOut param) {
        if (cb != null) {
            cb.onVideoPreviewYuv(param);
        }
    }

    /**
     * Called directly rather than posted, unlike the other view methods.
     */
    public void setGLViewPortAnim(boolean swap, int left, int top,
            int duration, HWGLRender.ViewportChangeListener listener) {
        if (videoCodec != null) {
            videoCodec.setGLViewPortAnim(swap, left, top, duration, listener);
        }
    }

    /**
     * Logged and then relayed; onVideoEncoderError relays without logging.
     */
    @Override
    public void onError(int code) {
        Log.e(THIS_TAG, "onError code : " + code);
        if (cb != null)
            cb.onError(code);
    }

    public LinkedHashMap<String, String> getAudioStatistics() {
        return HWAudioManager.getInstance(context).getStatistics();
    }

    /**
     * Same stop as stopAudio, but without a completion object and with log lines around it.
     */
    public void crashReleaseAudio() {
        Log.d(THIS_TAG, "crashReleaseAudio start");
        HWAudioManager.getInstance(context).stopAudio();
        Log.d(THIS_TAG, "crashReleaseAudio success");
    }

    /**
     * Maps the active network to a NETWORK_ constant. Wi-Fi maps directly, and mobile networks are
     * classed by subtype.
     */
    public int getNetworkType() {
        int netType = NETWORK_UNKNOWN;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                int nType = NETWORK_UNKNOWN;
                int nSubType = NETWORK_UNKNOWN;
                // When the network is not connected, type and subtype both stay zero. No subtype
                // case matches zero, so the result stays NETWORK_UNKNOWN.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    nType = networkInfo.getType();
                    nSubType = networkInfo.getSubtype();
                }
                if (nType == ConnectivityManager.TYPE_WIFI)
                    netType = NETWORK_WIFI;
                else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // Subtypes outside these lists, and network types other than Wi-Fi and mobile,
                    // leave netType at NETWORK_UNKNOWN.
                    switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = NETWORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = NETWORK_4G;
                        break;
                    }
                }
            }
        }
        return netType;
    }

    /**
     * 2G and 3G get 24000; Wi-Fi, 4G and unknown all get 32000. For example, an HSPA link maps to
     * NETWORK_3G and so gets 24000.
     */
    public void setNetworkType() {
        int networkType = getNetworkType();
        if (networkType == HWCodecService.NETWORK_3G
                || networkType == HWCodecService.NETWORK_2G)
            HWAudioManager.getInstance(context).setEncodeBitrate(24000);
        else
            HWAudioManager.getInstance(context).setEncodeBitrate(32000);
    }

    /**
     * Native CPU benchmarks; the return value is passed through unchanged.
     */
    public int testCpuSingleCore64BitsCapability() {
        return HWVideoCodec.jni_test_cpu_single_core_capability1();
    }

    public int testCpuSingleCore32BitsCapability() {
        return HWVideoCodec.jni_test_cpu_single_core_capability2();
    }

    /**
     * This and the remaining methods forward to the HWAudioManager instance for the most recently
     * stored context.
     */
    public void setRecordMute(boolean mute) {
        HWAudioManager.getInstance(context).setRecordMute(mute);
    }

    public static void setGameMode(int gameMode) {
        HWAudioManager.setGameMode(gameMode);
    }

    public void playBackgroundSound(String srcPath, boolean isLoop) {
        HWAudioManager.getInstance(context).playBackgroundSound(srcPath,
                isLoop);
    }

    public void stopBackgroundSound() {
        HWAudioManager.getInstance(context).stopBackgroundSound();
    }

    public void pauseBackgroundSound() {
        HWAudioManager.getInstance(context).pauseBackgroundSound();
    }

    public void resumeBackgroundSound() {
        HWAudioManager.getInstance(context).resumeBackgroundSound();
    }

    public void playEffectSound(String srcPath) {
        HWAudioManager.getInstance(context).playEffectSound(srcPath);
    }

    public void stopEffectSound(String srcPath) {
        HWAudioManager.getInstance(context).stopEffectSound(srcPath);
    }

    public int getAudioIsWind() {
        return HWAudioManager.getInstance(context).getAudioIsWind();
    }

    public int getAudiodB() {
        return HWAudioManager.getInstance(context).getAudiodB();
    }

}
