package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.cache.common.CacheKeyUtil;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.MediaType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Bitmap work of the app: decoding with sampling, scaling, cropping, rotating, blurring, saving,
 * YUV conversion for the video engine, and the location of images in Fresco's disk cache. One
 * instance serves the whole app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ImageUtils implements IImageUtils {

    /**
     * Name of Fresco's main disk cache folder, inside the IMAGE cache folder.
     */
    private static final String FRESCO_CACHE_NAME = "fresco";

    /**
     * Folder of Fresco's disk storage format (version 1 of its "v2" layout, 100 shards).
     */
    private static final String FRESCO_VERSION_DIR = "v2.ols100.1";

    private static final int FRESCO_SHARDS = 100;

    private static final int DEFAULT_MAX_SIDE = 1280;

    private static final int DEFAULT_MIN_SIDE = 720;

    @App
    MainApp mApp;

    @RootContext
    Context context;

    @Bean(SDCard.class)
    ISDCard mSDCard;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(Device.class)
    IDevice device;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(NetworkUtils.class)
    INetwork network;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Output of the last blur, handed out again when the caller asks for reuse and the size fits.
     */
    private Bitmap blurReuseBitmap;

    /**
     * The file Fresco's main disk cache keeps for this URI. The folder is the one set up by
     * getImagePipelineConfig, and the name follows Fresco's disk storage: the SHA-1 of the URI in
     * URL-safe Base64, in one of 100 shard folders, with ".cnt". Such a file holds the encoded
     * image bytes, so a file written there is found by Fresco as a cached image.
     */
    @Override
    public String getFrescoImageCacheFileName(String uri) {
        if (uri == null) {
            return null;
        }
        String resourceId = CacheKeyUtil.getFirstResourceId(new SimpleCacheKey(uri));
        String shard = String.valueOf(Math.abs(resourceId.hashCode() % FRESCO_SHARDS));
        File dir = new File(getFrescoCacheRoot(), FRESCO_VERSION_DIR + File.separator + shard);
        return new File(dir, resourceId + ".cnt").getAbsolutePath();
    }

    private File getFrescoCacheRoot() {
        return new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE), FRESCO_CACHE_NAME);
    }

    @Override
    public void saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (filePath == null) {
            return;
        }
        saveBitmap(new File(filePath), bitmap, format);
    }

    @Override
    public void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            Utils.debug("ImageUtils saveBitmap error: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies the file into the camera album under a new name and asks the media scanner to index
     * it. mimeType is a MediaType value; images get ".jpg", videos ".mp4". A toast tells the
     * result.
     */
    @Override
    public void saveMediaToGallery(File filePath, int mimeType) {
        String album = fileHandler.getCameraAlbumFolder();
        if (filePath == null || !filePath.exists() || album == null) {
            mApp.toast(R.string.tips_image_save_fail);
            return;
        }
        String suffix = (mimeType == MediaType.VIDEO || mimeType == MediaType.VIDEO_ONLY) ? ".mp4" : ".jpg";
        File target = new File(album, "TorreNor_" + System.currentTimeMillis() + suffix);
        try {
            fileUtils.copyFile(filePath, target);
        } catch (IOException e) {
            Utils.debug("ImageUtils saveMediaToGallery error: " + e.getMessage());
            mApp.toast(R.string.tips_image_save_fail);
            return;
        }
        fileHandler.scanImageFile(target.getAbsolutePath());
        mApp.toast(R.string.tips_image_save_succ);
    }

    /**
     * The bitmap center-cropped to a pixels x pixels square (its own size when pixels is not
     * positive), with corners of radius densityPx. Only the alpha of the mask matters, so color
     * is drawn opaque.
     */
    @Override
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, int color, float densityPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = bitmap;
        if (pixels > 0) {
            source = resizeDownAndCropCenter(getSquareBitmap(bitmap), pixels, false);
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color | 0xff000000);
        canvas.drawRoundRect(new RectF(rect), densityPx, densityPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * Loads in the background: a local path is decoded directly; a web URL is taken from Fresco's
     * disk cache, downloaded there first when missing. The setter is called on the main thread
     * with the URL as key and the bitmap, or null when loading failed.
     */
    @Override
    public void getBitmapByUrl(final String url, final int width, final int height, final BitmapSetter bitmapSetter) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String path = getLocalPathForUrl(url);
                    if (path != null) {
                        bitmap = getBitmapFromLocal(path, width, height);
                    }
                } catch (Exception e) {
                    Utils.debug("ImageUtils getBitmapByUrl error: " + e.getMessage());
                }
                deliver(bitmapSetter, url, bitmap);
            }
        });
    }

    private String getLocalPathForUrl(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("file://")) {
            return Uri.parse(url).getPath();
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        File cached = new File(getFrescoImageCacheFileName(url));
        if (!cached.exists()) {
            download(url, cached);
        }
        return cached.getAbsolutePath();
    }

    private void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("rename failed " + target);
        }
    }

    private void deliver(final BitmapSetter setter, final String key, final Bitmap bitmap) {
        if (setter == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setter.setBitmap(key, bitmap);
            }
        });
    }

    /**
     * The largest centered square of the bitmap.
     */
    @Override
    public Bitmap getSquareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    @Override
    public Bitmap centerCropBitmap(Bitmap bitmap) {
        return getSquareBitmap(bitmap);
    }

    /**
     * Scales the bitmap so its shorter side is dstSideLength, then cuts the centered square of that
     * side.
     */
    @Override
    public Bitmap resizeDownAndCropCenter(Bitmap origin, int dstSideLength, boolean recycle) {
        if (origin == null || dstSideLength <= 0) {
            return origin;
        }
        int w = origin.getWidth();
        int h = origin.getHeight();
        if (w == dstSideLength && h == dstSideLength) {
            return origin;
        }
        float scale = (float) dstSideLength / Math.min(w, h);
        Bitmap target = Bitmap.createBitmap(dstSideLength, dstSideLength, getConfig(origin));
        int width = Math.round(scale * w);
        int height = Math.round(scale * h);
        Canvas canvas = new Canvas(target);
        canvas.translate((dstSideLength - width) / 2f, (dstSideLength - height) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(origin, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            origin.recycle();
        }
        return target;
    }

    /**
     * A round bitmap of diameter 2 * radius cut from the center of the bitmap.
     */
    @Override
    public Bitmap getCircleBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) {
            return null;
        }
        int side = radius * 2;
        Bitmap square = resizeDownAndCropCenter(bitmap, side, false);
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return output;
    }

    /**
     * Fresco's pipeline with its main disk cache in the IMAGE cache folder, where
     * getFrescoImageCacheFileName looks for it. isNeedClear empties that cache first.
     */
    @Override
    public ImagePipelineConfig getImagePipelineConfig(Context context, boolean isNeedClear) {
        File root = getFrescoCacheRoot();
        if (isNeedClear) {
            fileUtils.deleteFolder(root.getAbsolutePath(), true);
        }
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(root.getParentFile())
                .setBaseDirectoryName(FRESCO_CACHE_NAME)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                // Java heap buffers instead of native memory, and no native decoding.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }

    /**
     * The bitmap as an upright frame for the video engine, in I420 (planar Y, U, V). Odd sizes are
     * cut down to even ones.
     */
    @Override
    public VoipImage convertImageToVoipImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        if (w == 0 || h == 0) {
            return null;
        }
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] i420 = new byte[w * h * 3 / 2];
        int uIndex = w * h;
        int vIndex = uIndex + w * h / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                i420[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    i420[uIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[vIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        VoipImage image = new VoipImage();
        image.width = w;
        image.height = h;
        image.data = i420;
        image.rotation = 0;
        return image;
    }

    /**
     * filePath may be a local path or a URL already in Fresco's disk cache. Null when neither
     * gives a decodable file.
     */
    @Override
    public VoipImage convertImageToVoipImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String path = filePath;
        if (!new File(path).exists()) {
            path = getFrescoImageCacheFileName(filePath);
        }
        Bitmap bitmap = getBitmapFromLocal(path, 0, 0);
        return convertImageToVoipImage(bitmap);
    }

    /**
     * Drops the view's background; a bitmap background is recycled.
     */
    @Override
    public void destroyBackgroundResource(View v) {
        if (v == null) {
            return;
        }
        Drawable background = v.getBackground();
        v.setBackground(null);
        releaseDrawable(background);
    }

    @Override
    public void releaseDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        d.setCallback(null);
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Scales down so that the longer side is at most max_side_length; a smaller bitmap is returned
     * as it is.
     */
    @Override
    public Bitmap resizeDownBySideLength(Bitmap bitmap, int max_side_length, boolean recycle) {
        if (bitmap == null || max_side_length <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min((float) max_side_length / w, (float) max_side_length / h);
        if (scale >= 1.0f) {
            return bitmap;
        }
        return resizeBitmapByScale(bitmap, scale, recycle);
    }

    /**
     * Decodes with a sample size that keeps the image at least width x height, then scales it
     * down to fit inside width x height. A size of 0 means no limit on that side.
     */
    @Override
    public Bitmap getBitmapFromLocal(String filePath, int width, int height) {
        return getBitmapFromLocal(filePath, width, height, 0, null);
    }

    @Override
    public void getBitmapFromLocal(final String filePath, final int width, final int height, final BitmapSetter bitmapSetter) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(bitmapSetter, filePath, getBitmapFromLocal(filePath, width, height));
            }
        });
    }

    @Override
    public Bitmap getBitmapFromLocal(String filePath, int width, int height, int degrees, Bitmap.Config config) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            Utils.debug("ImageUtils getBitmapFromLocal OOM: " + filePath);
            return null;
        }
        bitmap = fitInside(bitmap, width, height);
        if (bitmap != null && degrees % 360 != 0) {
            bitmap = rotateBitmap(bitmap, degrees, true);
        }
        return bitmap;
    }

    /**
     * The size scaled to fit inside a square of maxWidth, keeping the ratio. Smaller sizes are
     * kept.
     */
    @Override
    public Point getScaledSize(int origWidth, int origHeight, int maxWidth) {
        if (origWidth <= 0 || origHeight <= 0 || maxWidth <= 0) {
            return new Point(Math.max(origWidth, 0), Math.max(origHeight, 0));
        }
        int longer = Math.max(origWidth, origHeight);
        if (longer <= maxWidth) {
            return new Point(origWidth, origHeight);
        }
        float scale = (float) maxWidth / longer;
        return new Point(Math.max(1, Math.round(origWidth * scale)), Math.max(1, Math.round(origHeight * scale)));
    }

    /**
     * The upright size of the image file (EXIF rotation applied), fitted like the int version.
     * (0, 0) when the file can't be read.
     */
    @Override
    public Point getScaledSize(String filePath, int maxSideSize) {
        if (TextUtils.isEmpty(filePath)) {
            return new Point(0, 0);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return new Point(0, 0);
        }
        int degrees = isRotatedImage(filePath);
        if (degrees == 90 || degrees == 270) {
            int t = w;
            w = h;
            h = t;
        }
        return getScaledSize(w, h, maxSideSize);
    }

    @Override
    public Bitmap resizeBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        if (srcBitmap == null || newWidth <= 0 || newHeight <= 0) {
            return srcBitmap;
        }
        return Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
    }

    /**
     * Scales keeping the ratio: mode 1 to newWidth wide, mode 2 to newHeight high; any other mode
     * to exactly newWidth x newHeight.
     */
    public Bitmap resizeBitmap(Bitmap srcBitmap, float newWidth, float newHeight, int mode) {
        if (srcBitmap == null) {
            return null;
        }
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int width;
        int height;
        if (mode == 1 && newWidth > 0) {
            width = Math.round(newWidth);
            height = Math.max(1, Math.round(h * newWidth / w));
        } else if (mode == 2 && newHeight > 0) {
            height = Math.round(newHeight);
            width = Math.max(1, Math.round(w * newHeight / h));
        } else {
            width = Math.round(newWidth);
            height = Math.round(newHeight);
        }
        return resizeBitmap(srcBitmap, width, height);
    }

    /**
     * Decodes the file upright (EXIF rotation applied) with its longer side at most
     * maxSideLength.
     */
    @Override
    public Bitmap resizeBitmap(String filePath, int maxSideLength) {
        return getBitmapFromLocal(filePath, maxSideLength, maxSideLength, isRotatedImage(filePath), null);
    }

    /**
     * The bitmap in NV21 (planar Y, then interleaved V and U), the camera preview format. Odd
     * sizes are cut down to even ones.
     */
    @Override
    public byte[] getYuv420SP(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        int uvIndex = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                yuv[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    /**
     * The bitmap as JPEG bytes, as share SDKs take thumbnails.
     */
    @Override
    public byte[] getBitmapData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    @Override
    public Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    @Override
    public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees, false);
    }

    /**
     * A size with the same ratio whose longer side is at most maxSide and whose shorter side is
     * at least minSide where that does not break the first rule. The size is never enlarged.
     */
    @Override
    public Point getSuitableSize(int inWidth, int inHeight, int maxSide, int minSide) {
        if (inWidth <= 0 || inHeight <= 0) {
            return new Point(0, 0);
        }
        int longer = Math.max(inWidth, inHeight);
        int shorter = Math.min(inWidth, inHeight);
        float scale = 1.0f;
        if (shorter > minSide) {
            scale = (float) minSide / shorter;
        }
        if (longer * scale > maxSide) {
            scale = (float) maxSide / longer;
        }
        scale = Math.min(scale, 1.0f);
        return new Point(Math.max(1, Math.round(inWidth * scale)), Math.max(1, Math.round(inHeight * scale)));
    }

    /**
     * The EXIF rotation of the file in degrees (0, 90, 180 or 270); 0 when there is none.
     */
    @Override
    public int isRotatedImage(String fileName) {
        if (TextUtils.isEmpty(fileName) || !new File(fileName).exists()) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public Bitmap getAssetImage(AssetManager am, String name, int width, int height) {
        InputStream in = null;
        try {
            in = am.open(name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            in = am.open(name);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Utils.debug("ImageUtils getAssetImage " + name + " error: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The contact's avatar thumbnail from the image cache, cut round; null when the contact is
     * unknown or its avatar is not cached yet.
     */
    @Override
    public Bitmap getCombinedAvatarBitmap(String contactId) {
        DuduContact contact = DBHandler_.getInstance_(context).getDuduContact(contactId);
        if (contact == null || TextUtils.isEmpty(contact.getAvatarUrl())) {
            return null;
        }
        String path = getFrescoImageCacheFileName(Utils.getThumbUrl(contact.getAvatarUrl()));
        Bitmap bitmap = getBitmapFromLocal(path, 0, 0);
        if (bitmap == null) {
            return null;
        }
        return getCircleBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
    }

    /**
     * Sets a bitmap resource as background, decoded in RGB_565 to save memory.
     */
    @Override
    public void setBackgroundResBitmap(View view, int resId) {
        if (view == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId, options);
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Mirrors an NV21 frame left to right. The V/U pairs move as pairs.
     */
    @Override
    public byte[] mirrorYuv(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        for (int j = 0; j < height; j++) {
            int row = j * width;
            for (int i = 0; i < width / 2; i++) {
                byte t = data[row + i];
                data[row + i] = data[row + width - 1 - i];
                data[row + width - 1 - i] = t;
            }
        }
        int uvStart = width * height;
        int pairs = width / 2;
        for (int j = 0; j < height / 2; j++) {
            int row = uvStart + j * width;
            for (int i = 0; i < pairs / 2; i++) {
                int a = row + i * 2;
                int b = row + (pairs - 1 - i) * 2;
                byte v = data[a];
                byte u = data[a + 1];
                data[a] = data[b];
                data[a + 1] = data[b + 1];
                data[b] = v;
                data[b + 1] = u;
            }
        }
        return data;
    }

    /**
     * Turns an NV21 frame clockwise by rotation degrees (90, 180 or 270) into yuv, which is
     * allocated when missing or of the wrong size, and returns it. Other angles copy the frame.
     */
    @Override
    public byte[] rotateYUV(byte[] data, byte[] yuv, int width, int height, int rotation) {
        int size = width * height * 3 / 2;
        if (yuv == null || yuv.length != size) {
            yuv = new byte[size];
        }
        int frame = width * height;
        int r = ((rotation % 360) + 360) % 360;
        if (r == 0) {
            System.arraycopy(data, 0, yuv, 0, size);
            return yuv;
        }
        int outW = (r == 180) ? width : height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int[] p = rotatePoint(i, j, width, height, r);
                yuv[p[1] * outW + p[0]] = data[j * width + i];
            }
        }
        int cw = width / 2;
        int ch = height / 2;
        int outCw = outW / 2;
        for (int j = 0; j < ch; j++) {
            for (int i = 0; i < cw; i++) {
                int[] p = rotatePoint(i, j, cw, ch, r);
                int src = frame + j * width + i * 2;
                int dst = frame + p[1] * outCw * 2 + p[0] * 2;
                yuv[dst] = data[src];
                yuv[dst + 1] = data[src + 1];
            }
        }
        return yuv;
    }

    private static int[] rotatePoint(int x, int y, int w, int h, int degrees) {
        switch (degrees) {
            case 90:
                return new int[]{h - 1 - y, x};
            case 180:
                return new int[]{w - 1 - x, h - 1 - y};
            default:
                return new int[]{y, w - 1 - x};
        }
    }

    /**
     * Cuts the rectangle left..right x top..bottom out of an NV21 frame of srcWidth x srcHeight
     * into dst, which must hold (right - left) x (bottom - top) pixels. The edges are rounded down
     * to even values so the chroma stays aligned.
     */
    @Override
    public void cropYuv(byte[] src, byte[] dst, int srcWidth, int srcHeight, int left, int top, int right, int bottom) {
        left &= ~1;
        top &= ~1;
        right = Math.min(right, srcWidth) & ~1;
        bottom = Math.min(bottom, srcHeight) & ~1;
        int w = right - left;
        int h = bottom - top;
        if (w <= 0 || h <= 0 || src == null || dst == null || dst.length < w * h * 3 / 2) {
            return;
        }
        for (int j = 0; j < h; j++) {
            System.arraycopy(src, (top + j) * srcWidth + left, dst, j * w, w);
        }
        int srcUv = srcWidth * srcHeight;
        int dstUv = w * h;
        for (int j = 0; j < h / 2; j++) {
            System.arraycopy(src, srcUv + (top / 2 + j) * srcWidth + left, dst, dstUv + j * w, w);
        }
    }

    @Override
    public Bitmap resizeBitmapByScale(Bitmap src, float scale, boolean recycle) {
        if (src == null) {
            return null;
        }
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        if (width == src.getWidth() && height == src.getHeight()) {
            return src;
        }
        Bitmap target = Bitmap.createBitmap(width, height, getConfig(src));
        Canvas canvas = new Canvas(target);
        canvas.scale((float) width / src.getWidth(), (float) height / src.getHeight());
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            src.recycle();
        }
        return target;
    }

    /**
     * src holds a frame of dstHeight x dstWidth pixels; dst gets it turned a quarter to the left
     * and mirrored, which is how a front camera frame is made upright. dst is allocated when
     * missing or of the wrong size, and returned.
     */
    @Override
    public int[] rotate270AndMirror(int[] dst, int[] src, int dstWidth, int dstHeight) {
        if (dst == null || dst.length != dstWidth * dstHeight) {
            dst = new int[dstWidth * dstHeight];
        }
        int srcWidth = dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[(dstWidth - 1 - x) * srcWidth + (srcWidth - 1 - y)];
            }
        }
        return dst;
    }

    /**
     * src holds a frame of dstHeight x dstWidth pixels; dst gets it turned a quarter clockwise.
     * dst is allocated when missing or of the wrong size, and returned.
     */
    @Override
    public int[] rotate90(int[] dst, int[] src, int dstWidth, int dstHeight) {
        if (dst == null || dst.length != dstWidth * dstHeight) {
            dst = new int[dstWidth * dstHeight];
        }
        int srcWidth = dstHeight;
        int srcHeight = dstWidth;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[(srcHeight - 1 - x) * srcWidth + y];
            }
        }
        return dst;
    }

    /**
     * The centered dstWidth x dstHeight part of the bitmap after scaling it to cover that size.
     */
    @Override
    public Bitmap cropBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle) {
        if (bitmap == null || dstWidth <= 0 || dstHeight <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight());
        Bitmap target = Bitmap.createBitmap(dstWidth, dstHeight, getConfig(bitmap));
        Canvas canvas = new Canvas(target);
        canvas.translate((dstWidth - bitmap.getWidth() * scale) / 2f, (dstHeight - bitmap.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * Like Bitmap.createBitmap(src, x, y, width, height, matrix, filter), but draws into the
     * caller's bitmap water instead of allocating one, and returns it. The last flag turns on
     * bitmap filtering.
     */
    @Override
    public Bitmap createBitmap(Bitmap src, Bitmap water, int x, int y, int dstWidth, int dstHeight, Matrix matrix, boolean recycle) {
        if (src == null || water == null) {
            return water;
        }
        Rect srcRect = new Rect(x, y, x + dstWidth, y + dstHeight);
        RectF dstRect = new RectF(0, 0, dstWidth, dstHeight);
        RectF mapped = new RectF();
        Canvas canvas = new Canvas(water);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setFilterBitmap(recycle);
        if (matrix != null && !matrix.isIdentity()) {
            matrix.mapRect(mapped, dstRect);
            canvas.translate(-mapped.left, -mapped.top);
            canvas.concat(matrix);
            paint.setAntiAlias(!matrix.rectStaysRect());
        }
        canvas.drawBitmap(src, srcRect, dstRect, paint);
        canvas.setBitmap(null);
        return water;
    }

    /**
     * Compresses the image to fit DEFAULT_MAX_SIDE x DEFAULT_MIN_SIDE at the given JPEG quality.
     * Callers pass a quality (70), not a side length.
     */
    @Override
    public String compress(String imagePath, int quality) {
        return compress(imagePath, DEFAULT_MAX_SIDE, DEFAULT_MIN_SIDE, quality);
    }

    @Override
    public String compress(String imagePath, int maxSide, int minSide) {
        return compress(imagePath, maxSide, minSide, 80);
    }

    /**
     * Writes an upright JPEG copy of the image, sized by getSuitableSize, into the IMAGE cache
     * folder and returns its path; null when the image can't be read. A GIF is returned
     * unchanged so it keeps its animation.
     */
    private String compress(String imagePath, int maxSide, int minSide, int quality) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return null;
        }
        if (imagePath.toLowerCase().endsWith(".gif")) {
            return imagePath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        Point size = getSuitableSize(options.outWidth, options.outHeight, maxSide, minSide);
        Bitmap bitmap = getBitmapFromLocal(imagePath, size.x, size.y, isRotatedImage(imagePath), null);
        if (bitmap == null) {
            return null;
        }
        File target = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE),
                "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            Utils.debug("ImageUtils compress error: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    /**
     * Turns the bitmap a quarter to the left and mirrors it into dst (allocated when missing or
     * of the wrong size), and returns dst.
     */
    @Override
    public Bitmap rotate270AndMirrorBitmap(Bitmap bitmap, Bitmap dst) {
        if (bitmap == null) {
            return dst;
        }
        int w = bitmap.getHeight();
        int h = bitmap.getWidth();
        if (dst == null || dst.getWidth() != w || dst.getHeight() != h) {
            dst = Bitmap.createBitmap(w, h, getConfig(bitmap));
        }
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] out = rotate270AndMirror(null, src, w, h);
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return dst;
    }

    @Override
    public void setBackgroundResShape(View view, int drawableResId) {
        if (view != null) {
            view.setBackgroundResource(drawableResId);
        }
    }

    /**
     * accurate blurs at full size; otherwise the bitmap is shrunk 4 times first, which is faster
     * and blurs more. accurateValue is the blur radius.
     */
    @Override
    public Bitmap getGaussBlurBitmap(Bitmap src, boolean accurate, int accurateValue, boolean reuseSignal) {
        return getGaussBlurBitmap(src, accurate, accurateValue, reuseSignal, false);
    }

    @Override
    public Bitmap getGaussBlurBitmap(Bitmap src, boolean accurate, int accurateValue, boolean reuseSignal, boolean releaseSrcSignal) {
        return getGaussBlurBitmap(src, accurateValue, 3, accurate ? 1 : 4, reuseSignal, releaseSrcSignal, true);
    }

    /**
     * Box blur of the given radius, run iterations times (three runs come close to a Gaussian),
     * on a copy shrunk by downsampling. keepSize scales the result back to the source size.
     */
    @Override
    public Bitmap getGaussBlurBitmap(Bitmap srcBitmap, int radius, int iterations, int downsampling, boolean reuseSignal, boolean releaseSrcSignal, boolean keepSize) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        int sample = Math.max(1, downsampling);
        int w = Math.max(1, srcBitmap.getWidth() / sample);
        int h = Math.max(1, srcBitmap.getHeight() / sample);
        Bitmap small = Bitmap.createScaledBitmap(srcBitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != srcBitmap) {
            small.recycle();
        }
        int r = Math.max(1, radius / sample);
        int[] temp = new int[w * h];
        for (int i = 0; i < Math.max(1, iterations); i++) {
            boxBlurHorizontal(pixels, temp, w, h, r);
            boxBlurVertical(temp, pixels, w, h, r);
        }
        int outW = keepSize ? srcBitmap.getWidth() : w;
        int outH = keepSize ? srcBitmap.getHeight() : h;
        if (releaseSrcSignal) {
            srcBitmap.recycle();
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result;
        if (reuseSignal && blurReuseBitmap != null && !blurReuseBitmap.isRecycled()
                && blurReuseBitmap.getWidth() == outW && blurReuseBitmap.getHeight() == outH) {
            result = blurReuseBitmap;
        } else {
            result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(blurred, new Rect(0, 0, w, h), new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(null);
        blurred.recycle();
        if (reuseSignal) {
            blurReuseBitmap = result;
        }
        return result;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                    int c = in[row + k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[row + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) {
                    int c = in[k * w + x];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes; null when it can't be read.
     */
    @Override
    public String getImageMD5(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return HexUtil.byteArrayToHexString(digest.digest()).toLowerCase();
        } catch (IOException | NoSuchAlgorithmException e) {
            Utils.debug("ImageUtils getImageMD5 error: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight. A
     * required size of 0 puts no limit on that side.
     */
    private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return sample;
        }
        while (true) {
            int next = sample * 2;
            boolean widthOk = reqWidth <= 0 || width / next >= reqWidth;
            boolean heightOk = reqHeight <= 0 || height / next >= reqHeight;
            if (widthOk && heightOk) {
                sample = next;
            } else {
                return sample;
            }
        }
    }

    /**
     * Scales the bitmap down, keeping its ratio, until it fits inside width x height. A size of 0
     * puts no limit on that side.
     */
    private Bitmap fitInside(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        float scale = 1.0f;
        if (width > 0) {
            scale = Math.min(scale, (float) width / bitmap.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, (float) height / bitmap.getHeight());
        }
        if (scale >= 1.0f) {
            return bitmap;
        }
        return resizeBitmapByScale(bitmap, scale, true);
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
