/*
 * Records camera video to MP4 in numbered segments and joins them into one file when recording
 * ends. initWithPreview opens a camera on the requested side, picks a preview size the camera
 * supports and attaches the preview surface. startRecord starts a progress timer and the first
 * MediaRecorder, which writes to targetFileName plus a segment number. pause closes a segment and
 * adds its length to currTimeMS, while resume and changeCamera start the next segment. stop can be
 * called by the caller, by the timer at the target length or on a recorder error; it releases the
 * recorder and camera and merges the segments on a background thread, then reports the final path
 * through the callback.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HWMovieRecorder2 implements Camera.ErrorCallback, MediaRecorder.OnInfoListener,
        MediaRecorder.OnErrorListener
{
    /**
     * Receives progress as recorded time divided by the target time on every timer tick while a
     * segment runs, and receives the merged path after the merge; the recorder drops its reference
     * once it has reported that path.
     */
    public static interface HWMovieRecordCallback
    {
        void onMovieRecordProcess(float progress);

        void onMovieRecordFinished(String filePath);
    }

    private static final String THIS_TAG = "HWMovieRecorder";

    private Context context;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceView preview;
    private RelativeLayout previewLayout;

    private Timer timer;
    private HWMovieRecordCallback recordCallback;

    /**
     * Number of segments started. Segment i is written to targetFileName followed by i, and
     * mergeMp4Files reads segments 1 to this count.
     */
    private int fileCnts = 0;
    /**
     * Milliseconds recorded in segments that are already closed; the timer adds the running
     * segment's time on top of this.
     */
    private int currTimeMS = 0;
    /**
     * Wall-clock bounds of the running segment. currStartTime is 0 when no segment is running, and
     * the timer skips its tick in that case.
     */
    private long currStartTime = 0, currStopTime = 0;
    /**
     * Length at which the timer calls stop: recordTime seconds times 1000, so the default of 9
     * gives 9000.
     */
    private int targetTimeMS = 0;
    /**
     * Base path. Segments append their number to it, and the merged result is written to the path
     * itself.
     */
    private String targetFileName;
    private int oldAudioMode;
    private boolean isMute = false;
    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public boolean isMute()
    {
        return isMute;
    }

    /**
     * Period of the progress timer, so progress is reported about ten times a second.
     */
    private static final int TimerSleepMS = 100;

    private HWMovieRecorderParams recordParams;

    /**
     * Size used for both preview and encoding: the requested capture size when the camera lists
     * it, otherwise the fix size from setSupportPreviewSize.
     */
    private int support_width, support_height;

    /**
     * SDK 9 is the first level with the camera-count and camera-info API used below; on older
     * levels initWithPreview does nothing.
     */
    private boolean supportAndroidVersion()
    {
        boolean isSupported = true;
        if (Build.VERSION.SDK_INT < 9)
        {
            isSupported = false;
            Log.e(THIS_TAG, "HWCodec need android 2.3 or later");
        }
        return isSupported;
    }

    /**
     * Opens the first camera whose facing matches the position in params; if none matches, it
     * opens the last camera and rewrites the position to that camera's facing. It then sets the
     * trans180 flag to 1 for front and 0 for back, which setTrans180Flag may force to 0. Returns
     * null below SDK 9.
     */
    @SuppressLint("NewApi")
    private Camera getCameraAndOpen(HWMovieRecorderParams params)
    {
        Camera cam = null;
        if (Build.VERSION.SDK_INT >= 9)
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            int illP = 0;
            int lastIndex = 0;
          boolean find = false;
          
            // The !find condition ends the scan at the first match, so the first camera with the
            // right facing wins.
            for (illP = 0; illP < count && !find; ++illP)
            {
                Camera.getCameraInfo(illP, cameraInfo);
             if(params.getCameraPosition() == HWMovieRecorderParams.FRONT_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                 cam = Camera.open(illP);
                 find = true;
             }
             else if(params.getCameraPosition() == HWMovieRecorderParams.BACK_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
             {
                 cam = Camera.open(illP);
                 find = true;
             }
                // When nothing matches this ends as count - 1, the camera the fallback below opens.
                lastIndex = illP;
            }
            if(!find)
            {
                // fall back to the last camera and take its position
                cam = Camera.open(lastIndex);
                Camera.getCameraInfo(lastIndex, cameraInfo);
                if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    params.setCameraPosition(HWMovieRecorderParams.FRONT_CAMERA);
                    
                }
                else
                {
                    params.setCameraPosition(HWMovieRecorderParams.BACK_CAMERA);

                }
            }
            
            if (cam == null)
            {
                Log.e(THIS_TAG, "Can not find camera position = "
                        + params.getCameraPosition());
            }
            else
            {
                // Uses the position as it is after a possible fallback, so the flag follows the
                // camera actually opened.
                if (params.getCameraPosition() == HWMovieRecorderParams.FRONT_CAMERA)
                {
                    params.setTrans180Flag(1);
                }
                else
                {
                    params.setTrans180Flag(0);
                }
            }
        }
        return cam;
    }

    /**
     * Sets isSupportedSize when the camera lists the requested width and height exactly. Otherwise
     * it walks the list in adjacent pairs and, if the requested width lies strictly between two
     * listed widths, stores the narrower one as the fix size. If nothing brackets the width, it
     * uses the narrowest listed size.
     */
    @SuppressLint("NewApi")
    private void setSupportPreviewSize(Camera cam, HWMovieRecorderParams params)
    {
        if(Build.VERSION.SDK_INT >= 9)
        {
            List<Camera.Size> capturePPSize = cam.getParameters().getSupportedPreviewSizes();
            boolean isFind = false;
            for (Camera.Size size : capturePPSize)
            {
                if (size.width == params.getCaptureWidth() && size.height == params.getCaptureHeight())
                {
                    params.setSupportedSize(true);
                    isFind = true;
                }
            }
            if (!isFind)
            {
                // look for a size whose width brackets the requested one, else use the smallest
                params.setSupportedSize(false);
                int lastW = 0, lastH = 0;
                int refW = 0, refH = 0;
                // Tracks the narrowest size seen, with its height; this is the fallback when no
                // pair brackets the requested width.
                int minW = 4000, minH = 4000;
                for (Camera.Size size : capturePPSize)
                {
                    if (minW > size.width)
                    {
                        minW = size.width;
                        minH = size.height;
                    }
                    // The first size only seeds the window; comparisons start with the second.
                    if (lastW == 0)
                    {
                        lastW = size.width;
                        lastH = size.height;
                        continue;
                    }
                    if (refW == 0)
                    {
                        refW = size.width;
                        refH = size.height;
                    }
                    // Ascending list case: for widths 176, 320, 352, 480 and a request of 400, the
                    // pair 352 and 480 brackets it and 352 is taken. After a match refW stays set,
                    // so later sizes keep hitting this branch and the choice holds.
                    if (lastW < params.getCaptureWidth() && params.getCaptureWidth() < refW)
                    {
                        params.setCaptureFixWidth(lastW);
                        params.setCaptureFixHeight(lastH);
                        continue;
                    }
                    // Descending list case: for widths 640, 480, 352 and a request of 400, the
                    // pair 480 and 352 matches and 352 is taken, the same narrower neighbour as in
                    // the ascending case.
                    if (lastW > params.getCaptureWidth() && params.getCaptureWidth() > refW)
                    {
                        params.setCaptureFixWidth(refW);
                        params.setCaptureFixHeight(refH);
                        continue;
                    }
                    // No bracket here, so the window slides one size on and the next iteration
                    // loads a new refW.
                    lastW = refW;
                    lastH = refH;
                    refW = 0;
                }
                // Still zero when the requested width is wider or narrower than every listed
                // width, or equals a listed width whose height differs.
                if (params.getCaptureFixWidth() == 0 || params.getCaptureFixHeight() == 0)
                {
                    Log.e(THIS_TAG, "Can not find supported capture size");
                    params.setCaptureFixWidth(minW);
                    params.setCaptureFixHeight(minH);
                }
            }
        }
    }

    /**
     * Registers surface callbacks, sizes the view to the capture aspect ratio and starts the
     * camera preview on its holder. It reads recordParams and the camera, so it runs after both
     * are set up.
     */
    private void addPreview(SurfaceView p)
    {
        preview = p;
        preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        preview.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int heigth)
            {
                Log.d("HWMovieRecord", "surfaceChanged");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                Log.d("HWMovieRecord", "surfaceCreated");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                Log.d("HWMovieRecord", "destroyed");
                // Detaches the camera from the surface that is going away; the camera itself stays
                // open.
                if (camera != null)
                {
                    camera.stopPreview();
                    try
                    {
                        camera.setPreviewDisplay(null);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (preview != null)
        {
            if (recordParams.isSupportedSize())
            {
                support_width = recordParams.getCaptureWidth();
                support_height = recordParams.getCaptureHeight();
            }
            else
            {
                support_width = recordParams.getCaptureFixWidth();
                support_height = recordParams.getCaptureFixHeight();
            }
            // The view is only resized after it has been laid out and has a width.
            if (preview != null && preview.getWidth() > 0)
            {
                // Height that keeps the capture aspect at the layout's width. For example, a width
                // of 720 with 640x480 gives 540; the margins split the difference from the layout
                // height and become negative when the layout is taller.
                int newHeight = (int) ((double) previewLayout.getWidth()
                        / (double) support_width * (double) support_height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = (newHeight - previewLayout
                        .getHeight()) / 2;
                layoutParams.bottomMargin = layoutParams.topMargin;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                preview.setLayoutParams(layoutParams);
                preview.setZOrderOnTop(true);
                preview.setZOrderMediaOverlay(true);
                
            }
            try
            {
                if (camera != null)
                {
                    camera.setPreviewDisplay(preview.getHolder());
                    camera.startPreview();
                }
            }
            catch (IOException ioe)
            {
                Log.e("HWMovieRecorder",
                        "previewHolder surfaceChanged: " + ioe.getMessage());
            }
        }
    }

    /**
     * Starts one segment recording to targetPath. It does nothing when the path is blank or a
     * recorder already exists; on success it marks the segment start time.
     */
    private void internalInitMediaRecorder(String targetPath)
    {
        if (targetPath != null && targetPath.trim().length() != 0
                && mediaRecorder == null)
        {
            mediaRecorder = new MediaRecorder();
                  
            if (camera != null)
            {
                // Rotation written into the MP4 so players show it upright; front and back cameras
                // need opposite angles to match the 90 degree preview.
                if(recordParams.getCameraPosition() == HWMovieRecorderParams.FRONT_CAMERA)
                {
                    mediaRecorder.setOrientationHint(270);
                }
                else
                    mediaRecorder.setOrientationHint(90);

                // The camera must be unlocked before MediaRecorder can use it. It is locked again
                // when the recorder is released, either on failure below or in
                // internalFreeMediaRecorder.
                camera.unlock();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
                // MediaRecorder needs sources set before the output format, and the format set
                // before the encoders, sizes and rates.
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder
                        .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder
                        .setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(support_width, support_height);
                mediaRecorder.setVideoFrameRate(30);
                mediaRecorder.setVideoEncodingBitRate(600000);
                mediaRecorder.setAudioChannels(2);
                mediaRecorder
                        .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioEncodingBitRate(62000);
                mediaRecorder.setAudioSamplingRate(44100);
                
                // Zero disables the duration and size limits; recording length is enforced by the
                // timer instead.
                mediaRecorder.setMaxDuration(0);
                mediaRecorder.setMaxFileSize(0);
                mediaRecorder.setOnInfoListener(this);
                mediaRecorder.setOnErrorListener(this);

                try
                {
                    mediaRecorder.setOutputFile(targetPath);
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    // Setting a nonzero start time is what lets the timer begin counting this
                    // segment.
                    currStartTime = System.currentTimeMillis();
                }
                catch (Exception e)
                {
                    Log.e(THIS_TAG, "err2");
                    e.printStackTrace();
                    // On failure the recorder is dropped and the camera is relocked, so a later
                    // resume can try again with a new recorder.
                    if (mediaRecorder != null)
                    {
                        mediaRecorder.release();
                        mediaRecorder = null;
                        camera.lock();
                    }
                }
            }
        }
    }

    /**
     * Closes the running segment, adds its wall-clock length to currTimeMS and sets the start time
     * back to 0 so the timer stops counting. Example: 2000 ms already recorded, plus a segment
     * started at t and stopped at t+3500, leaves currTimeMS at 5500.
     */
    private void internalFreeMediaRecorder()
    {
        if (mediaRecorder != null)
        {
            currStopTime = System.currentTimeMillis();
            currTimeMS = (int) (currTimeMS + (currStopTime - currStartTime));
            currStartTime = 0;
            currStopTime = 0;
            try
            {
                // MediaRecorder.stop throws if no valid data was recorded, for example right after
                // start. It is caught so that reset, release and relock still happen.
                mediaRecorder.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null)
            {
                camera.lock();
            }
        }
    }

    /**
     * Runs on the thread started by stop and is synchronized, so a second merge waits for the
     * first. One segment is simply renamed. Several segments are parsed, their audio and video
     * tracks are appended in segment order into one movie and written to targetFileName, and then
     * the segments are deleted.
     */
    private synchronized void mergeMp4Files()
    {
        if (fileCnts == 0)
            return;

        if (fileCnts == 1)
        {
            // A single segment is moved to the final path without re-muxing.
            File fl = new File(targetFileName + fileCnts);
            fl.renameTo(new File(targetFileName));
            if (recordCallback != null)
            {
                recordCallback.onMovieRecordFinished(targetFileName);
                recordCallback = null;
            }
        }
        else
        {
            List<Movie> movies = new LinkedList<Movie>();
            try
            {
                for (int i = 1; i <= fileCnts; ++i)
                {
                    File f = new File(targetFileName + i);
                    // Segments that were never written are skipped, so gaps in the numbering do
                    // not stop the merge.
                    if (f.exists())
                    {
                        try
                        {
                            Movie m = MovieCreator.build(targetFileName + i);
                            if (m != null)
                                movies.add(m);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(THIS_TAG, "err3");
                e.printStackTrace();
            }
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();

            for (Movie m : movies)
            {
                for (Track t : m.getTracks())
                {
                    // The MP4 handler types soun and vide separate audio from video; tracks of any
                    // other type are left out.
                    if (t.getHandler().equals("soun"))
                    {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide"))
                    {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();

            try
            {
                // Each AppendTrack plays its tracks back to back in list order, so segment 1 comes
                // first.
                if (audioTracks.size() > 0)
                {
                    result.addTrack(new AppendTrack(audioTracks
                            .toArray(new Track[audioTracks.size()])));
                }
                if (videoTracks.size() > 0)
                {
                    result.addTrack(new AppendTrack(videoTracks
                            .toArray(new Track[videoTracks.size()])));
                }
            }
            catch (IOException e)
            {
                Log.e(THIS_TAG, "err1");
                e.printStackTrace();
            }

            Container out = new DefaultMp4Builder().build(result);
            try
            {
                // Mode rw opens or creates the file, and truncate(0) clears any older, longer
                // content before the new output is written.
                FileChannel fc = new RandomAccessFile(targetFileName, "rw")
                        .getChannel();
                try
                {
                    fc.truncate(0);
                    out.writeContainer(fc);
                }
                finally
                {
                    fc.close();
                }
            }
            catch (Exception e)
            {
                // On a write failure the segments stay on disk and the callback is not called.
                Log.e(THIS_TAG, "err0");
                e.printStackTrace();
                fileCnts = 0;
                return;
            }
            movies.clear();
            for (int i = 1; i <= fileCnts; ++i)
            {
                File f = new File(targetFileName + i);
                f.delete();
            }

            fileCnts = 0;
            
            if (recordCallback != null)
            {
                recordCallback.onMovieRecordFinished(targetFileName);
                recordCallback = null;
            }
        }
    }

    /**
     * Sets up parameters, reopens the camera at a supported preview size and shows the preview; a
     * null callback, surface or layout keeps the earlier one.
     */
    public void initWithPreview(RelativeLayout prLayout, SurfaceView pr,
            Map<String, String> initParams, HWMovieRecordCallback callback)
    {
        if (supportAndroidVersion())
        {
            if (recordParams == null)
                recordParams = new HWMovieRecorderParams(initParams);
            else
                recordParams.updateRecorderParams(initParams);

            if (callback != null)
                recordCallback = callback;
            
            // record_time is in seconds, so the default of 9 becomes 9000 ms.
            targetTimeMS = recordParams.getRecordTime()  * 1000;

            // Open camera
            if (camera != null)
            {
                // A camera from an earlier call is released first, so reopening picks up a changed
                // camera position.
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            if (camera == null)
            {
                camera = getCameraAndOpen(recordParams);
            }

            // Must run before the sizes are read below, because it sets isSupportedSize and the
            // fix size.
            setSupportPreviewSize(camera, recordParams);

            if (recordParams.isSupportedSize())
            {
                support_width = recordParams.getCaptureWidth();
                support_height = recordParams.getCaptureHeight();
            }
            else
            {
                support_width = recordParams.getCaptureFixWidth();
                support_height = recordParams.getCaptureFixHeight();
            }

            Camera.Parameters realParameters = camera.getParameters();
             // The preview is set to the same size the recorder later encodes.
             realParameters.setPreviewSize(support_width, support_height);
             camera.setParameters(realParameters);

            camera.setErrorCallback(this);
            // Turns the on-screen preview to portrait. Recorded frames are not affected by this;
            // they rely on the orientation hint.
            camera.setDisplayOrientation(90);
            if (preview != null && preview != null)
            {
            }

            if (pr != null)
            {
                preview = pr;
            }

            if (prLayout != null)
            {
                previewLayout = prLayout;
            }

            // 添加预览
            addPreview(preview);
        }
    }

    /**
     * Switches camera during a recording: it closes the current segment, reopens the camera with
     * the new position and starts a new segment, so the merge later joins footage from both
     * cameras. Nothing happens when the position is unchanged.
     */
    public synchronized void changeCamera(int cameraPosition)
    {
        if (cameraPosition != recordParams.getCameraPosition())
        {
                // Runs first because the recorder holds the unlocked camera, and the recorder has
                // to be released before the camera is.
                pause();
                
                recordParams.setCameraPosition(cameraPosition);
                
                // Open camera
                if (camera != null)
                {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                if (camera == null)
                {
                    camera = getCameraAndOpen(recordParams);
                }

                setSupportPreviewSize(camera, recordParams);

                if (recordParams.isSupportedSize())
                {
                    support_width = recordParams.getCaptureWidth();
                    support_height = recordParams.getCaptureHeight();
                }
                else
                {
                    support_width = recordParams.getCaptureFixWidth();
                    support_height = recordParams.getCaptureFixHeight();
                }

                Camera.Parameters realParameters = camera.getParameters();
                 realParameters.setPreviewSize(support_width, support_height);
                 camera.setParameters(realParameters);

                camera.setErrorCallback(this);
                camera.setDisplayOrientation(90);

                // 添加预览
                addPreview(preview);
                // Starts a new segment only if startRecord has already set a base name.
                resume();
        }

    }

    /**
     * Resets the recorded time, replaces any running timer and starts the next numbered segment.
     */
    public synchronized void startRecord(String targetName)
    {
        currTimeMS = 0;
        if (timer != null)
            timer.cancel();
        
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                long tm = System.currentTimeMillis();
                // Copied once so the zero check and the arithmetic use the same value, even if
                // pause resets the field in the meantime.
                long startTime = currStartTime;
                if( startTime != 0 ) {
                    if (recordCallback != null)
                    {
                        float result = 0;

                        // Example: a target of 9000 with 3000 ms already closed and the current
                        // segment started 1500 ms ago gives 4500 / 9000 = 0.5.
                        if (targetTimeMS != 0)
                            result = (float) (tm - startTime + currTimeMS)
                                    * 1.0f / (float) targetTimeMS;

                        recordCallback.onMovieRecordProcess(result);
                    }
                    // At or past the target length the timer thread calls stop, which also cancels
                    // this timer.
                    if (tm - startTime + currTimeMS >= targetTimeMS)
                    {
                        stop();
                    }
                }
            }
        }, TimerSleepMS, TimerSleepMS);
        targetFileName = targetName;
        if (targetFileName != null && targetFileName.trim().length() != 0)
        {
            fileCnts++;
            internalInitMediaRecorder(targetFileName + fileCnts);
        }

    }

    /**
     * Closes the current segment. Time spent paused is not counted because currStartTime stays 0
     * until resume.
     */
    public synchronized void pause()
    {
        internalFreeMediaRecorder();
    }

    /**
     * Starts the next numbered segment on the current camera.
     */
    public synchronized void resume()
    {
            if (targetFileName != null && targetFileName.trim().length() != 0)
            {
                fileCnts++;
                internalInitMediaRecorder(targetFileName + fileCnts);
            }
    }

    public synchronized void mute(boolean isMute)
    {        
        if (this.isMute != isMute)
        {
            this.isMute = isMute;
            
        }
    }

    /**
     * Cancels the timer, closes the segment, releases the camera and merges on a new thread, so a
     * call from the timer or a recorder callback returns without waiting for the file work.
     * Because the camera is released, initWithPreview has to run again before another recording
     * can capture video.
     */
    public synchronized void stop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        
        internalFreeMediaRecorder();
        
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        new Thread(new Runnable(){

            @Override
            public void run()
            {
                mergeMp4Files();
            }
            
        }).start();
    }


    @Override
    public void onError(int error, Camera cam)
    {
        Log.e(THIS_TAG, "Open Came Errors:" + error);
        // If the failed camera is the active one, the field is cleared so later code does not use
        // it; the camera is then released, and any failure there is ignored.
        if (cam != null)
        {
            if (cam == camera)
                camera = null;
            try
            {
                cam.stopPreview();
                cam.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any recorder error ends the whole recording and merges what has been recorded so far.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra)
    {
        Log.d("HWMovieRecorder", "Media Record onError:" + what + "  " + extra);
        stop();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra)
    {
        Log.d("HWMovieRecorder", "Media Record onInfo:" + what + "  " + extra);        
    }
}
