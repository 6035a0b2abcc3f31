package me.torrenor.mobilecg.gameengine.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A bitmap with the name its texture is cached under: the file path or resource name it was read
 * from, or a name the caller chooses.
 */
public class BitmapData {

    private final String name;
    private final Bitmap bitmap;

    public BitmapData(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    /**
     * Null when the path is null, the file is missing or it is no image.
     */
    public static BitmapData decodeFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapData(path, bitmap);
    }

    /**
     * Null when the resource is no image.
     */
    public static BitmapData decodeFromResource(Resources resources, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return bitmap == null ? null : new BitmapData("res:" + resId, bitmap);
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
