/*
 * Deep-zoom image view that loads file, asset or http(s) URLs and reports results to an optional
 * ImageStateCallback. load sends local sources straight to setImage. For web URLs it reuses
 * Fresco's disk cache file when present; otherwise it downloads through a pipeline fetch and a
 * DraweeController, whose listener loads the cached file once the image is set. The view's own
 * ImageStateCallback methods forward to imageStateCallback, and a successful load can also scale a
 * tall image to the display width. The DraweeHolder follows attach, detach and temporary detach,
 * so its attach state tracks the view's.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import me.torrenor.mobilecg.constant.Scheme;
import me.torrenor.mobilecg.listener.OnPhotoTapListener;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.Utils;

public class ScaleImageView extends SubsamplingScaleImageView implements ImageStateCallback{

    /**
     * Hosts the Fresco controller that downloads web images. Nothing in this class draws its
     * hierarchy, so images appear only through setImage.
     */
    DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;
    private OnPhotoTapListener photoTapListener;
    private ImageStateCallback imageStateCallback = null;

    GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Before the image is ready, taps are reported at (0,0). Afterwards, view
                    // coordinates are converted to source image pixels.
                    float x = 0, y = 0;
                    if (isReady()) {
                        PointF sCoord = viewToSourceCoord(e.getX(), e.getY());
                        x = sCoord.x;
                        y = sCoord.y;
                    }
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(ScaleImageView.this, x, y);
                    }
                    return true;
                }

            });

    private OnImageEventListener onImageEventListener = new DefaultOnImageEventListener() {

        @Override
        public void onReady() {
            // The ready event passes the view's size as the display size and 0 for both image
            // dimensions.
            ScaleImageView.this.onSuccess(getWidth(), getHeight(), 0, 0);
        }

        @Override
        public void onImageLoadError(Exception e) {
            ScaleImageView.this.onFailure();
        }
    };

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        // Guarded so that the call from onAttachedToWindow does not rebuild the holder the
        // constructor already made.
        if (mDraweeHolder == null) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setFadeDuration(300)
                    .setProgressBarImage(new CustomProgressbarDrawable(this))
                    .build ();
            mDraweeHolder = DraweeHolder.create(hierarchy, getContext());
            // The listener returns the detector's result. When that is false, the view's own
            // onTouchEvent still handles the event, so pan and zoom keep working alongside the tap
            // callback.
            setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
            setOnImageEventListener(onImageEventListener);
        }
    }

    public void load(String url) {
        // An empty or null URL clears both the shown image and the download controller.
        if (TextUtils.isEmpty(url)) {
            recycle();
            mDraweeHolder.setController(null);
        } else {
            FileUtils fileUtils = FileUtils_.getInstance_(getContext());
            if (!fileUtils.hasScheme(url)) {
                String guessedScheme = fileUtils.guessScheme(url);
                if (!TextUtils.isEmpty(guessedScheme)) {
                    url = guessedScheme + url;
                }
            }

            final Uri uri = fileUtils.parseUrl(url);
            // EXIF orientation applies to every source below. A URL that matches none of the
            // prefixes loads nothing and triggers no callback.
            setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            // Local file
            if (url.startsWith(Scheme.FILE.toString())) {
                ImageSource imageSource = ImageSource.uri(uri);
                setImage(imageSource);
            }
            else if (url.startsWith(Scheme.ASSET.toString())) {
                setImage(ImageSource.asset(uri.getPath()));
            }

            // Online file, use Fresco to download image firstly, and then show with SSIV
            else if (url.startsWith(Scheme.HTTP.toString()) ||
                    url.startsWith(Scheme.HTTPS.toString())) {
                String finalUrl = url;
                ImageUtils imageUtils = ImageUtils_.getInstance_(getContext());
                // This is the file name Fresco's disk cache uses for this URL. If that file
                // already exists, the download is skipped and the cached file is shown directly.
                String filePath = imageUtils.getFrescoImageCacheFileName(finalUrl);

                if (fileUtils.isFileExists(filePath)) {
                    setImage(ImageSource.uri(filePath));
                } else {
                    // The same ImageRequest feeds both the pipeline fetch and the controller.
                    final ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(fileUtils.parseUrl(url))
                            .build();

                    // The fetch data source stays open until the image is set, fails or is
                    // released.
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();

                    // fetch image to disk cache
                    DataSource<CloseableReference<CloseableImage>> dataSource =
                            imagePipeline.fetchDecodedImage(imageRequest, this);


                    DraweeController controller =
                            Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setOldController(mDraweeHolder.getController())
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                        @Override
                                        public void onFinalImageSet(
                                                String id,
                                                @Nullable ImageInfo imageInfo,
                                                @Nullable Animatable animatable) {
                                            // The file check is repeated because setImage reads
                                            // the cached file, not the decoded image. If the file
                                            // is still absent, the load is reported as failed. The
                                            // finally block closes the fetch in both cases.
                                            try {
                                                if (fileUtils.isFileExists(filePath)) {
                                                    setImage(ImageSource.uri(filePath));
                                                } else {
                                                    ScaleImageView.this.onFailure();
                                                }
                                            } finally {
                                                dataSource.close();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                            Utils.debugFormat("##### PhotoView - onFailure id: %s", id);
                                            dataSource.close();
                                            ScaleImageView.this.onFailure();
                                        }

                                        @Override
                                        public void onRelease(String id) {
                                            Utils.debugFormat("##### PhotoView - onRelease id: %s", id);
                                            dataSource.close();
                                            // Closing here too means a controller released before
                                            // its image is set still closes the fetch.
                                            ScaleImageView.this.onRelease();
                                        }

                                    })
                                    .build();
                    // Once the holder is attached, this controller runs its request, and the
                    // listener above then leads to setImage or onFailure.
                    mDraweeHolder.setController(controller);
                }
            }
        }
    }

    /**
     * Optional. While it is null every state callback below is ignored, including the automatic
     * scaling in onSuccess.
     */
    public void setImageStateCallback (ImageStateCallback imageStateCallback){
        this.imageStateCallback = imageStateCallback;
    }

    @Override
    public void onFailure() {
        if (imageStateCallback != null) {
            imageStateCallback.onFailure();
        }
    }

    @Override
    public void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        if (imageStateCallback != null) {
            imageStateCallback.onSuccess(displayWidth, displayHeight, imageWidth, imageHeight);

            // Runs only when a callback is set. The ready event passes 0 for the image sizes, and
            // the scaling reads the source sizes from the view itself.
            audoScaleToFullWidth(displayWidth, displayHeight, imageWidth, imageHeight);
        }
    }

    @Override
    public void onRelease() {
        if (imageStateCallback != null) {
            imageStateCallback.onRelease();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (imageStateCallback != null) {
            imageStateCallback.onProgress(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
        // Attach and detach, temporary ones included, are mirrored on the holder so its
        // controller's state follows the view's.
        mDraweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    private void audoScaleToFullWidth(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        // Integer division: 1000x3000 gives 3 and is scaled, while 1000x2999 gives 2 and is not.
        // The scale makes the source width equal displayWidth, for example 1080 / 1000 = 1.08,
        // centered on source point (0,0).
        if (sHeight / sWidth > 2) {
            float scale = displayWidth * 1.0f / sWidth;
            setScaleAndCenter(scale, new PointF(0, 0));
        }
    }
}
