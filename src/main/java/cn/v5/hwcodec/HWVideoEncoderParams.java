/*
 * Holds the camera-capture and encoder settings for video and works out, when new settings arrive,
 * whether the camera or the encoder must be restarted. The constructor and updateEncoderParams
 * take a string map, parse the known keys and compare the new values with the stored ones. They
 * set needRestartCamera and needRestartEncoder from that comparison, then let
 * setSepcialDevicePreviewSize pick the capture size. The size is picked by device name, or from
 * the CPU level on the first call only. trans180Flag follows the camera position, except on three
 * device models where it is always 0.
 */
package cn.v5.hwcodec;

import android.os.Build;

import java.util.Map;

public class HWVideoEncoderParams {
    public final static int FRONT_CAMERA = 0;
    public final static int BACK_CAMERA = 1;
    private boolean beautySwitch = false;
    /**
     * Starts true and is cleared by the first setSepcialDevicePreviewSize call that reaches the
     * CPU-based branches, so that default size is chosen once; the three named devices ignore it.
     */
    private boolean needResetResolutoin = true;
    private int cameraPosition = FRONT_CAMERA;
    private int cpuCapacity = 1;
    /**
     * Only setResolution and getResolution touch this value; the codec_aspect setting is stored in
     * aspect, not here.
     */
    private int resolution = 4;
    private int captureWidth = 640;
    private int captureFixWidth = 0;
    private int captureHeight = 480;
    private int captureFixHeight = 0;
    private boolean isSupportedSize = false;
    private int captureFPS = 30;
    /**
     * 1 for the front camera and 0 for the back camera as updateEncoderParams leaves it, but
     * forced to 0 on the models V9180, Nexus 6 and vivo X3L.
     */
    private int trans180Flag = 1;
    /**
     * When true, updateEncoderParams keeps the current camera position and never asks for a camera
     * restart because of a camera_position key.
     */
    private boolean cannotSetCameraPosition = false;
    private int codecID = 1;// 1=x264 3=vp8
    private int codecFPS = 15;
    private int codecBitrate = 128;
    private int codecWithP = 1;
    private int codecKDst = 15;
    private int aspect = 1820;
    /**
     * Both flags are recomputed by every updateEncoderParams call, so they describe only the
     * latest update and should be read before the next one.
     */
    private boolean needRestartEncoder = false;
    private boolean needRestartCamera = false;

    public HWVideoEncoderParams(Map<String, String> videoSettings) {
        if (videoSettings != null) {
            updateEncoderParams(videoSettings);
        }
        // Forced true after the update, which clears them when nothing changed, so a new instance
        // always asks for both camera and encoder to start.
        needRestartEncoder = true;
        needRestartCamera = true;
        // With a non-null map the update has already run this; the call here covers a null map, so
        // the capture size is set either way.
        setSepcialDevicePreviewSize(cpuCapacity);
    }

    /**
     * Values are first gathered in locals seeded from the fields, so the checks below compare old
     * against new, and keys that are absent keep the old value. Numbers go through Integer
     * parsing, so a non-numeric string throws NumberFormatException. trans180Flag and beautySwitch
     * may already have changed by then, but none of the stored numbers have.
     */
    public void updateEncoderParams(Map<String, String> videoSettings) {
        if (videoSettings != null) {
            int camera_position = this.cameraPosition;
            int cpu_capacity = this.cpuCapacity;
            // The local named resolution holds the aspect value; a codec_aspect key lands in
            // aspect at the end.
            int resolution = this.aspect;
            int capture_fps = this.captureFPS;
            int codec_id = this.codecID;
            int codec_fps = this.codecFPS;
            int codec_bitrate = this.codecBitrate;
            if (videoSettings.containsKey("camera_position")) {
                if (videoSettings.get("camera_position").equals("front")) {
                    trans180Flag = 1;
                    camera_position = FRONT_CAMERA;
                } else if (videoSettings.get("camera_position").equals("back")) {
                    trans180Flag = 0;
                    camera_position = BACK_CAMERA;
                }
            }
            if (videoSettings.containsKey("cpu_capacity")) {
                cpu_capacity = Integer.parseInt(videoSettings.get("cpu_capacity"));
            }
            if (videoSettings.containsKey("capture_fps")) {
                capture_fps = Integer.valueOf(videoSettings.get("capture_fps"));
            }
            // Both i264 and x264 select HW_VIDEO_CODEC_X264 at any SDK level; any other string
            // leaves the codec unchanged.
            if (videoSettings.containsKey("codec_id")) {
                if (videoSettings.get("codec_id").equals("i264")) {
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        codec_id = HWVideoCodec.HW_VIDEO_CODEC_X264;
                    }
                    codec_id = HWVideoCodec.HW_VIDEO_CODEC_X264;
                } else if (videoSettings.get("codec_id").equals("x264")) {
                    codec_id = HWVideoCodec.HW_VIDEO_CODEC_X264;
                } else if (videoSettings.get("codec_id").equals("vp8")) {
                    codec_id = HWVideoCodec.HW_VIDEO_CODEC_VP8;
                }
            }
            if (videoSettings.containsKey("codec_fps")) {
                codec_fps = Integer.valueOf(videoSettings.get("codec_fps"));
            }
            // Written straight to the field and never counted as a change needing a restart; any
            // value other than on turns it off.
            if (videoSettings.containsKey("beauty_switch")) {
                if (videoSettings.get("beauty_switch").equals("on")) {
                    this.beautySwitch = true;
                } else {
                    this.beautySwitch = false;
                }
            }
            if (videoSettings.containsKey("codec_bitrate")) {
                codec_bitrate = Integer.valueOf(videoSettings.get("codec_bitrate"));
            }

            if (videoSettings.containsKey("codec_aspect")) {
                resolution = Integer.valueOf(videoSettings.get("codec_aspect"));
            }
            // The camera needs a restart when the requested camera differs and switching is
            // allowed, or when capture_fps differs; the same camera with capture_fps 30 against a
            // stored 30 leaves it false.
            this.needRestartCamera = false;
            if (camera_position != this.cameraPosition && cannotSetCameraPosition == false) {
                this.needRestartCamera = true;
            }
            if (this.cannotSetCameraPosition == true) {
                camera_position = this.cameraPosition;
            }
            if (capture_fps != this.captureFPS) {
                this.needRestartCamera = true;
            }
            // Example: with a stored codecBitrate of 128 and a map holding only codec_bitrate=256,
            // this becomes true while needRestartCamera stays false.
            this.needRestartEncoder = false;
            if (cpu_capacity != this.cpuCapacity || codec_id != this.codecID || codec_fps != this.codecFPS
                    || codec_bitrate != this.codecBitrate || resolution != this.aspect) {
                this.needRestartEncoder = true;
            }
            this.cameraPosition = camera_position;
            // The final flag follows the stored position, so when cannotSetCameraPosition blocked
            // a switch, the value set from the camera_position key above is replaced.
            if (this.cameraPosition == FRONT_CAMERA) {
                this.trans180Flag = 1;
            } else {
                this.trans180Flag = 0;
            }
            // These three models always get 0, the same rule setTrans180Flag applies.
            if(android.os.Build.MODEL.equals("V9180")
                    || android.os.Build.MODEL.equals("Nexus 6")
                    || android.os.Build.MODEL.equals("vivo X3L")){
                this.trans180Flag = 0;
            }
            this.captureFPS = capture_fps;
            this.cpuCapacity = cpu_capacity;
            this.codecID = codec_id;
            this.codecFPS = codec_fps;
            this.codecBitrate = codec_bitrate;
            this.aspect = resolution;
        } else {
            // A null map changes no stored value and clears both restart flags.
            this.needRestartCamera = false;
            this.needRestartEncoder = false;
        }
        // Runs after the fields are stored, so it sees the new cpuCapacity, but the CPU-based size
        // is applied only while needResetResolutoin is still true.
        this.setSepcialDevicePreviewSize(cpuCapacity);
    }

    /**
     * The three named devices get their fixed size on every call, overwriting sizes set through
     * the setters. Other devices get a size only on the first call: cpuCapacity 3 or less gives
     * 352x288, higher gives 640x480. For example, cpuCapacity 2 at construction gives 352x288, and
     * a later cpu_capacity of 8 leaves it there.
     */
    private void setSepcialDevicePreviewSize(int cpuCapacity) {
        String deviceName = getDeviceName();
        if (deviceName.equals("Xiaomi_pisces")) {
            this.captureWidth = 720;
            this.captureHeight = 480;
        } else if (deviceName.equals("LENOVO_K900")) {
            this.captureWidth = 1024;
            this.captureHeight = 576;
        } else if (deviceName.equals("HUAWEI_hwH60")) {
            this.captureWidth = 640;
            this.captureHeight = 480;
        } else if (cpuCapacity <= 3 && this.needResetResolutoin == true) {
            this.captureWidth = 352;
            this.captureHeight = 288;
            this.needResetResolutoin = false;
        } else if (this.needResetResolutoin == true) {
            this.captureWidth = 640;
            this.captureHeight = 480;
            this.needResetResolutoin = false;
        }
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Sets the position alone, without touching trans180Flag or the restart flags; the next update
     * compares the requested camera against this value.
     */
    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    /**
     * Sizes set here persist, since the CPU-based default runs only once, except on the three
     * devices that setSepcialDevicePreviewSize always overrides.
     */
    public void setCaptureWidth(int previewWidth) {
        this.captureWidth = previewWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int previewHeight) {
        this.captureHeight = previewHeight;
    }

    public int getCaptureFPS() {
        return captureFPS;
    }

    public void setCaptureFPS(int captureFPS) {
        this.captureFPS = captureFPS;
    }

    public int getCodecID() {
        return codecID;
    }

    public void setCodecID(int codecID) {
        this.codecID = codecID;
    }

    public int getCodecFPS() {
        return codecFPS;
    }

    public void setCodecFPS(int codecFPS) {
        this.codecFPS = codecFPS;
    }

    public int getCodecBitrate() {
        return codecBitrate;
    }

    public void setCodecBeautySwitch(boolean beautySwitch) {
        this.beautySwitch = beautySwitch;
    }

    public boolean getCodecBeautySwitch() {
        return this.beautySwitch;
    }

    public void setCodecBitrate(int codecBitrate) {
        this.codecBitrate = codecBitrate;
    }

    public int getCodecWithP() {
        return codecWithP;
    }

    public void setCodecWithP(int codecWithP) {
        this.codecWithP = codecWithP;
    }

    public int getCodecKDst() {
        return codecKDst;
    }

    public void setCodecKDst(int codecKDst) {
        this.codecKDst = codecKDst;
    }

    public boolean isNeedRestartEncoder() {
        return needRestartEncoder;
    }

    /**
     * Sets only the encoder restart flag, which the next updateEncoderParams call overwrites.
     */
    public void setNeedRestartEncoder(boolean restartAll) {
        this.needRestartEncoder = restartAll;
    }

    public boolean isNeedRestartCamera() {
        return needRestartCamera;
    }

    public void setNeedRestartCamera(boolean needRestartTransfer) {
        this.needRestartCamera = needRestartTransfer;
    }

    public int getTrans180Flag() {
        return trans180Flag;
    }

    /**
     * On V9180, Nexus 6 and vivo X3L the argument is ignored and 0 is stored.
     */
    public void setTrans180Flag(int trans180Flag) {
        if (android.os.Build.MODEL.equals("V9180")
                || android.os.Build.MODEL.equals("Nexus 6")
                || android.os.Build.MODEL.equals("vivo X3L") ) {
            this.trans180Flag = 0;
        } else {
            this.trans180Flag = trans180Flag;
        }
    }

    public int getCaptureFixWidth() {
        return captureFixWidth;
    }

    public void setCaptureFixWidth(int captureFixWidth) {
        this.captureFixWidth = captureFixWidth;
    }

    public int getCaptureFixHeight() {
        return captureFixHeight;
    }

    public void setCaptureFixHeight(int captureFixHeight) {
        this.captureFixHeight = captureFixHeight;
    }

    public boolean isSupportedSize() {
        return isSupportedSize;
    }

    public void setSupportedSize(boolean isSupportedSize) {
        this.isSupportedSize = isSupportedSize;
    }

    public boolean isCannotSetCameraPosition() {
        return cannotSetCameraPosition;
    }

    public void setCannotSetCameraPosition(boolean cannotSetCameraPosition) {
        this.cannotSetCameraPosition = cannotSetCameraPosition;
    }

    public int getCpuCapacity() {
        return cpuCapacity;
    }

    /**
     * A change made here is not flagged for a restart; the next update compares incoming settings
     * against this value.
     */
    public void setCpuCapacity(int cpuCapacity) {
        this.cpuCapacity = cpuCapacity;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getAspect() {
        return aspect;
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    /**
     * Joins Build.MANUFACTURER and Build.DEVICE (the device codename, not Build.MODEL) with an
     * underscore, so Xiaomi and pisces give Xiaomi_pisces, the form compared in
     * setSepcialDevicePreviewSize.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.DEVICE;
        return manufacturer + "_" + model;
    }
}
