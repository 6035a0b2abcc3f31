/*
 * Loads a costume frame bitmap and its mask from file paths chosen by camera side and texture
 * variant, caching each decoded bitmap by path. It also computes the geometry for placing live
 * video inside that frame. calculateCostumeRect fits the frame into the view, calculateVideoRect
 * places the video window as fractions of that rectangle, and calculateAdjust gives per-side crop
 * offsets for the video. setCostume, setTexture2 and setBack all reload through loadBitmap, which
 * runs serially in the background. When a load made with alert set fails, loadBitmap falls back to
 * one fixed costume. showImage keeps the newest frame and asks for a redraw.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.activity.view.interfaces.ICostumeVideoView;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeInfo;
import me.torrenor.mobilecg.net.image.ImageMemoryCache;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EView;

@EView
public class CostumeVideoView extends View implements ICostumeVideoView {

    /**
     * The costume last chosen by setCostume. It is null when the name was unknown, and then every
     * later reload does nothing.
     */
    Costume costume;

    /**
     * loadBitmap replaces the frame and the mask together. video holds the most recent camera
     * frame passed to showImage.
     */
    Bitmap costumeBmp;
    Bitmap mask;
    Bitmap video;

    Rect costumeRect;
    Point adjust;

    Rect videoRect;

    Bitmap maskVideo;
    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    Paint paint = new Paint();
    Canvas maskVideoCanvas = new Canvas();

    PorterDuffXfermode xfermodeSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    PorterDuffXfermode xfermodeSrc = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    byte[] rgb565;
    byte[] yuv;
    Bitmap bmp;

    /**
     * Raised on each costume, camera side or incoming frame-size change, and after each stored
     * bitmap load.
     */
    boolean update = false;
    boolean faceMode;

    String costumeName = null;
    String costumeNameShould = null;

    /**
     * These pick which hollow image variant and which camera-side paths loadBitmap reads. back
     * also switches the video window fractions in calculateVideoRect.
     */
    boolean texture2;
    boolean back = false;

    public CostumeVideoView(Context context) {
        super(context);

    }

    public CostumeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostumeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops this view's references to all four bitmaps, and leaves entries in the texture cache
     * untouched.
     */
    void clear() {
        video = null;
        maskVideo = null;
        mask = null;
        costumeBmp = null;
    }

    /**
     * The serial key makes loads run one at a time in call order, so a later costume change is not
     * overtaken by an earlier load finishing last.
     */
    @Background(serial = "load.costume.bitmap")
    void loadBitmap(Costume cos, boolean alert) {

        // texture2 and back are read once, so both path choices in this load use the same variant
        // and camera side.
        final boolean _2 = texture2;
        final boolean _back = back;

        if (cos != null) {
            Bitmap costumeBmp = null;
            ImageMemoryCache.ImageCache cache = ImageMemoryCache.shortVideoTextureCache;
            String filePath;

            if (_back) {
                filePath = _2 ? cos.getBackHollow2() : cos.getBackHollow();
            } else {
                filePath = _2 ? cos.getHollow2() : cos.getHollow();
            }

            // The cache is keyed by file path. A decode that throws or returns null is not cached,
            // so the next load tries the file again.
            costumeBmp = cache.get(filePath);
            if (costumeBmp == null) {
                try {
                    costumeBmp = BitmapFactory.decodeFile(filePath);
                    if (costumeBmp != null) {
                        cache.put(filePath, costumeBmp);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (_back) {
                filePath = cos.getBackMask();
            } else {
                filePath = cos.getMaskBitmap();
            }

            Bitmap mask = cache.get(filePath);
            if (mask == null) {
                try {
                    mask = BitmapFactory.decodeFile(filePath);
                    if (mask != null) {
                        cache.put(filePath, mask);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // With alert set, a missing frame or mask switches to the fixed fallback costume.
            // Without alert, whatever loaded is stored, null included, and a redraw is requested.
            if (alert && (costumeBmp == null || mask == null)) {
                onLoadBitmapFail();
            } else {
                this.costumeBmp = costumeBmp;
                this.mask = mask;
                update = true;
                postInvalidate();
            }
        }
    }

    /**
     * The fallback load passes alert false, so if it also fails its result is stored as is and no
     * further fallback follows. A null lookup loads nothing.
     */
    protected void onLoadBitmapFail() {
        Costume cos = CostumHandler_.getInstance_(MainApp_.getInstance()).getCostum("zhi");
        loadBitmap(cos, false);
    }

    @NonNull
    protected Rect calculateCostumeRect(Bitmap costumeBmp, int w, int h) {
        float l = 0;
        float t = 0;
        float r = 0;
        float b = 0;

        // Fits the frame inside w×h keeping its aspect ratio and centres it on the other axis; the
        // product and quotient are integer arithmetic. For example, a 1000×500 bitmap in an
        // 800×800 view is relatively wider, so r = 800 and b = 500·800/1000 = 400. Then t =
        // (800−400)/2 = 200 and b becomes 800−200 = 600, giving (0, 200, 800, 600).
        if (costumeBmp.getWidth() * 1.0f / w > costumeBmp.getHeight() * 1.0f / h) {
            r = w;
            b = costumeBmp.getHeight() * w / costumeBmp.getWidth();
            t = (int) (h - b) / 2;
            b = h - (int) (h - b) / 2;
        } else {
            b = h;
            r = costumeBmp.getWidth() * h / costumeBmp.getHeight();
            l = (int) (w - r) / 2;
            r = w - (int) (w - r) / 2;
        }

        return new Rect((int) l, (int) t, (int) r, (int) b);
    }

    @NonNull
    protected Rect calculateVideoRect(Costume cos, Rect costumeRect) {
        float infoL = 0;
        float infoR = 0;
        float infoT = 0;
        float infoB = 0;

        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;

        // Each CostumeInfo value is a fraction of the costume rectangle, picked by the current
        // back field. For example, left 0.25 on (0, 200, 800, 600) gives l = 800·0.25 + 0 = 200.
        // Without CostumeInfo the result is the empty rectangle (0, 0, 0, 0).
        CostumeInfo ci = cos.getCostumeInfo();
        if (ci != null) {
            Rect tmpR = new Rect(costumeRect);
            infoL = back ? ci.getVideoBackLeft() : ci.getVideoLeft();
            infoR = back ? ci.getVideoBackRight() : ci.getVideoRight();
            infoT = back ? ci.getVideoBackTop() : ci.getVideoTop();
            infoB = back ? ci.getVideoBackBottom() : ci.getVideoBottom();

            l = (int) (tmpR.width() * infoL + tmpR.left);
            r = (int) (tmpR.width() * infoR + tmpR.left);
            t = (int) (tmpR.height() * infoT + tmpR.top);
            b = (int) (tmpR.height() * infoB + tmpR.top);
        }
        return new Rect(l, t, r, b);
    }

    @Override
    public ICostumeVideoView setCostume(String name, boolean needCheckUpdate) {
        // The name and the update flag are stored even when the lookup returns null. In that case
        // no load starts and the previous bitmaps stay in place.
        this.costume = CostumHandler_.getInstance_(getContext()).getCostum(name);
        if (this.costume != null) {
            loadBitmap(costume, true);
            postInvalidate();
        }

        costumeName = name;
        update = true;

        return this;
    }

    @Override
    public void showImage(Bitmap bmp) {

        // Reads video into a local once so the size check compares against a single frame. A
        // change in frame size raises update.
        Bitmap tmpVideo = video;
        if (tmpVideo != null && bmp != null)
            if (tmpVideo.getWidth() != bmp.getWidth() || tmpVideo.getHeight() != bmp.getHeight()) {
                update();
            }

        video = bmp;

        postInvalidate();
    }

    @NonNull
    protected Point calculateAdjust(int videoWidth, int videoHeight, int viewWidth,
                                    int viewHeight, float uiScaleMultiplyValue, int curCameraType) {
        float x;
        float y;
        float realViewHeight = viewHeight;

        // Camera type 0 scales the view height by uiScaleMultiplyValue before the aspect
        // comparison.
        if (curCameraType == 0) {
            realViewHeight = uiScaleMultiplyValue * viewHeight;
        }

        if (videoWidth > 0) {
            // The relatively larger axis gets a per-side crop fraction, and a width of zero or
            // less gives no offset. For example, take a 640×480 video in a 480×480 view with type
            // 1: 640/480 > 480/480, so x = (640 − 480·480/480)/640/2 = 0.125 and y = 0. After
            // scaling, the result is (80, 0).
            if (videoWidth * 1f / videoHeight > viewWidth * 1f / realViewHeight) {
                x = videoWidth - ((float) viewWidth * videoHeight * 1f / realViewHeight);
                x /= videoWidth;
                x /= 2;

                y = 0;
            } else {
                x = 0;

                y = videoHeight - (realViewHeight * videoWidth * 1f / viewWidth);
                y /= videoHeight;
                y /= 2;
            }
        } else {
            x = 0;
            y = 0;
        }

        x = (1 - (1 - 2 * x)) / 2;
        y = (1 - (1 - 2 * y)) / 2;

        x *= videoWidth;
        y *= videoHeight;

        Utils.debugFormat("CostumeVideoView calculateAdjust srcWidth:%d,srcHeight:%d,dstWidth:%d,dstHeight:%d,calWidth:%f,calHeight:%f,thin:%f,cameraType:%d",
                videoWidth, videoHeight, viewWidth, viewHeight, x, y, uiScaleMultiplyValue, curCameraType);

        return new Point((int) x, (int) y);
    }

    public boolean isTexture2() {
        return texture2;
    }

    @Override
    public ICostumeVideoView setTexture2(boolean texture2) {
        // Reloads the current costume with the new variant. With no costume set, nothing is
        // reloaded.
        this.texture2 = texture2;
        loadBitmap(costume, true);
        return this;
    }

    public boolean isFaceMode() {
        return faceMode;
    }

    public void setFaceMode(boolean faceMode) {
        this.faceMode = faceMode;
    }

    public void update() {
        update = true;
    }

    public boolean isBack() {
        return back;
    }

    /**
     * Drops the current frame, reloads the costume's side-specific images, and raises update.
     */
    public void setBack(boolean back) {
        this.back = back;

        video = null;

        loadBitmap(costume, true);

        update();
    }
}
