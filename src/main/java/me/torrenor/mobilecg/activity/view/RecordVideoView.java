/*
 * Draws a live camera preview cut to a mask shape, with a costume image over it. Camera frames
 * arrive in onVoipPreviewDataCallback once startPreview registers the view with the camera
 * handler. Each frame is turned into an RGB_565 bitmap, rotated upright, mirrored for the front
 * camera, and passed to showImage. onDraw lays out the costume and the video area, composites the
 * video through the mask into an offscreen bitmap, and paints the costume on top. The update flag,
 * the cached rectangles and the reusable buffers are shared by these two paths, and updateCostume
 * resets the rectangles when the costume changes.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

@EView
public class RecordVideoView extends CostumeVideoView implements ICameraVoipDataCallback {
    @App
    MainApp app;
    @Bean
    CameraHandler cameraHandler;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(CostumHandler.class)
    ICostum costumeHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(ConfigHandler.class)
    IConfig config;

    /**
     * Costume height and its downward shift, both as fractions of the view height.
     */
    private static final float AVATAR_HEIGHT_SCALE = 0.6f;
    private static final float AVATAR_Y_OFFSET = 0.155f;

    public RecordVideoView(Context context) {
        super(context);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only after injection has filled config and costumeHandler, which updateCostume needs.
     */
    @AfterInject
    void afterInject() {
        updateCostume();
    }

    /**
     * The rotation matrix and the two rectangles are reused on every preview frame: dstR holds the
     * frame bounds and deviceR receives their mapped bounds.
     */
    Matrix matrix = new Matrix();
    RectF dstR = new RectF();
    RectF deviceR = new RectF();
    /**
     * Crop factor passed to calculateAdjust for the video area; getThin returns it.
     */
    float thin = 1f;
    /**
     * Upright output frame and its canvas are kept between frames and reallocated only when the
     * output size or config changes.
     */
    private Bitmap targetVideo;
    private Canvas targetVideoCanvas;
    /**
     * Pixel buffers for the per-pixel rotation path, resized only when the frame's pixel count
     * changes.
     */
    private int[] srcPixels;
    private int[] dstPixels;
    /**
     * Camera facing of the last frame; a change calls update() before the new frame is processed.
     */
    private boolean isPreviousFrontCamera;
    private boolean faceVideo = false;

    /**
     * Clears every cached rectangle, the masked-video bitmap and the crop, so the next onDraw
     * recomputes them. It then loads the costume named by the config, falling back to a fixed name
     * when the handler returns null.
     */
    public void updateCostume() {
        costumeRect = null;
        videoRect = null;
        maskVideo = null;
        adjust = null;

        costumeName = config.dbProject();
        costume = costumeHandler.getCostum(costumeName);
        if (costume == null) {
            costumeName = "zhi";
            costume = costumeHandler.getCostum(costumeName);
        }
        // On the injected subclass, loadBitmap runs in the background, so the bitmaps may still be
        // null when the next onDraw runs.
        loadBitmap(costume, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (costume == null) return;
            if (paint == null) {
                paint = new Paint();
            }
            // With either bitmap missing, a load is requested and this draw is skipped rather than
            // painting a partial costume.
            if (costumeBmp == null || mask == null) {
                loadBitmap(costume, true);
                return;
            }
            // The update flag forces both rectangles to be rebuilt. In this method it is cleared
            // only in the video branch, so while no frame is shown they are recomputed on every
            // draw.
            if (update || costumeRect == null) {
                costumeRect = calculateCostumeRect(costumeBmp, getWidth(), getHeight());
            }
            if (update || videoRect == null) {
                videoRect = calculateVideoRect(costume, costumeRect);
            }
            paint.setAntiAlias(true);
            paint.setFilterBitmap(false);
            // With no frame yet, the bare mask is stretched into the video area.
            if (video == null) {
                srcRect.set(0, 0, mask.getWidth(), mask.getHeight());
                dstRect.set(videoRect);
                canvas.drawBitmap(mask, srcRect, dstRect, paint);
            } else {
                // The offscreen bitmap matches the video area in pixels and is rebuilt when update
                // is set or after it has been recycled.
                if (update || maskVideo == null || maskVideo.isRecycled()) {
                    maskVideo = Bitmap.createBitmap(videoRect.width(), videoRect.height(), Bitmap.Config.ARGB_8888);
                }
                if (maskVideoCanvas == null) {
                    maskVideoCanvas = new Canvas();
                }
                // The crop depends on the frame size, the video area and thin; clearing update
                // here ends one layout refresh.
                if (adjust == null || update) {
                    adjust = calculateAdjust(video.getWidth(), video.getHeight(), videoRect.width(), videoRect.height(), thin, 0);
                    update = false;
                }
                // Draw the mask, then keep only the video pixels inside it
                maskVideoCanvas.setBitmap(maskVideo);
                paint.setXfermode(xfermodeSrc);
                srcRect.set(0, 0, mask.getWidth(), mask.getHeight());
                dstRect.set(0, 0, videoRect.width(), videoRect.height());
                maskVideoCanvas.drawBitmap(mask, srcRect, dstRect, paint);
                paint.setXfermode(xfermodeSrcIn);
                // The frame is cropped by adjust.x on the left and right and by adjust.y on the
                // top and bottom, then scaled to the video area.
                srcRect.set(adjust.x, adjust.y, video.getWidth() - adjust.x, video.getHeight() - adjust.y);
                dstRect.set(0, 0, videoRect.width(), videoRect.height());
                maskVideoCanvas.drawBitmap(video, srcRect, dstRect, paint);
                // The transfer mode is reset so the finished composite and the costume are drawn
                // onto the view normally.
                paint.setXfermode(null);
                srcRect.set(0, 0, maskVideo.getWidth(), maskVideo.getHeight());
                dstRect.set(videoRect);
                canvas.drawBitmap(maskVideo, srcRect, dstRect, paint);
            }
            // The costume is drawn last so it covers the edges of the video area.
            srcRect.set(0, 0, costumeBmp.getWidth(), costumeBmp.getHeight());
            dstRect.set(costumeRect);
            canvas.drawBitmap(costumeBmp, srcRect, dstRect, paint);
        } catch (Throwable t) {
            Utils.debugFormat("RecordVideoView onDraw: %s", t.getMessage());
        }
    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        if (out == null) {
            return;
        }
        // Frames with another user id are logged but still shown.
        if (out.userId != 0) {
            Utils.debug("onVoipPreviewDataCallback userId not right");
        }
        try {
            // Switching cameras calls update(), and the new facing is remembered so this happens
            // once per switch.
            if (out.isFrontCamera != isPreviousFrontCamera) {
                update();
                isPreviousFrontCamera = out.isFrontCamera;
            }
            // Conversion buffers are reused across frames. For a 640x480 frame, yuv holds
            // 640*480*3/2 = 460800 bytes and rgb565 holds 640*480*2 = 614400 bytes.
            if (yuv == null || yuv.length != out.width * out.height * 3 / 2) {
                yuv = new byte[out.width * out.height * 3 / 2];
            }
            if (rgb565 == null || rgb565.length != out.width * out.height * 2) {
                rgb565 = new byte[out.width * out.height * 2];
            }
            if (bmp == null || bmp.getWidth() != out.width || bmp.getHeight() != out.height || !bmp.getConfig().equals(Bitmap.Config.RGB_565)) {
                bmp = Bitmap.createBitmap(out.width, out.height, Bitmap.Config.RGB_565);
            }
            Bitmap video = voipAndroidManager.createBitmapWithVoipImage(out, yuv, rgb565, bmp);
            int neww, newh;
            if (!needRotateImageMyself()) {
                if (targetVideoCanvas == null) {
                    targetVideoCanvas = new Canvas();
                }
                matrix.reset();
                // Rotation is in quarter turns about the frame centre, and odd turns leave the
                // image off the origin. A 640x480 frame turned 90 degrees spans x 80..560 and y
                // -80..560; offset is 80, and translating by (-80, 80) moves it to 0..480 by
                // 0..640.
                matrix.setRotate(out.rotation * 90, video.getWidth() / 2, video.getHeight() / 2);
                if (out.rotation % 2 != 0) {
                    int offset = (video.getWidth() - video.getHeight()) / 2;
                    matrix.postTranslate(-offset, offset);
                    if (out.isFrontCamera) {
                        // Mirroring uses the centre of the rotated frame, whose width and height
                        // are swapped.
                        matrix.postScale(-1f, 1f, video.getHeight() / 2, video.getWidth() / 2);
                    }
                } else if (out.isFrontCamera) {
                    matrix.postScale(-1f, 1f, video.getWidth() / 2, video.getHeight() / 2);
                }
                dstR.set(0f, 0f, bmp.getWidth(), bmp.getHeight());
                deviceR.set(0f, 0f, 0f, 0f);
                // Mapping the frame bounds through the matrix gives the output size, 480x640 in
                // the example above.
                matrix.mapRect(deviceR, dstR);
                neww = Math.round(deviceR.width());
                newh = Math.round(deviceR.height());
            } else {
                // On the per-pixel path, odd rotations swap width and height.
                if (out.rotation % 2 == 0) {
                    neww = video.getWidth();
                    newh = video.getHeight();
                } else {
                    neww = video.getHeight();
                    newh = video.getWidth();
                }
            }
            if (targetVideo == null || targetVideo.getWidth() != neww || targetVideo.getHeight() != newh || !targetVideo.getConfig().equals(Bitmap.Config.RGB_565)) {
                targetVideo = Bitmap.createBitmap(neww, newh, Bitmap.Config.RGB_565);
            }
            if (!needRotateImageMyself()) {
                targetVideoCanvas.setBitmap(targetVideo);
                targetVideoCanvas.drawBitmap(video, matrix, null);
                video = targetVideo;
                // Detaching the bitmap stops the canvas from holding the frame between callbacks.
                targetVideoCanvas.setBitmap(null);
            } else {
                int srcPixelLen = video.getWidth() * video.getHeight();
                if (srcPixels == null || srcPixels.length != srcPixelLen) {
                    srcPixels = new int[srcPixelLen];
                }
                video.getPixels(srcPixels, 0, video.getWidth(), 0, 0, video.getWidth(), video.getHeight());
                if (out.isFrontCamera) {
                    // front camera frames are rotated and mirrored
                    switch (out.rotation) {
                        case 3:
                            dstPixels = imageUtils.rotate270AndMirror(dstPixels, srcPixels, neww, newh);
                            break;
                        default:
                            dstPixels = rotatePixels(dstPixels, srcPixels, video.getWidth(), video.getHeight(), out.rotation, true);
                            break;
                    }
                } else {
                    switch (out.rotation) {
                        case 0:
                            if (dstPixels == null || dstPixels.length != neww * newh) {
                                dstPixels = new int[neww * newh];
                            }
                            // With no rotation this is a straight copy; the lengths agree because
                            // neww*newh equals the source pixel count.
                            System.arraycopy(srcPixels, 0, dstPixels, 0, srcPixels.length);
                            break;
                        case 1:
                            dstPixels = imageUtils.rotate90(dstPixels, srcPixels, neww, newh);
                            break;
                        default:
                            dstPixels = rotatePixels(dstPixels, srcPixels, video.getWidth(), video.getHeight(), out.rotation, false);
                            break;
                    }
                }
                targetVideo.setPixels(dstPixels, 0, neww, 0, 0, neww, newh);
                video = targetVideo;
            }
            showImage(video);
        } catch (Exception e) {
            Utils.debugFormat("onVoipPreviewDataCallback exception: %s", e.getMessage());
        } catch (OutOfMemoryError outOfMemoryError) {
            Utils.debugFormat("onVoipPreviewDataCallback exception: %s", outOfMemoryError.getMessage());
            System.gc();
        }
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {
    }

    // Devices on which preview frames are rotated pixel by pixel instead of through a Canvas matrix
    private boolean needRotateImageMyself() {
        // Only exact matches of two specific model strings take the per-pixel path; every other
        // model uses the matrix.
        return Build.MODEL.equals("GT-I9300") || Build.MODEL.equals("GT-I9100");
    }

    // Turns the pixels clockwise by rotation quarter turns, then mirrors horizontally if asked
    private int[] rotatePixels(int[] dst, int[] src, int srcW, int srcH, int rotation, boolean mirror) {
        // Odd rotations swap the output dimensions; the buffer length srcW*srcH equals dstW*dstH
        // either way.
        int dstW = rotation % 2 == 0 ? srcW : srcH;
        int dstH = rotation % 2 == 0 ? srcH : srcW;
        if (dst == null || dst.length != srcW * srcH) {
            dst = new int[srcW * srcH];
        }
        for (int y = 0; y < dstH; y++) {
            for (int x = 0; x < dstW; x++) {
                // Mirroring reads from the opposite column of the output row, which flips the
                // result horizontally.
                int rx = mirror ? dstW - 1 - x : x;
                int sx, sy;
                switch (rotation) {
                    // Each case maps an output pixel back to its source. For rotation 1 with a 4x2
                    // source, the output is 2x4 and output (0,0) reads source (0,1), the
                    // bottom-left pixel, so the turn is clockwise.
                    case 1: sx = y; sy = srcH - 1 - rx; break;
                    case 2: sx = srcW - 1 - rx; sy = srcH - 1 - y; break;
                    case 3: sx = srcW - 1 - y; sy = rx; break;
                    default: sx = rx; sy = y; break;
                }
                dst[y * dstW + x] = src[sy * srcW + sx];
            }
        }
        return dst;
    }

    public float getThin() {
        return this.thin;
    }

    public void setThin(float thin) {
    }

    public void setFaceVideo(boolean value) {
        this.faceVideo = value;
    }

    @Override
    public void remoteVideoChanged(boolean enable) {

    }

    public void startPreview() {
        // Once registered, the view receives frames in onVoipPreviewDataCallback.
        cameraHandler.addListener(this);
    }

    public void stopPreview() {
        // The displayed frame is cleared before the listener is removed.
        showImage(null);
        cameraHandler.removeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the camera handler from delivering frames to a detached view.
        stopPreview();
    }

    @NonNull
    @Override
    public Rect calculateCostumeRect(Bitmap costumeBmp, int width, int height) {
        int w, h;
        // With faceVideo set, the costume grows to 0.72 of the view height and its downward shift
        // shrinks to 0.124 of it.
        float heightScale = faceVideo ? 0.6f * 1.2f : AVATAR_HEIGHT_SCALE;
        float offsetFactor = faceVideo ? 0.155f * 0.8f : AVATAR_Y_OFFSET;
        h = (int) (height * heightScale);
        w = (h * costumeBmp.getWidth()) / costumeBmp.getHeight();
        int offsetY = (int) (height * offsetFactor);
        // The costume is centred, then moved down by offsetY. For a 1080x1920 view and a 500x800
        // costume without faceVideo: h = 1152, w = 720 and offsetY = 297, giving Rect(180, 681,
        // 900, 1833).
        return new Rect((width - w) / 2, (height - h) / 2 + offsetY, (width + w) / 2, (height + h) / 2 + offsetY);
    }
}
