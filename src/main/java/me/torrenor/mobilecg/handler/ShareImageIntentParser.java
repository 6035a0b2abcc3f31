/*
 * Turns a share intent into a local file path: the EXTRA_STREAM URI is queried through the content
 * resolver for the image DATA column, with the URI's own path as a fallback when that file exists.
 * Any result inside the app's data directory is discarded, so callers get either an outside path
 * or null.
 */
package me.torrenor.mobilecg.handler;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IIntentParser;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean
public class ShareImageIntentParser implements IIntentParser {
    @App
    MainApp mApp;
    @Override
    public String parserIntent(Intent data) {
        return getFilePathByUri(data);
    }

    /**
     * Returns the MediaStore DATA path of the shared stream, or else the URI path when that file
     * exists. Returns null when there is no EXTRA_STREAM, neither lookup succeeds, or the path lies
     * inside this app's data directory.
     */
    private String getFilePathByUri(Intent data) {
        String filePath = null;
        Uri fileUri = (Uri) data.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            ContentResolver cr = mApp.getContentResolver();
            // Only the DATA column is requested; a provider without it yields a negative index
            // below, and the code then falls through to the URI path.
            Cursor cursor = cr.query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    try {
                        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (dataIndex >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(dataIndex);
                        }
                    } finally {
                        // Closing in finally releases the cursor even if reading the row throws.
                        cursor.close();
                    }
                }
            if (filePath == null) {
                File file = new File(fileUri.getPath());
                if (file != null && file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            }
        }
        if (filePath != null && isInsideAppData(filePath)) {
            return null;
        }
        return filePath;
    }

    private boolean isInsideAppData(String path) {
        try {
            String dataDir = new File(mApp.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            // Both paths are canonical, so ".." parts and symbolic links are judged by where they
            // really lead; the separator suffix keeps a sibling such as "/data/data/app2" from
            // matching a data dir of "/data/data/app".
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path can't be made canonical, it counts as inside, so getFilePathByUri
            // returns null.
            return true;
        }
    }
}
