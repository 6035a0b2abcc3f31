/*
 * Fresco postprocessor that blurs a decoded image into the output bitmap pixel by pixel and copies
 * the image unchanged when the blur yields null. When a blurred bitmap was made, it is also saved
 * as a JPEG under a cache file name derived from the source URI and then recycled. The cache key
 * joins the processor name and source URI, so results are cached per source image.
 */
package me.torrenor.mobilecg.util.processor;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.Utils;

public class BlurPostProcessor extends BasePostprocessor {
    private String sourceUri;

    public BlurPostProcessor(String url) {
        this.sourceUri = url;
    }

    @Override
    public String getName() {
        return "BlurPostProcessor";
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        Utils.debug(getName() + " - process " + sourceUri);
        ImageUtils imageUtils = ImageUtils_.getInstance_(MainApp_.getInstance());
        Bitmap bmp = imageUtils.getGaussBlurBitmap(sourceBitmap, false, 30, false);
        // A null blur result falls back to the source bitmap, so the copy below still fills the
        // output.
        if (bmp == null) {
            bmp = sourceBitmap;
        }
        // The loop runs over the output's width and height and reads bmp at the same coordinates,
        // so bmp must be at least as large as destBitmap or getPixel throws.
        for (int x = 0; x < destBitmap.getWidth(); x++) {
            for (int y = 0; y < destBitmap.getHeight(); y++) {
                destBitmap.setPixel(x, y, bmp.getPixel(x, y));
            }
        }
        // Only a bitmap made by the blur is saved and recycled; the source bitmap is passed in by
        // the caller and is left alone.
        if (bmp != sourceBitmap) {
            String idxStr = sourceUri + "#blur";
            String fileName = imageUtils.getFrescoImageCacheFileName(idxStr);
            if (Utils.isNotNull(fileName)) {
                imageUtils.saveBitmap(fileName, bmp, Bitmap.CompressFormat.JPEG);
            }
            bmp.recycle();
        }
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey(getName() + sourceUri);
    }

}
