/*
 * A camera-preview SurfaceView hands each 320x240 NV21 front-camera frame to a native tracking
 * object. When the object returns a non-empty motion block, the block is fed back, and the GL
 * renderer's pixels are written to an MP4 by native code while a recording is active. Microphone
 * audio goes to its own file through MediaRecorder, and on finish mp4parser merges the audio and
 * video files into the result path. The expected order is initMagicRecorder, then
 * startMagicRecorderWriter followed by finish or cancel, and destoryMagicRecorder last. A non-zero
 * mNativeObject marks initialization, and isFinished marks that no recording is running.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(9)//android 2.3 api level 9
public class HWMagicRecorder extends SurfaceView implements HWCameraPreview.PreviewCallback, SurfaceHolder.Callback {

    private static String THIS_TAG = "HWMagicRecorder";

    static {
        // OpenCV has to be loaded success
        try {
            // A load failure is only logged, so a later call to a native method from that library
            // throws UnsatisfiedLinkError.
            System.loadLibrary("opencv_java");
        } catch (Error error) {
            Log.e(THIS_TAG, "opencv_java lib Load FAILURE");
            Log.e(THIS_TAG, error.toString());
            error.printStackTrace();
        }

        try {
            System.loadLibrary("detection_based_tracker");
        } catch (Error error) {
            Log.e(THIS_TAG, "detection_based_tracker lib Load FAILURE");
            Log.e(THIS_TAG, error.toString());
            error.printStackTrace();
        }
    }

    /**
     * callback
     */
    public interface HWMagicRecorderCallback {
        /**
         * Called after the merged file has been written to the result path.
         */
        void onSuccess();

        /**
         * Called with -1 when any exception occurs while merging.
         */
        void onError(int code);
    }

    /**
     * Layout that this view is added to; cameraStop clears it.
     */
    private  RelativeLayout previewLayout;
    /**
     * Host renderer: its native handle goes to nativeCreateObject, and its pixels are read back
     * for each recorded frame.
     */
    private HWMagicGlViewRender hostView;

    private SurfaceHolder mHolder;
    /**
     * The single callback buffer for preview frames, sized for one NV21 frame: 320 * 240 * 3 / 2 =
     * 115200 bytes.
     */
    private byte[] mBuffer;
    private Camera mCamera;
    /**
     * 0 means not initialized; destoryMagicRecorder sets it back to 0 so that initMagicRecorder
     * can run again.
     */
    private long mNativeObject;

    /**
     * True while no recording is running; recordMagicViewToMovie writes frames only while it is
     * false.
     */
    private boolean isFinished = true;
    private int videoWidth = 320, videoHeight = 240;
    private long videoStartTime = 0;
    private byte[] yuv420Data = null;

    private Context context = null;
    private String videoPath;
    private String audioPath;
    private String resultPath;
    private String resourceDir = null;
    private MediaRecorder mediaRecorder = null;

    public HWMagicRecorder(Context context) {
        super(context);
        this.context = context;
    }

    // init the magic recorder
    // note: just each recorder start, it can do the recorder jobs.
    public void initMagicRecorder(RelativeLayout previewLayout, RelativeLayout viewLayout,
                                  String modelId, String resourceFileDir) {
        // Without this guard a second call would open the camera path and add this view again.
        if (0 != mNativeObject) {
            Log.d(THIS_TAG, "initMagicRecorder, has inited!");
            return;
        }
        resourceDir = resourceFileDir;
        // The camera is opened and this view is added before the native object exists.
        initAndOpenCamrea(previewLayout);
        if (hostView == null) {
            hostView = new HWMagicGlViewRender();
        }
        // The remote handle comes from a fresh renderer that is not stored in any field.
        if (0 == mNativeObject) {
            // modelDir is now same as resourceDir.
            mNativeObject = nativeCreateObject(resourceFileDir, resourceFileDir, hostView.getNativePtr(),
                    new HWMagicGlViewRender().getNativePtr(), true);
        }
        // getBytes uses the platform default charset to encode the model id.
        nativeLoadTargetData(mNativeObject, modelId.getBytes());
        nativeSetRetrain(mNativeObject);
        nativeSetIsAddWinkle(mNativeObject, false);
        // Any views already in viewLayout are replaced by a GL view that shows hostView.
        HWMagicGlView mMagicView = new HWMagicGlView(context);
        mMagicView.setRender(hostView);
        viewLayout.removeAllViews();
        viewLayout.addView(mMagicView);
        hostView.setIsRecord(true);
    }

    /**
     * Only front-facing cameras are opened, and the first one in index order wins. With none,
     * mCamera stays null and the NullPointerException from getParameters is caught, but the view
     * is still added.
     */
    private void initAndOpenCamrea(RelativeLayout previewLayout) {
        this.previewLayout = previewLayout;
        mHolder = getHolder();
        // 320 * 240 * 3 / 2 = 115200 bytes, one NV21 frame.
        mBuffer = new byte[videoWidth * videoHeight * 3 / 2];
        try {
            if (mCamera == null) {
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                int cnt = Camera.getNumberOfCameras();
                // The loop stops at the first front-facing camera, because it also checks that
                // mCamera is still null.
                for (int i = 0; i < cnt && mCamera == null; i++) {
                    Camera.getCameraInfo(i, camInfo);
                    if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                    }
                }
            }

            // The preview is fixed at 320x240 NV21, the size that onPreviewFrame passes to native
            // code.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(videoWidth, videoHeight);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preview starts only in surfaceChanged, once the surface exists.
        mHolder.addCallback(this);
        this.previewLayout.addView(this);
    }

    public boolean verifyMagicModelIsReady(String modelId) {
        return nativeVerifyPackageContext(mNativeObject, modelId.getBytes());
    }

    public void changeMagicRecorderModelId(String modelId) {
        nativeLoadTargetData(mNativeObject, modelId.getBytes());
    }

    public void retrainMagicRecorderModel() {
        nativeSetRetrain(mNativeObject);
    }

    public void destoryMagicRecorder() {
        if (0 == mNativeObject) {
            Log.d(THIS_TAG, "destoryMagicRecorder, has not inited!");
        } else {
            // The camera is stopped first, and the handle is zeroed before native destruction, so
            // code that reads mNativeObject afterwards sees 0.
            cameraStop();
            long objValue = mNativeObject;
            mNativeObject = 0;
            nativeDestroyObject(objValue);
            hostView = null;
        }
    }

    private void cameraStop() {
        // If any step throws, for example when mCamera is null, the rest of the steps are skipped
        // and the message is logged.
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(null);
            mCamera.setPreviewCallback(null);
            mCamera.setErrorCallback(null);
            mCamera.release();
            mCamera = null;
            mBuffer = null;
            // Removes this view, and any other views, from the preview layout.
            previewLayout.removeAllViewsInLayout();
        } catch (Exception e) {
            Log.e(THIS_TAG, "stop preview error\uff1a" + e.getMessage());
            return;
        }
    }

    public void cameraPause() {
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cameraResume() {
        try {
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startMagicRecorderWriter(String videoPath, String audioPath, String resultPath) {
        // Only one recording at a time. A second start during a recording is logged and ignored.
        if (!isFinished) {
            Log.d(THIS_TAG, "startMagicRecorderWriter error, is recording!");
            return;
        }
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.resultPath = resultPath;

        // The native MP4 recorder takes no object handle, so it is shared by every instance of
        // this class.
        nativeInitAndStartMp4Recorder(this.videoPath);
        videoStartTime = System.currentTimeMillis();
        yuv420Data = new byte[videoWidth * videoHeight / 2];
        // Once this flag is cleared, each frame with a non-empty motion block is written to the
        // MP4.
        isFinished = false;
        startAudioRecord(audioPath);
    }

    public void finishMagicRecorderWriter(HWMagicRecorderCallback callback) {
        if (isFinished) {
            Log.d(THIS_TAG, "finishMagicRecorderWriter error, is not recording!");
            return;
        }
        // Set before the native recorder is destroyed, so frames that arrive later skip the write.
        isFinished = true;
        nativeStopAndDestoryMp4Recorder();
        stopRecord();
        // The merge runs on the caller's thread, and the callback is invoked on that thread before
        // this method returns.
        muxAudioVideo(videoPath, audioPath, resultPath, callback);
    }

    public void cancelMagicRecorderWriter() {
        if (isFinished) {
            Log.d(THIS_TAG, "cancelMagicRecorderWriter error, is not recording!");
            return;
        }
        // Cancel stops both recorders but does no merge, so the separate audio and video files are
        // left as written.
        isFinished = true;
        nativeStopAndDestoryMp4Recorder();
        stopRecord();
    }

    @Override
    public void previewHasError(int error) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // The buffer is queued on every surface change, and the camera fills it before calling
            // onPreviewFrame.
            mCamera.addCallbackBuffer(mBuffer);
            mCamera.setPreviewCallbackWithBuffer(this);
            // Rotates only the on-screen preview; the frame bytes handed to callbacks keep the
            // camera's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites data in place by interleaving two consecutive chroma planes that follow the luma
     * plane, a byte from the first plane before a byte from the second. For 320x240, len is 76800,
     * each plane is 19200 bytes, and the loop writes 38400 bytes from offset 76800. The data must
     * hold at least len * 3 / 2 bytes.
     */
    public void dealWithPreviewYuvFrame(byte[] data, int width, int height) {
        int len = (width * height);
        int len2From = len;
        byte[] tmpData = new byte[len / 2];
        System.arraycopy(data, len2From, tmpData, 0, len / 2);
        // interleave the two chroma planes after the luma plane
        int dstIndex = len;
        for (int index = 0; index < len / 4; index++) {
            data[dstIndex++] = tmpData[index];
            data[dstIndex++] = tmpData[index + len / 4];
        }
        // An empty block means there is nothing to feed back, render or record for this frame.
        byte[] motionBlock = nativeGetHostMotionBlock(mNativeObject, data, width, height);
        if (0 != motionBlock.length) {
            nativeSetHostMotionBlock(mNativeObject, motionBlock);
            HWMagicVideoFrame frame = hostView.getRenderPixels();
            recordMagicViewToMovie(frame);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera, int nums) {
        // The fixed 320x240 size matches the preview size set in initAndOpenCamrea.
        byte[] motionBlock = nativeGetHostMotionBlock(mNativeObject, data, videoWidth, videoHeight);

        if (0 != motionBlock.length) {
            nativeSetHostMotionBlock(mNativeObject, motionBlock);

            HWMagicVideoFrame frame = hostView.getRenderPixels();
            recordMagicViewToMovie(frame);
        }

        // The buffer goes back to the camera only after processing. With buffered callbacks, no
        // further frames are delivered until a buffer is queued again.
        camera.addCallbackBuffer(mBuffer);
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
    }

    private void recordMagicViewToMovie(HWMagicVideoFrame frame) {
        if (!isFinished) {
            // Height is passed before width, in the order of the native signature.
            nativeRecordMp4FrameToFile(frame.getData(), frame.getHeight(), frame.getWidth());
        }
    }

    /**
     * start record audio
     */
    private void startAudioRecord(String audioPath) {
        // Mono AAC at 44.1 kHz and 32 kbps in an MPEG-4 file. A limit of 0 disables the duration
        // and size limits. A failed prepare or start is only logged, and the recorder is released
        // when recording stops.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioEncodingBitRate(32000);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setMaxDuration(0);
        mediaRecorder.setMaxFileSize(0);
        mediaRecorder.setOutputFile(audioPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop record audio
     */
    private void stopRecord() {
        if (null != mediaRecorder) {
            try {
                // stop throws a RuntimeException when no valid audio was captured. It is caught so
                // that release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * merge audio and video
     *
     * @param videoPath
     * @param audioPath
     * @param resultPath
     */
    private void muxAudioVideo(String videoPath, String audioPath, String resultPath, HWMagicRecorderCallback callback) {
        Log.d(THIS_TAG, "debug:maxAudioVideo ...audioPath = " + audioPath + ",videoPath" + videoPath);
        try {
            // A missing or unreadable file throws here and ends in onError(-1).
            Movie audioMovie = MovieCreator.build(audioPath);

            Movie videoMovie = MovieCreator.build(videoPath);

            List<Track> audioTracks = new LinkedList<Track>();
            for (Track track : audioMovie.getTracks()) {
                // "soun" and "vide" are the handler types for audio and video tracks in an MP4
                // file.
                if (track.getHandler().equals("soun")) {
                    audioTracks.add(track);
                }
            }

            List<Track> videoTracks = new LinkedList<Track>();
            for (Track track : videoMovie.getTracks()) {
                if (track.getHandler().equals("vide")) {
                    videoTracks.add(track);
                }
            }
            Log.d(THIS_TAG, "debug:audioTracks.size=" + audioTracks.size() + ",videoTracks.size=" + videoTracks.size());

            Movie resultMovie = new Movie();

            if (audioTracks.size() > 0) {
                // AppendTrack joins the tracks of one kind end to end. An empty list is skipped,
                // so the result can hold audio only or video only.
                resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }

            if (videoTracks.size() > 0) {
                resultMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            Container out = new DefaultMp4Builder().build(resultMovie);

            FileChannel fc = new RandomAccessFile(resultPath, "rw").getChannel();

            try {
                // Truncating first keeps an older, longer file at the same path from leaving stale
                // bytes after the new content.
                fc.truncate(0);
                out.writeContainer(fc);
            } finally {
                // The channel is closed whether or not the write succeeds.
                fc.close();
            }
            if (null != callback) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onError(-1);
            }
        }
    }

    public void setAndTrainUserDefinedPicture(String picPath, int picLeft, int picRight, int picWidth, int picHeight) {
        nativeSetAndTrainUserDefinedPicture(mNativeObject, picPath, picLeft, picRight, picWidth, picHeight);
    }

    /**
     * The caller passes resourceFileDir as both resourceDirectory and cacheFileDir.
     */
    private static native long nativeCreateObject(String resourceDirectory, String cacheFileDir,
                                                  long hostNativePtr, long remoteNativePtr, boolean isAddWinkle);

    private static native void nativeDestroyObject(long nativeFaceTrack);

    private static native void nativeLoadTargetData(long nativeFaceTrack, byte[] pData);

    private static native void nativeSetRetrain(long nativeFaceTrack);

    private static native byte[] nativeGetHostMotionBlock(long nativeObject, byte[] yuv, int w, int h);

    private static native void nativeSetIsAddWinkle(long nativeObject, boolean isAddWinkle);

    private static native void nativeSetHostMotionBlock(long nativeObject, byte[] recvData);

    private static native void nativeSetRemoteMotionBlock(long nativeObject, byte[] recvData);

    // native object for mp4 recorder
    private static native void nativeInitAndStartMp4Recorder(String fileName);

    private static native int nativeRecordMp4FrameToFile(byte[] frameData, int height, int width);

    private static native void nativeStopAndDestoryMp4Recorder();

    // native method to verify the magic resource/package
    private static native boolean nativeVerifyPackageContext(long nativeObject, byte[] pData);

    private static native void nativeSetAndTrainUserDefinedPicture(long nativeObject, String defineFileName, int left, int right, int width, int height);
}
