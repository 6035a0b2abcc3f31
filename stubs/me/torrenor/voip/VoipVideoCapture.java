// Stand-in for the camera capture of the native voice/video engine (me.torrenor.voip). There is
// no camera here: start and stop record the state the preview code asks for and report success,
// and while capture runs (not paused) it hands the engine a plain grey YUV frame of the capture
// size every FRAME_MS, as a camera would, so the preview code sees data.
package me.torrenor.voip;

import android.view.ViewGroup;

import java.util.Arrays;

public class VoipVideoCapture {

    public static class CaptureParam {
        public final int width;
        public final int height;

        public CaptureParam(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final VoipAndroid voip;
    private CaptureParam param;
    private boolean running;
    private boolean paused;
    private boolean frontCamera = true;
    private float faceLift;

    private static final long FRAME_MS = 66;

    /** Takes one frame while capture runs and comes again after FRAME_MS until it stops. */
    private final Runnable frame = new Runnable() {
        public void run() {
            VoipImage image;
            synchronized (VoipVideoCapture.this) {
                if (!running) {
                    return;
                }
                voip.postDelayed(this, FRAME_MS);
                if (paused) {
                    return;
                }
                image = new VoipImage();
                image.width = param.width;
                image.height = param.height;
                image.data = new byte[param.width * param.height * 3 / 2];
                Arrays.fill(image.data, (byte) 128);
                image.isFrontCamera = frontCamera;
                image.facelift = faceLift;
            }
            voip.previewImage(image);
        }
    };

    public VoipVideoCapture(VoipAndroid voip, CaptureParam param) {
        this.voip = voip;
        this.param = param;
    }

    /** Returns 0 once capture runs with the given camera; -1 without a size to capture at. */
    public synchronized int start(boolean isFrontCamera, VoipConfig config, ViewGroup previewView) {
        if (param == null || param.width <= 0 || param.height <= 0) {
            return -1;
        }
        frontCamera = isFrontCamera;
        running = true;
        paused = false;
        voip.cancel(frame);
        voip.postDelayed(frame, FRAME_MS);
        voip.captureChanged(true);
        return 0;
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            voip.cancel(frame);
            voip.captureChanged(false);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void updateParams(CaptureParam param) {
        this.param = param;
    }

    public synchronized void setFaceLift(float faceLift) {
        this.faceLift = faceLift;
    }

    public synchronized boolean isRunning() {
        return running && !paused;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }
}
