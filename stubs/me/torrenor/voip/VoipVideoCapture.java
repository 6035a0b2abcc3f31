// Stand-in for the camera capture of the native voice/video engine (me.torrenor.voip). There is
// no camera here: start and stop only record the state the preview code asks for, and report
// success, so the call and preview code runs. No frames are produced.
package me.torrenor.voip;

import android.view.ViewGroup;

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
        voip.captureChanged(true);
        return 0;
    }

    public synchronized void stop() {
        if (running) {
            running = false;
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
