package me.torrenor.mobilecg.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.Utils;

/**
 * 图片文件缓存：每张图存为图片缓存目录下的一个文件，文件名是 url 的 SHA-1
 * (the same path FileHandler.getImageCacheFileByUrl gives).
 */
public class ImageFileCache {
    private final IFileHandler fileHandler;

    public ImageFileCache(Context context) {
        fileHandler = FileHandler_.getInstance_(context);
    }

    private File getFile(String url) {
        return new File(fileHandler.getImageCacheFileByUrl(url));
    }

    public boolean exist(String url) {
        return url != null && getFile(url).exists();
    }

    /**
     * The cached image, or null when there is none or it cannot be decoded.
     */
    public Bitmap get(String url) {
        if (url == null) {
            return null;
        }
        File file = getFile(url);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // An unreadable file would fail again on every read.
            file.delete();
        }
        return bitmap;
    }

    /**
     * Stores the image as PNG when it has transparency, as JPEG otherwise. A null bitmap is
     * ignored.
     */
    public void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        File file = getFile(url);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            Utils.debug("ImageFileCache put error: " + e.getMessage());
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes every file in the image cache folder.
     */
    public void clear() {
        File dir = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
