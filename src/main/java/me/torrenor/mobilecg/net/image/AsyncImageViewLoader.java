/*
 * Loads bitmaps into ImageViews without blocking the caller. Each request becomes an ImageToLoad,
 * and the view is tagged with its URL. The thumbnail path checks the memory cache and then the
 * file cache before queuing a download on a two-thread pool; the maxWidth path queues straight
 * away. On the worker, getBitmap sends the request with session and version headers, reports
 * progress, decodes as RGB_565 and writes the file cache. changeBitmap then scales and rotates the
 * result, which goes into the memory cache and is posted to the UI thread. The view tag is the
 * shared state that marks a request stale: once a later load retags the view, the earlier request
 * shows nothing. A stub resource, decoded once per id into a static buffer, fills the view while
 * waiting or on failure.
 */
package me.torrenor.mobilecg.net.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import me.torrenor.mobilecg.net.HttpsClient;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class AsyncImageViewLoader {
    /**
     * Only two downloads run at once; further submissions wait in the pool's queue.
     */
    private static final int THREADS_COUNT = 2;

    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    private ExecutorService webImageExecutorService;

    /**
     * Resource id of the placeholder; 0 means no placeholder. loadThumbFromWebWithStubImage
     * overwrites it, so a new value also applies to every later load on this instance.
     */
    private int stub = 0;
    private Context context;

    /**
     * Static, so it is shared by every loader and keyed by resource id. It holds the unscaled
     * decode, and access is synchronized in getStubImageBitmap because both the UI thread and pool
     * threads read it.
     */
    private static LongSparseArray<Bitmap> mResourceBuffer = new LongSparseArray<Bitmap>();

    public AsyncImageViewLoader(Context context) {
        init(context);
    }

    public AsyncImageViewLoader(Context context, int stub) {
        init(context);
        this.stub = stub;
    }

    /*
     * 判断是否有缓存（内存或本地文件）
     */
    public boolean hasCacheFile(String url) {
        // Checks memory first and short-circuits; the file cache is only probed for existence, and
        // nothing is decoded or promoted.
        return memoryCache.get(url) != null || fileCache.exist(url);
    }

    private void init(Context context) {
        memoryCache = new ImageMemoryCache();
        fileCache = new ImageFileCache(context);
        webImageExecutorService = Executors.newFixedThreadPool(THREADS_COUNT, new PalmThreadFactory());
        this.context = context;
    }

    public void setFileCache(ImageFileCache fileCache) {
        this.fileCache = fileCache;
    }

    public void loadThumbFromWebWithStubImage(ImageView img, String url, int stub) {
        this.stub = stub;
        loadThumbFromWeb(img, url);
    }

    public void loadThumbFromWeb(ImageView img, String url) {
        loadThumbFromWeb(img, url, 0, 0);
    }

    public void loadThumbFromWeb(ImageView img, String url, int w, int h) {
        // A w and h of 0 mean no fixed size, so changeBitmap applies only rotation (here 0).
        load(Utils.getThumbUrl(url), img, w, h, true, null);
    }

    public void loadThumbFromWeb(ImageView img, String url, int w, int h, boolean needDefault) {
        load(Utils.getThumbUrl(url), img, w, h, needDefault, null);
    }

    public void loadThumbFromWeb(ImageView img, String url, int w, ProgressCallBack progressCallBack) {
        // Takes the maxWidth path: no cache check happens before the task is submitted, and the
        // worker's getBitmap consults only the file cache.
        load(Utils.getThumbUrl(url), img, w, progressCallBack);
    }

    public void loadThumbFromWeb(ImageView img, String url, int w) {
        loadThumbFromWeb(img, url, w, 0, 0);
    }

    public void loadThumbFromWeb(ImageView img, String url, int maxWidth, int w, int h) {
        // maxWidth only shapes the thumbnail URL; w and h, when both positive, set the final
        // scaled size.
        load(Utils.getThumbUrl(url, maxWidth), img, w, h, true, null);
    }

    public void load(String url, ImageView img, int w, int h, boolean needDefault, ProgressCallBack progressCallBack) {
        loadRotate(url, img, 0, w, h, needDefault, progressCallBack);
    }

    public void load(String url, ImageView img, int w, ProgressCallBack progressCallBack) {
        loadImage(url, img, w, progressCallBack);
    }

    public void loadRotate(String url, ImageView img, int degree, int w, int h, boolean needDefault, ProgressCallBack progressCallBack) {
        loadImage(url, img, degree, w, h, 0, needDefault, progressCallBack);
    }

    public void loadRotate(String url, ImageView img, int degree, int w, int h, int type, ProgressCallBack progressCallBack) {
        loadImage(url, img, degree, w, h, type, true, progressCallBack);
    }

    private Bitmap getStubImageBitmap(ImageView img, int w, int h) {
        Bitmap mBitmap = null;
        if (stub == 0) {
            return null;
        }
        // The resource is decoded at most once per id across all instances; later calls reuse the
        // buffered bitmap.
        synchronized (mResourceBuffer) {
            mBitmap = mResourceBuffer.get(stub);
            if (null == mBitmap) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), stub, getDefaultOptions());
                mResourceBuffer.put(stub, mBitmap);
            }
        }
        if (w > 0 && h > 0) {
            // Returns a new scaled copy and leaves the buffered original untouched. For example,
            // w=100 and h=80 yield a 100x80 bitmap, whatever the resource size.
            mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
        }
        return mBitmap;

    }

    private void loadImage(String url, ImageView imageView, int maxWidth, ProgressCallBack progressCallBack) {
        // The tag must be set before anything else so that any earlier request for this view sees
        // itself as expired.
        imageView.setTag(url); // 设置加载图片的下载网址
        ImageToLoad imageToLoad = new ImageToLoad(url, imageView, maxWidth, progressCallBack);
        //没有先放上默认图片，有了先别动
        Drawable drawable = imageView.getBackground();
        Utils.debug("drawable is null ? " + (drawable == null));
        // Reduces to: no background, or a null or invalid URL. The stub is set as the image
        // bitmap, not the background.
        if (drawable == null || (drawable != null && (url == null || !Utils.isValidURL(url)))) {
            Bitmap stubBmp = getStubImageBitmap(imageToLoad.img, imageToLoad.w, imageToLoad.h);
            if (stubBmp != null) {
                disPlayImageOnUI(stubBmp, imageToLoad, true);
            }
        }
        // Submitted even for an invalid URL. The worker then gets null from getBitmap and shows
        // the stub again, or calls onError if there is no stub.
        webImageExecutorService.submit(new ImageLoader(imageToLoad));
    }

    private void loadImage(String url, ImageView imageView, int rotate, int w, int h, int type, boolean needDefault, ProgressCallBack progressCallBack) {
        // maxWidth stays 0 here, so changeBitmap resizes only by w and h.
        ImageToLoad imageToLoad = new ImageToLoad(url, imageView, rotate, w, h, progressCallBack);
        imageView.setTag(url); // 设置加载图片的下载网址，以防止由ListView或scrollView等引起的异步加载图片图位不正确
        ImageLoader loader = new ImageLoader(imageToLoad);
        // A cache hit is displayed right away and no download is queued.
        if(!loader.readCachedImage()){
            // With needDefault false, the view keeps whatever it showed while the download runs,
            // unless the URL is unusable.
            if(needDefault || url == null || !Utils.isValidURL(url)) {
                Bitmap stubBmp = getStubImageBitmap(imageToLoad.img, imageToLoad.w, imageToLoad.h);
                if (stubBmp != null) {
                    disPlayImageOnUI(stubBmp, imageToLoad, true);
                }
            }
            webImageExecutorService.submit(loader);
        }
    }

    public Bitmap getBitmapFromLocal(String url) {
        Bitmap bmp = fileCache.get(url);
        Utils.debug("getBitmapFromLocal:" + SimpleSHA1.SHA1(url) + ", " + (bmp == null ? "null" : bmp.getWidth() + ", " + bmp.getHeight()));
        return bmp;
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        fileCache.put(url, bitmap);
    }

    @SuppressWarnings("deprecation")
    private BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha. A 100x100 image takes 20000 bytes,
        // against 40000 in ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }


    /**
     * The network is used only on a file-cache miss. A memory hit is never returned from here.
     */
    public Bitmap getBitmap(String url, boolean isExpire, ProgressCallBack progressCallBack) {
        Bitmap bitmap = fileCache.get(url);
        if (bitmap == null) {
            InputStream is = null;
            try {
                // An invalid URL returns null without calling onError.
                if (!Utils.isValidURL(url)) {
                    return null;
                }
                URL imageUrl = new URL(url);
                HttpClient httpClient = HttpsClient.getNewHttpClient();
                HttpGet httpRequest = new HttpGet(imageUrl.toURI());

                addHeaders(httpRequest);

                HttpResponse httpResponse = httpClient.execute(httpRequest);

                HttpEntity entity = httpResponse.getEntity();
                // HttpEntity reports a negative length when it is unknown, and that value reaches
                // onProgress as the total unchanged.
                long length = entity.getContentLength();

                is = entity.getContent();
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                long available = 0;
                byte[] tmp = new byte[4096];
                int count;
                if (is != null) {
                    while ((count = is.read(tmp)) > 0) {
                        output.write(tmp, 0, count);
                        // isExpire is the value fixed at the call. When true, the method returns
                        // null after the first chunk, with nothing cached or decoded.
                        if (isExpire) {
                            if (is != null) {
                                is.close();
                            }
                            return null;
                        }

                        available += count;
                        if (progressCallBack != null) {
                            progressCallBack.onProgress(available, length);
                        }
                    }
                    if (isExpire) {
                        if (is != null) {
                            is.close();
                        }
                        return null;
                    }
                    bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.size(), getDefaultOptions());
                    fileCache.put(url, bitmap);
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (Exception e) {
                // Any failure in connecting, reading or decoding ends here: onError is called once
                // and the result is null.
                if (progressCallBack != null) {
                    progressCallBack.onError();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                bitmap = null;
            }
        }
        return bitmap;
    }

    private Bitmap readBitmapOnProgress(HttpResponse httpResponse, HttpEntity entity, InputStream is, ImageToLoad imageToLoad) {
        long available;
        long dataLen;
        dataLen = entity.getContentLength();

        // getLastHeader, getValue and parseLong failures are absorbed, leaving headerContentLen at
        // 0.
        String contentLength = httpResponse.getLastHeader("Content-Length").getValue();
        long headerContentLen = 0;
        if (contentLength != null && contentLength.length() > 0) {
            try {
                headerContentLen = Long.parseLong(contentLength.trim());
            } catch (Exception e) {
            }
        }
        long isLen = 0;
        try {
            isLen = is.available();
        } catch (IOException e) {
        }
        // The total is the largest of the three estimates. For example, an entity length of -1, a
        // header of "5120" and 1024 available bytes give 5120.
        dataLen = Math.max(dataLen, headerContentLen);
        dataLen = Math.max(dataLen, isLen);
        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            available = 0;
            int len = -1;

            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
                available += len;
                // Requires a non-null progressCallBack.
                imageToLoad.progressCallBack.onProgress(available, dataLen);
                baos.flush();
            }

            byte[] data = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, getDefaultOptions());
        } catch (IOException e) {
        }
        return bitmap;
    }

    private void addHeaders(HttpGet httpRequest) {
        // The session and version are read fresh for every request, so a session change applies to
        // the next download.
        String session = new SessionSP_(context).session().get();
        String clientVersion = Device_.getInstance_(context).getVersionName();

        Map<String, String> listHeaders = new HashMap<String, String>();
        listHeaders.put("client-session", session);
        listHeaders.put("client-version", "torrenor-" + clientVersion);
        listHeaders.put("api-version", "2.0.0");


        Set<String> keySets = null;
        if (listHeaders != null) {
            keySets = listHeaders.keySet();
            // HashMap iteration order is unspecified, so header order on the wire is not fixed.
            for (String key : keySets) {
                httpRequest.addHeader(key, listHeaders.get(key));
            }
        }
    }

    private void disPlayImageOnUI(Bitmap bmp, ImageToLoad imgToLoad, boolean isDefault) {
        // A stale request neither displays anything nor calls any callback.
        if (!imgToLoad.isImageViewUrlExpire()) {
            if(bmp == null) {
                if (imgToLoad.progressCallBack != null) {
                    imgToLoad.progressCallBack.onError();
                }
            } else {
                BitmapDisplayer bd = new BitmapDisplayer(bmp, imgToLoad);
                // The view's context must be an Activity, or this cast throws.
                Activity a = (Activity) imgToLoad.img.getContext();
                a.runOnUiThread(bd);
                // onFinished runs on the calling thread right after posting, possibly before the
                // UI thread has set the bitmap. Stub displays never trigger it.
                if (imgToLoad.progressCallBack != null && !isDefault) {
                    imgToLoad.progressCallBack.onFinished(bmp);
                }
            }
        }
    }

    public void clearCache() {
        // Only the file cache is cleared; the memory cache keeps its bitmaps.
        fileCache.clear();
    }

    /**
     * Callbacks run on whichever thread triggers them: onProgress on the pool thread, and
     * onFinished and onError on the pool thread or on the thread that started the load.
     */
    public interface ProgressCallBack {
        public void onProgress(long progress, long total);

        public void onFinished(Bitmap bitmap);

        public void onError();
    }

    private class BitmapDisplayer implements Runnable {
        private Bitmap bitmap;
        private ImageToLoad imgToLoad;

        public BitmapDisplayer(Bitmap bmp, ImageToLoad imageToLoad) {
            bitmap = bmp;
            imgToLoad = imageToLoad;
        }

        public void run() {
            if (imgToLoad.img != null) {
                if (bitmap != null) {
                    imgToLoad.img.setImageBitmap(bitmap);
                }
            }
        }
    }

    private class ImageLoader implements Runnable {
        private ImageToLoad imgToLoad;

        public ImageLoader(ImageToLoad imageToLoad) {
            imgToLoad = imageToLoad;
        }

        /**
         * Returns true when a cached bitmap was shown. Memory entries are keyed by URL alone and
         * stored already transformed, so they are reused as is whatever w, h or angle this request
         * asks for. A file hit is transformed first and then promoted into memory.
         */
        public boolean readCachedImage(){
            Bitmap memoryBmp = memoryCache.get(imgToLoad.url);
            Bitmap fileBmp = null;
            // The file lookup is skipped for a stale request.
            if (memoryBmp == null && !imgToLoad.isImageViewUrlExpire()) {
                fileBmp = fileCache.get(imgToLoad.url);
                if (fileBmp != null) {
                    fileBmp = changeBitmap(fileBmp);
                }
            }
            if (memoryBmp != null || fileBmp != null) {
                disPlayImageOnUI(fileBmp != null ? fileBmp : memoryBmp, imgToLoad, false);
                memoryCache.put(imgToLoad.url, fileBmp != null ? fileBmp : memoryBmp);
                return true;
            }
            return false;
        }

        public void run() {
            // A task queued for a view that has since been retagged exits before any network
            // access.
            if (imgToLoad.isImageViewUrlExpire()) {
                return;
            }
            // Expiry is checked once here and passed by value, so getBitmap cannot see a retag
            // that happens during the download.
            Bitmap result = getBitmap(imgToLoad.url, imgToLoad.isImageViewUrlExpire(), imgToLoad.progressCallBack);
            if (!imgToLoad.isImageViewUrlExpire()) {
                if (result != null) {
                    result = changeBitmap(result);

                    memoryCache.put(imgToLoad.url, result);
                    disPlayImageOnUI(result, imgToLoad, false);
                } else {
                    // isDefault is true here, so a set stub is not reported through onFinished;
                    // with no stub, onError is called instead.
                    disPlayImageOnUI(getStubImageBitmap(imgToLoad.img, imgToLoad.w, imgToLoad.h), imgToLoad, true);
                }
            }
        }

        /**
         * A positive w and h take priority over maxWidth. Otherwise maxWidth bounds the longer
         * side: an 800x600 image is resized by width to 200 when maxWidth is 200, while a square
         * or portrait image is resized by height. Rotation is applied after scaling.
         */
        private Bitmap changeBitmap(Bitmap bitmap) {
            if (imgToLoad.w > 0 && imgToLoad.h > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imgToLoad.w, imgToLoad.h, true);
            } else if (imgToLoad.maxWidth > 0) {
                if(bitmap.getWidth() > bitmap.getHeight()) {
                    int tempWidth = imgToLoad.maxWidth;
                    bitmap = ImageUtils_.getInstance_(imgToLoad.img.getContext()).resizeBitmap(bitmap, tempWidth, 0.0F, 1);
                } else {
                    int tempHeight = imgToLoad.maxWidth;
                    bitmap = ImageUtils_.getInstance_(imgToLoad.img.getContext()).resizeBitmap(bitmap, 0.0F, tempHeight, 2);
                }
            }

            if (imgToLoad.angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(imgToLoad.angle);
                // Rotating by 90 or 270 swaps the output width and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }
    }

    private class ImageToLoad {
        public String url;
        public ImageView img;
        public ProgressCallBack progressCallBack;
        public int w;
        public int h;
        public int angle;
        public int maxWidth;

        public ImageToLoad(String u, ImageView i, int angle, int w, int h, ProgressCallBack p) {
            url = u;
            img = i;
            this.angle = angle;
            this.w = w;
            this.h = h;
            progressCallBack = p;
        }
        public ImageToLoad(String u, ImageView i, int maxWidth, ProgressCallBack p) {
            url = u;
            img = i;
            this.maxWidth = maxWidth;
            progressCallBack = p;
        }

        /**
         * Stale means the view's tag no longer equals this URL. A null view or a null tag counts
         * as current, and a null URL against any tag counts as stale. The tag must be a String, or
         * the cast throws.
         */
        public boolean isImageViewUrlExpire() {
            if (img != null && img.getTag() != null) {
                String imgTag = (String) img.getTag();
                if (!imgTag.equals(url)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;

        }
    }

    class PalmThreadFactory implements ThreadFactory {
        private final AtomicInteger integer = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Thread numbers start at 1 and are counted per factory instance.
            return new Thread(r, "AsyncImageLoader-pool-thread-" + integer.getAndIncrement());
        }

    }
}
