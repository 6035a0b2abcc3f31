package me.torrenor.mobilecg.views.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import me.torrenor.mobilecg.activity.ImageCropActivity_;

/**
 * Builder that opens the app's crop screen (ImageCropActivity) for a local image and reads its
 * result. The screen answers under REQUEST_CROP with the cropped file's path.
 * Example: Crop.of(src, dst).asSquare().withMaxSize(400, 400).start(activity).
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    /**
     * Extra under which the crop screen takes the source path and returns the cropped file's path.
     */
    private static final String EXTRA_PIC_PATH = "pic_path";
    private static final String EXTRA_IMAGE_W = "image_w";
    private static final String EXTRA_IMAGE_H = "image_h";

    private final Uri source;
    private final Uri destination;
    private boolean square = false;
    private int maxWidth = 0;
    private int maxHeight = 0;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * source must be a file Uri; destination is passed along as the requested output.
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        square = true;
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    /**
     * Crop for a slide picture: the selection keeps the picture's own proportions and the result
     * has the picture's size, so a slide is only trimmed, never squeezed.
     */
    public void slideCropStart(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    /**
     * The crop screen needs a fixed output size. Without withMaxSize the source image's own size
     * is used, squared to its shorter side for asSquare.
     */
    private Intent getIntent(Context context) {
        int w = maxWidth;
        int h = maxHeight;
        if (w <= 0 || h <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            w = options.outWidth;
            h = options.outHeight;
        }
        if (square) {
            int side = Math.min(w, h);
            w = side;
            h = side;
        }
        Intent intent = new Intent(context, ImageCropActivity_.class);
        intent.putExtra(EXTRA_PIC_PATH, source.getPath());
        intent.putExtra(EXTRA_IMAGE_W, w);
        intent.putExtra(EXTRA_IMAGE_H, h);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return intent;
    }

    /**
     * The cropped file as a file Uri, read from the crop screen's result.
     */
    public static Uri getOutput(Intent result) {
        String path = result.getStringExtra(EXTRA_PIC_PATH);
        if (path != null) {
            return Uri.fromFile(new File(path));
        }
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
