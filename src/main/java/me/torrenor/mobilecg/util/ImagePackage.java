/*
 * Turns VoipImage frames into bitmaps and then scales and rotates them, reusing its buffers and
 * bitmaps across calls while sizes stay the same. getBitmapFromVoipImage must run first: it sizes
 * the byte buffers and sourceBitmap and passes them to the VoIP manager, and createBitmap later
 * draws from sourceBitmap into targetBitmap through the image utilities.
 */
package me.torrenor.mobilecg.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ImagePackage {

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    byte[] yuv;

    byte[] rgb565;

    Bitmap sourceBitmap;

    Bitmap targetBitmap;

    Matrix matrix = new Matrix();
    RectF sourceRect = new RectF();
    RectF targetRect = new RectF();

    /**
     * For a 640x480 frame the buffers are 460800 bytes (width*height*3/2) and 614400 bytes (2 per
     * RGB_565 pixel); a change of frame size reallocates both buffers and the bitmap.
     */
    public Bitmap getBitmapFromVoipImage(VoipImage out) {

        // Reuse the buffers and bitmap while the frame size stays the same
        if (yuv == null || yuv.length != out.width * out.height * 3 / 2) {
            yuv = new byte[out.width * out.height * 3 / 2];
        }

        if (rgb565 == null || rgb565.length != out.width * out.height * 2) {
            rgb565 = new byte[out.width * out.height * 2];
        }

        if (sourceBitmap == null ||
                sourceBitmap.getWidth() != out.width ||
                sourceBitmap.getHeight() != out.height ||
                !sourceBitmap.getConfig().equals(Bitmap.Config.RGB_565)) {
            sourceBitmap = Bitmap.createBitmap(out.width, out.height, Bitmap.Config.RGB_565);
        }

        return voipAndroidManager.createBitmapWithVoipImage(out, yuv, rgb565, sourceBitmap);

    }

    /**
     * Returns null before any frame has been converted. Example: a 640x480 source with width 320,
     * height 240 and degree 90 is scaled by 0.5 and then rotated, giving a 240x320 target.
     */
    public Bitmap createBitmap(float width, float height, float degree) {
        Bitmap result = null;
        if (sourceBitmap == null) {
            return result;
        }

        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        float scaleX = width / sourceWidth;
        float scaleY = height / sourceHeight;

        matrix.reset();
        matrix.postScale(scaleX, scaleY);
        // postRotate applies the rotation after the scale, about the origin.
        matrix.postRotate(degree);

        sourceRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        targetRect.set(0, 0, width, height);

        // mapRect writes the bounding box of the transformed source into targetRect, replacing the
        // values set above; its width and height stay positive even when the rotation moves it to
        // negative coordinates.
        matrix.mapRect(targetRect, sourceRect);

        // Width and height must give at least one pixel after rounding, since Bitmap.createBitmap
        // rejects a zero size.
        int dstWidth = Math.round(targetRect.width());
        int dstHeight = Math.round(targetRect.height());
        if (targetBitmap == null ||
                targetBitmap.getWidth() != dstWidth ||
                targetBitmap.getHeight() != dstHeight ||
                !targetBitmap.getConfig().equals(Bitmap.Config.RGB_565)) {
            targetBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        }

        result = imageUtils.createBitmap(sourceBitmap, targetBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        return result;
    }
}
