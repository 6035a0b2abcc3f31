/*
 * Looks up bitmaps by URL in a memory cache and falls back to a file cache built from the given
 * context. put and clear act only on the memory cache, and a file hit is returned without being
 * copied into memory.
 */
package me.torrenor.mobilecg.net.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图像缓存类，每次只需调用这个类就能缓存或取图
 *
 */
public class ImageCache {
    private ImageMemoryCache memoryCache = new ImageMemoryCache();
    private ImageFileCache fileCache;

    public ImageCache(Context context) {
        fileCache = new ImageFileCache(context);
    }

    public Bitmap get(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            bitmap = fileCache.get(url);
            bitmap = bitmap != null ? bitmap : null;
        }
        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    public void clear() {
        memoryCache.clear();
    }

}
