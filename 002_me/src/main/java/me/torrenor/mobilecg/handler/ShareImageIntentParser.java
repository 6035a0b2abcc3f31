package me.torrenor.mobilecg.handler;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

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
     * exists. Returns null when there is no EXTRA_STREAM or neither lookup succeeds.
     */
    private String getFilePathByUri(Intent data) {
        String filePath = null;
        Uri fileUri = (Uri) data.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            ContentResolver cr = mApp.getContentResolver();
            Cursor cursor = cr.query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                    cursor.close();
                }
            // Reached when the query gave no cursor, no row or a null DATA value.
            if (filePath == null) {
                File file = new File(fileUri.getPath());
                if (file != null && file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }
}
