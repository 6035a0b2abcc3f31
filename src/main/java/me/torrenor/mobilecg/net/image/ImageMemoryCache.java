/*
 * Holds decoded bitmaps in two process-wide LRU caches sized in bytes. The first is a 1 MiB cache
 * reached through the static get, put and clear methods. The second is a 5 MiB cache exposed as a
 * public field. Both are ImageCache instances, whose sizeOf reports each bitmap's byte footprint,
 * so LruCache evicts by memory use rather than by entry count.
 */
package me.torrenor.mobilecg.net.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class ImageMemoryCache {
	private static final LruCache<String, Bitmap> cache;

	public static final ImageCache shortVideoTextureCache;

	static {
		cache = new ImageCache(getLurCacheSize());
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		shortVideoTextureCache = new ImageCache(1024 * 1024 * 5);
	}

	static int getLurCacheSize() {
		//1M
		int cacheSize = 1024 * 1024;
		return cacheSize;
	}

	public static Bitmap get(String key) {
		return cache.get(key);
	}

	/**
	 * Android's LruCache throws on a null value, so nulls are dropped without effect. A bitmap
	 * larger than the whole budget is evicted as soon as it is added.
	 */
	public static void put(String key, Bitmap value) {
		if(value != null) {
			cache.put(key, value);
		}
	}
	public static void clear(){
		cache.evictAll();
	}

	public static LruCache<String, Bitmap> getCache() {
		return cache;
	}

	public static class ImageCache extends LruCache<String, Bitmap> {
		public ImageCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// The cache size will be measured in bytes rather than number
			// of items.
			if (Build.VERSION.SDK_INT >= 19) {
				return bitmap.getAllocationByteCount();
			} else if (Build.VERSION.SDK_INT >= 12) {
				return bitmap.getByteCount();
			} else {
				// Pre HC-MR1
				//每个像素点占4个字节
				return bitmap.getWidth() * 4 * bitmap.getHeight();
			}
		}
	}
}
