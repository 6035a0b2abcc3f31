/*
 * Keeps one process-wide map from cache keys to local video file paths, keyed by URL or by user ID
 * plus URL.
 */
package me.torrenor.mobilecg.util;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.util.interfaces.ICacheVideoPathUtils;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CacheVideoPathUtils implements ICacheVideoPathUtils {

    /**
     * Static, so every instance reads and writes this one map until clearCache empties it.
     */
    private static Map<String, String> cacheMap = new HashMap<>();

    @Override
    public String getUrlPath(String userId, String url) {
        return cacheMap.get(userId + url);
    }

    @Override
    public String getUrlPath(String userId) {
        return cacheMap.get(userId);
    }

    @Override
    public void putCachePath(String url, String filePath) {
        cacheMap.put(url, filePath);
    }

    @Override
    public void putCachePath(String userId, String url, String filePath) {
        // Key is the plain concatenation, e.g. "u1" and "v.mp4" give "u1v.mp4"; the two-argument
        // getUrlPath rebuilds it the same way.
        cacheMap.put(userId + url, filePath);
    }

    @Override
    public void clearCache() {
        cacheMap.clear();
    }

}
