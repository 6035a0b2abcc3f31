package me.torrenor.mobilecg.util.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File operations of the app: its two root folders, copying, deleting, unzipping, and reading and
 * writing text and JSON files.
 */
public interface IFile {

    /**
     * Root of the app's files, ending with a separator. External storage is preferred while it is
     * mounted.
     */
    String getFileDir();

    /**
     * Root of the app's cache, ending with a separator.
     */
    String getCacheDir();

    /**
     * Forgets the resolved roots, so the next call looks at the storage again (after a mount
     * change).
     */
    void resetCachedFileDir();

    void copyFile(File src, File dst) throws IOException;

    /**
     * Failures are logged and reported as false.
     */
    boolean copyFile(String srcPath, String dstPath);

    /**
     * Writes the whole stream into dst and closes the stream.
     */
    void copyFileFromAsset(InputStream in, File dst) throws IOException;

    boolean createFolder(String folderPath);

    boolean deleteFile(String filePath);

    /**
     * Deletes everything inside folderPath; the folder itself too when deleteSelf is true.
     */
    void deleteFilesInFloder(String folderPath, boolean deleteSelf);

    /**
     * Same as deleteFilesInFloder.
     */
    void deleteFolder(String folderPath, boolean deleteSelf);

    boolean renameFile(String srcPath, String dstPath);

    boolean isFileExists(String filePath);

    /**
     * Whether the path lies inside the app's own file or cache folders.
     */
    boolean isFromInternal(String filePath);

    /**
     * Unpacks the zip asset zipName into folderPath.
     */
    void doUnZipAssets(String folderPath, String zipName);

    /**
     * Unpacks the zip file at zipFilePath into folderPath.
     */
    boolean doUnZipFile(String folderPath, String zipFilePath);

    String readAssetFileAsString(String assetName);

    String readTextFile(String filePath);

    /**
     * Reads a JSON file into an object of the given class; null when the file is missing or bad.
     */
    <T> T readJsonObjects(String filePath, Class<T> classOfT);

    boolean writeJsonObjects(Object object, String filePath);

    boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format);

    boolean saveBitmap(String filePath, Bitmap bitmap, int quality, Bitmap.CompressFormat format);

    /**
     * A byte count in readable form, such as "1.5 MB".
     */
    String getDataSizeTxt(long size);

    /**
     * Last segment of a URL's path, without query.
     */
    String getFileNameInUrl(String url);

    /**
     * File name of a path without its folder and its suffix.
     */
    String getFileNameWithoutSuffix(String path);

    boolean hasScheme(String url);

    /**
     * Scheme prefix (such as "file://") that fits a URL given without one, or "" when none fits.
     */
    String guessScheme(String url);

    /**
     * A Uri for the URL; a URL without scheme gets the guessed one.
     */
    Uri parseUrl(String url);
}
