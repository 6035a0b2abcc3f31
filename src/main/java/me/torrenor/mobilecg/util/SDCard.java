package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import me.torrenor.mobilecg.util.interfaces.ISDCard;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Not a singleton: each injection gets its own instance bound to its caller's context.
 */
@EBean
public class SDCard implements ISDCard {

    @RootContext
    Context context;

    @Override
    public boolean isSdcardAvaliable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public boolean isAvaiableSpace(long size) {
        // The external storage is measured while it is mounted, the internal data folder
        // otherwise, the same choice FileUtils makes for its folders.
        File root = isSdcardAvaliable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        if (root == null || !root.exists()) {
            return false;
        }
        long free = root.getUsableSpace();
        Utils.debugFormat("SDCard free space %d, needed %d", free, size);
        return free > size;
    }
}
