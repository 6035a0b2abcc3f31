/*
 * Declares a path cache contract in which each put and get comes in a tagged and an untagged
 * overload, both keyed by the same file path.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface ICacheVideoPathUtils {
    void putCachePath(String filePath,
                      String videoPath,
                      String tag);

    void putCachePath(String filePath,
                      String videoPath);

    String getUrlPath(String filePath, String tag);

    String getUrlPath(String filePath);

    void clearCache();
}
