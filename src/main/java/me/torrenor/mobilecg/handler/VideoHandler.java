/*
 * Runs a background loop that takes frames from the shared VideoQueue singleton and passes each
 * non-empty frame's bytes, along with its orientation, camera-side flag and fit rate, to the
 * hardware codec service. startDecoding creates, names and starts the thread that runs the loop.
 * stopDecoding clears a flag that the loop checks once per pass, so decoding ends after the
 * current frame and sleep. Each pass is paced to the queue's decode period.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import cn.v5.hwcodec.HWCodecService;

import me.torrenor.mobilecg.model.VideoFrame;
import me.torrenor.mobilecg.model.VideoQueue;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VideoHandler implements Runnable {

    @RootContext
    Context context;
    /**
     * Volatile so that the write made by stopDecoding on another thread is seen by the decoding
     * thread.
     */
    private volatile boolean isDecoding = true;

    public Thread startDecoding() {
        Thread thread = new Thread(VideoHandler.this);
        thread.setName("Thread-VideoHandler");
        thread.start();
        return thread;
    }

    public void stopDecoding() {
        isDecoding = false;
    }

    @Override
    public void run() {
        VideoFrame videoFrame = null;
        long start = System.currentTimeMillis();
        while (isDecoding) {
            start = System.currentTimeMillis();
            videoFrame = VideoQueue.getInstance().getVideoFrame();
            if (videoFrame == null) {
                // With no frame queued, the loop waits one full period before polling again
                // instead of spinning.
                Utils.sleep(VideoQueue.getInstance().getDecodePeroid());
                continue;
            }

            byte[] datas = videoFrame.getFrameData();
            if (datas != null && datas.length != 0) {
                HWCodecService.getInstance(context.getApplicationContext())
                        .decodeVideoData(datas,
                                videoFrame.getDeviceOrientation(),
                                videoFrame.getIsCamBack(),
                                videoFrame.getFitRate());
            }

            // keep a steady decode rate by sleeping for the rest of the period
            long timeToSleep = System.currentTimeMillis() - start;
            // timeToSleep is really the elapsed decode time. For example, with a 40 ms period and
            // 15 ms spent, the loop sleeps 25 ms; at 40 ms or more it does not sleep.
            if (timeToSleep < VideoQueue.getInstance().getDecodePeroid()) {
                Utils.sleep(VideoQueue.getInstance().getDecodePeroid()
                        - timeToSleep);
            }

        }
    }
}
