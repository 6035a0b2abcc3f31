/*
 * Extends Fresco's SimpleDraweeView so that it builds its drawee hierarchy from the same XML
 * attributes the library reads, adds its own dynamicSize flag, and uses the default avatar as the
 * placeholder when none is given. The load overloads turn a URL into a full URL with a scheme.
 * They choose a thumbnail request, an original request or both, and give them to
 * generateController. The controller's listener reads the shared dynamicSize and
 * imageStateCallback fields when events arrive: it resizes the view to the image's aspect ratio
 * and reports success, failure and release. When blur is requested, each request builder first
 * looks in the caches for a "#blur" variant and adds BlurPostProcessor only on a miss.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.processor.BlurPostProcessor;

/**
 * The three XML-capable constructors run init, which builds a fresh hierarchy before reading the
 * CGImageView styleable.
 */
public class CGImageView extends SimpleDraweeView {

    /**
     * Read from index 0 of the CGImageView styleable. When true, the listener changes the aspect
     * ratio even if neither layout dimension is WRAP_CONTENT.
     */
    boolean dynamicSize = false;

    /**
     * May be null, in which case no events are reported. The listener reads this field when each
     * event arrives, not when the controller is built.
     */
    ImageStateCallback imageStateCallback;

    public CGImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Skips init, so the given hierarchy is kept as is and dynamicSize stays false.
     */
    public CGImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * The hierarchy must be set before any controller is attached, so it is built first, and then
     * the custom flag is read.
     */
    private void init(Context context, AttributeSet attrs) {
        inflateHierarchy_(context, attrs);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CGImageView);
            try {
                dynamicSize = typedArray.getBoolean(0, false);
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Every numeric index below is a position in Fresco's GenericDraweeHierarchy styleable array,
     * so it must match that array's attribute order. With null attrs, the local defaults here are
     * used unchanged.
     */
    private void inflateHierarchy_(Context context,  AttributeSet attrs) {
        Resources resources = context.getResources();

        int placeholderImageResId = 0;
        ScalingUtils.ScaleType placeholderImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int retryImageResId = 0;
        ScalingUtils.ScaleType retryImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int failureImageResId = 0;
        ScalingUtils.ScaleType failureImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int progressBarImageResId = 0;
        ScalingUtils.ScaleType progressBarImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        ScalingUtils.ScaleType actualImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
        int backgroundImageResId = 0;
        int overlayImageResId = 0;
        int pressedStateOverlayImageResId = 0;
        int fadeDuration = 0;
        boolean roundAsCircle = false;
        int roundedCornerRadius = 0;
        // The corner flags default to true, so a radius alone rounds all four corners.
        boolean roundTopLeft = true;
        boolean roundTopRight = true;
        boolean roundBottomRight = true;
        boolean roundBottomLeft = true;
        int roundWithOverlayColor = 0;
        int roundingBorderWidth = 0;
        int roundingBorderColor = 0;
        int progressBarAutoRotateInterval = 0;

        if (attrs != null) {
            TypedArray gdhAttrs = context.obtainStyledAttributes(attrs,
                    com.facebook.drawee.R.styleable.GenericDraweeHierarchy);
            try {
                fadeDuration = gdhAttrs.getInt(0, fadeDuration);
                placeholderImageResId = gdhAttrs.getResourceId(2, placeholderImageResId);
                placeholderImageScaleType = getScaleTypeFromXml(gdhAttrs, 3, placeholderImageScaleType);
                retryImageResId = gdhAttrs.getResourceId(4, retryImageResId);
                retryImageScaleType = getScaleTypeFromXml(gdhAttrs, 5, retryImageScaleType);
                failureImageResId = gdhAttrs.getResourceId(6, failureImageResId);
                failureImageScaleType = getScaleTypeFromXml(gdhAttrs, 7, failureImageScaleType);
                progressBarImageResId = gdhAttrs.getResourceId(8, progressBarImageResId);
                progressBarImageScaleType = getScaleTypeFromXml(gdhAttrs, 9, progressBarImageScaleType);
                // A value of 0 means the progress drawable is not wrapped in an AutoRotateDrawable
                // further down.
                progressBarAutoRotateInterval = gdhAttrs.getInteger(10, 0);
                actualImageScaleType = getScaleTypeFromXml(gdhAttrs, 11, actualImageScaleType);
                backgroundImageResId = gdhAttrs.getResourceId(12, backgroundImageResId);
                overlayImageResId = gdhAttrs.getResourceId(13, overlayImageResId);
                pressedStateOverlayImageResId = gdhAttrs.getResourceId(14, pressedStateOverlayImageResId);
                roundAsCircle = gdhAttrs.getBoolean(15, roundAsCircle);
                roundedCornerRadius = gdhAttrs.getDimensionPixelSize(16, roundedCornerRadius);
                roundTopLeft = gdhAttrs.getBoolean(17, roundTopLeft);
                roundTopRight = gdhAttrs.getBoolean(18, roundTopRight);
                roundBottomRight = gdhAttrs.getBoolean(19, roundBottomRight);
                roundBottomLeft = gdhAttrs.getBoolean(20, roundBottomLeft);
                roundWithOverlayColor = gdhAttrs.getColor(21, roundWithOverlayColor);
                roundingBorderWidth = gdhAttrs.getDimensionPixelSize(22, roundingBorderWidth);
                roundingBorderColor = gdhAttrs.getColor(23, roundingBorderColor);
            } finally {
                gdhAttrs.recycle();
            }
        }

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(fadeDuration);

        // without a placeholder in XML, fall back to the default avatar
        if (placeholderImageResId > 0) {
            Drawable placeholderDrawable = resources.getDrawable(placeholderImageResId);
            builder.setPlaceholderImage(placeholderDrawable, placeholderImageScaleType);
        } else {
            // This fallback always uses CENTER_CROP and ignores any placeholder scale type read
            // from XML.
            final int res = R.drawable.avatar_default;
            Drawable placeholderDrawable = resources.getDrawable(res);
            builder.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        }

        if (retryImageResId > 0) {
            Drawable retryDrawable = resources.getDrawable(retryImageResId);
            builder.setRetryImage(retryDrawable, retryImageScaleType);
        }

        if (failureImageResId > 0) {
            Drawable failureDrawable = resources.getDrawable(failureImageResId);
            builder.setFailureImage(failureDrawable, failureImageScaleType);
        }

        Drawable progressBarImageDrawable = null;
        if (progressBarImageResId > 0) {
            progressBarImageDrawable = resources.getDrawable(progressBarImageResId);
        }
        // The drawable is wrapped only when it exists and the interval is positive; for example,
        // an interval of 1000 wraps it with that interval.
        if (progressBarImageDrawable != null && progressBarAutoRotateInterval > 0) {
            progressBarImageDrawable = new AutoRotateDrawable(progressBarImageDrawable, progressBarAutoRotateInterval);
        }
        // This is called even when the drawable is null, which leaves the hierarchy without a
        // progress bar.
        builder.setProgressBarImage(progressBarImageDrawable, progressBarImageScaleType);

        if (backgroundImageResId > 0) {
            Drawable backgroundDrawable = resources.getDrawable(backgroundImageResId);
            builder.setBackground(backgroundDrawable);
        }

        if (overlayImageResId > 0) {
            Drawable overlayDrawable = resources.getDrawable(overlayImageResId);
            builder.setOverlay(overlayDrawable);
        }

        if (pressedStateOverlayImageResId > 0) {
            Drawable pressedStateOverlayDrawable = getResources().getDrawable(pressedStateOverlayImageResId);
            builder.setPressedStateOverlay(pressedStateOverlayDrawable);
        }

        builder.setActualImageScaleType(actualImageScaleType);

        // Overlay colour and border are applied only inside this block, so without a circle or a
        // positive radius they are ignored. For example, a radius of 8 px with roundTopLeft false
        // gives radii (0, 8, 8, 8).
        if (roundAsCircle || roundedCornerRadius > 0) {
            RoundingParams roundingParams = new RoundingParams();

            roundingParams.setRoundAsCircle(roundAsCircle);
            if (roundedCornerRadius > 0) {
                roundingParams.setCornersRadii(
                        roundTopLeft ? roundedCornerRadius : 0,
                        roundTopRight ? roundedCornerRadius : 0,
                        roundBottomRight ? roundedCornerRadius : 0,
                        roundBottomLeft ? roundedCornerRadius : 0);
            }
            if (roundWithOverlayColor != 0) {
                roundingParams.setOverlayColor(roundWithOverlayColor);
            }
            // A border needs both a nonzero colour and a positive width; either one alone is
            // dropped.
            if (roundingBorderColor != 0 && roundingBorderWidth > 0) {
                roundingParams.setBorder(roundingBorderColor, roundingBorderWidth);
            }

            builder.setRoundingParams(roundingParams);
        }

        setHierarchy(builder.build());
    }

    /**
     * Turns the XML enum integer into a ScaleType. The -2 sentinel, which marks a missing
     * attribute, and any value not matched below both keep defaultValue; -1 gives null. For
     * example, 6 maps to CENTER_CROP.
     */
    private static ScalingUtils.ScaleType getScaleTypeFromXml(TypedArray gdhAttrs, int attrId, ScalingUtils.ScaleType defaultValue) {
        int index = gdhAttrs.getInt(attrId, -2);
        ScalingUtils.ScaleType scaleType = defaultValue;
        switch (index) {
            case -2:
                // noop, use default
                break;
            case -1:
                scaleType = null;
                break;
            case 0:
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            case 1:
                scaleType = ScalingUtils.ScaleType.FIT_START;
                break;
            case 2:
                scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case 3:
                scaleType = ScalingUtils.ScaleType.FIT_END;
                break;
            case 4:
                scaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case 5:
                scaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case 6:
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case 7:
                scaleType = ScalingUtils.ScaleType.FOCUS_CROP;
                break;
        }
        return scaleType;
    }

    /**
     * A null or empty URL clears the controller and ends any previous request. maxSize and the
     * thumbnail only matter for http/https URLs loaded with a THUMB_* type; otherwise only the
     * original request is built.
     */
    public void load(final String url, final ImageLoadType loadType, int maxSize,
                     final ResizeOptions resizeOptions, final OptionParams optionParams) {
        if (TextUtils.isEmpty(url)) {
            setController(null);
        } else {
            FileUtils fileUtils = FileUtils_.getInstance_(getContext());

            String belongScheme;
            if (!fileUtils.hasScheme(url)) {
                belongScheme = fileUtils.guessScheme(url);
                if (!TextUtils.isEmpty(belongScheme)) {
                    belongScheme = belongScheme + url;
                } else {
                    // condition: 1)没有scheme,(url的xxx/aa/bb/ccc.jpg格式)
                    //            2)url中去除了scheme的信息
                    // pass: 不做处理
                    belongScheme = url;
                }
            } else {
                // condition: url有scheme
                // pass: 不处理
                belongScheme = url;
            }

            final String pl_url = belongScheme;

            // A thumbnail is requested only for http/https URLs with a THUMB_* type. For
            // THUMB_ONLY there is no original request, so the thumbnail becomes the controller's
            // main request.
            boolean needRequestOriginalType = (loadType == ImageLoadType.THUMB_ONLY
                    || loadType == ImageLoadType.THUMB_AND_ORIGINAL) && (pl_url.startsWith("http://") || pl_url.startsWith("https://"));

            // 首先根据resizeOptions以创建ImageRequest
            // 创建原始图请求
            ImageRequest originalImageRequest = null;
            // 创建略缩图请求
            ImageRequest thumbImageRequest = null;
            // Every other case, including THUMB_* types on non-network URLs, ends here with only
            // the original request, so at least one request always reaches generateController.
            if (needRequestOriginalType) {
                // url类型为http或https，是一个需要网络的url
                // 创建略缩图的请求
                thumbImageRequest = createThumbImageRequest(pl_url, maxSize, resizeOptions, optionParams);
                if (loadType == ImageLoadType.THUMB_AND_ORIGINAL) {
                    originalImageRequest = createOriginalImageRequest(pl_url, resizeOptions, optionParams);
                }
            } else {
                originalImageRequest = createOriginalImageRequest(pl_url, resizeOptions, optionParams);
            }
            // 获取控制器, 最后通知fresco执行下载
            setController(generateController(originalImageRequest, thumbImageRequest, resizeOptions, optionParams));
        }
    }

    /**
     * Passes null OptionParams, so every option takes its default value.
     */
    public void load(final String url, final ImageLoadType loadType, int maxSize, final ResizeOptions resizeOptions) {
        load(url, loadType, maxSize, resizeOptions, null);
    }

    /**
     * maxSize 0 makes the thumbnail use the one-argument Utils.getThumbUrl, and null resize
     * options leave the requests at their decoded size.
     */
    public void load(final String url, final ImageLoadType loadType) {
        load(url, loadType, 0, null);
    }

    /**
     * For an http/https URL only the thumbnail is loaded; for any other URL the original is loaded
     * instead.
     */
    public void loadThumb(final String url) {
        load(url, ImageLoadType.THUMB_ONLY);
    }

    /**
     * With both requests, the thumbnail is the low-res request and the original is the main one.
     * With only one, that one is the main request.
     */
    private DraweeController generateController(ImageRequest originalImageRequest,
                                                ImageRequest thumbImageRequest, final ResizeOptions resizeOptions, final OptionParams optionParams) {
        // 创建图片加载控制器
        PipelineDraweeControllerBuilder dcb = Fresco.newDraweeControllerBuilder();
        // 如果有略缩图的请求，则需要略缩图
        if (thumbImageRequest != null && originalImageRequest != null) {
            dcb.setLowResImageRequest(thumbImageRequest);
        } else if (thumbImageRequest != null) {
            dcb.setImageRequest(thumbImageRequest);
        }
        // When the original is present, it always takes the main slot.
        if (originalImageRequest != null) {
            dcb.setImageRequest(originalImageRequest);
        }

        // This is worked out once per load, on the calling thread, so the file's rotation is not
        // read again in each callback.
        final boolean isImgRightAngleRotated = isImgRightAngleRotated(originalImageRequest, optionParams);

        // Passing the current controller lets Fresco reuse it instead of creating a new one for
        // each load.
        dcb.setOldController(getController());
        dcb.setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                // For a file rotated by 90 or 270 degrees, width and height are swapped so they
                // describe the displayed orientation; for example, a 4000x3000 image rotated 90
                // degrees gives w=3000 and h=4000.
                final int w = !isImgRightAngleRotated ? imageInfo.getWidth() : imageInfo.getHeight();
                final int h = !isImgRightAngleRotated ? imageInfo.getHeight() : imageInfo.getWidth();
                // This guard keeps the ratio below from dividing by zero. When h is 0, the
                // callback is not notified at all.
                if (h > 0) {
                    int viewW = CGImageView.this.getWidth();
                    int viewH = CGImageView.this.getHeight();

                    ViewGroup.LayoutParams pl = CGImageView.this.getLayoutParams();
                    if (CGImageView.this.dynamicSize || (pl.width == ViewGroup.LayoutParams.WRAP_CONTENT || pl.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                        float ratio = (float) w / h;
                        float oldRatio = CGImageView.this.getAspectRatio();
                        if (oldRatio != ratio) { // 需要变更宽高比
                            // Without resizeOptions, only the aspect ratio changes and the layout
                            // params are left alone. For example, with resize 600x600, an 800x400
                            // image has ratio 2.0 and gets width 600 and height 300, while a
                            // 400x800 image has ratio 0.5 and gets height 600 and width 300.
                            if (resizeOptions != null) { // 已知期望宽高，根据该宽高进行设置
                                if (w >= h) { // 实际宽度大于等于高度
                                    pl.width = resizeOptions.width;
                                    pl.height = (int) (pl.width * 1.0f / ratio); // 高度需要小于等于宽度，高度作调整
                                    // 更新展示尺寸
                                    viewW = pl.width;
                                    viewH = pl.height;
                                } else { // 实际宽度小于高度
                                    pl.height = resizeOptions.height;
                                    pl.width = (int) (pl.height * ratio);
                                    // 更新展示尺寸
                                    viewH = pl.height;
                                    viewW = pl.width;
                                }
                            }
                            // Setting the ratio lets the drawee view work out one dimension from
                            // the other when it is next measured.
                            CGImageView.this.setAspectRatio(ratio);
                        }

                    }
                    // viewW and viewH are the view's current size, or the new layout size if it
                    // was just changed. w and h are the image's size, adjusted for rotation.
                    if (CGImageView.this.imageStateCallback != null) {
                        CGImageView.this.imageStateCallback.onSuccess(viewW, viewH, w, h);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (CGImageView.this.imageStateCallback != null) {
                    CGImageView.this.imageStateCallback.onFailure();
                }
            }

            // Runs when the controller is released, for example when a new load replaces it, so
            // callers can free anything tied to the old image.
            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                Utils.debugFormat("CGImageView - onRelease id: %s", id);
                if (CGImageView.this.imageStateCallback != null) {
                    CGImageView.this.imageStateCallback.onRelease();
                }
            }
        });

        // These fallbacks match the OptionParams defaults, so null options and default options
        // behave the same.
        boolean tapToRetry = false;
        boolean autoPlayAnimation = true;
        if (optionParams != null) {
            tapToRetry = optionParams.tapToRetry;
            autoPlayAnimation = optionParams.autoPlayAnimation;
        }
        dcb.setAutoPlayAnimations(autoPlayAnimation); //控制gif默认动态展示
        dcb.setTapToRetryEnabled(tapToRetry); //监听点击重试
        return dcb.build();
    }

    /**
     * When blur is requested and a "#blur" variant of the URL is already in the bitmap memory
     * cache or the main disk cache, that variant is loaded and no post-processor is added. On a
     * miss, the plain URL is loaded and blurred by BlurPostProcessor.
     */
    private ImageRequest createOriginalImageRequest(String pl_url, ResizeOptions resizeOptions, OptionParams optionParams) {
        boolean alreadyCreatedBlurredImage = false;
        FileUtils fileUtils = FileUtils_.getInstance_(getContext());
        Uri uri = fileUtils.parseUrl(pl_url);

        if (optionParams != null && optionParams.needBlur) {
            String pl_blur_url = pl_url + "#blur";
            Uri blurUri = fileUtils.parseUrl(pl_blur_url);

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest blurImageRequest = ImageRequest.fromUri(blurUri);
            // The encoded cache key is built from the same "#blur" request, with this view as the
            // caller context, so the disk cache lookup matches that variant.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(blurImageRequest, CGImageView.this);
            if (imagePipeline.isInBitmapMemoryCache(blurUri) || ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                uri = blurUri;
                alreadyCreatedBlurredImage = true;
            }
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            // 设置图片变更尺寸
            builder.setResizeOptions(resizeOptions);
        }
        // 是否自动旋转图片
        boolean autoRotate = true;
        if (optionParams != null) {
            // A null level leaves the pipeline's default request level in place.
            if (optionParams.originalRequestLevel != null) {
                builder.setLowestPermittedRequestLevel(optionParams.originalRequestLevel);
            }
            // 如果缓存中没有模糊图，则需要模糊处理
            if (optionParams.needBlur && !alreadyCreatedBlurredImage) {
                builder.setPostprocessor(new BlurPostProcessor(pl_url));
            }
            // This flag also decides whether isImgRightAngleRotated checks the file's rotation, so
            // turning it off stops both the rotation and the swap of width and height.
            autoRotate = optionParams.enableAutoRotate;
        }
        builder.setAutoRotateEnabled(autoRotate);
        return builder.build();
    }

    /**
     * Works the same way as createOriginalImageRequest, but on the thumbnail URL and with
     * thumbRequestLevel. The blur cache check uses thumbUrl plus "#blur", which is a different URI
     * from the original's blurred variant.
     */
    private ImageRequest createThumbImageRequest(String pl_url, int maxSize, ResizeOptions resizeOptions, OptionParams optionParams) {
        String thumbUrl;
        if (maxSize > 0) {
            thumbUrl = Utils.getThumbUrl(pl_url, maxSize);
        } else {
            thumbUrl = Utils.getThumbUrl(pl_url);
        }
        boolean alreadyCreatedBlurredImage = false;
        FileUtils fileUtils = FileUtils_.getInstance_(getContext());
        Uri uri = fileUtils.parseUrl(thumbUrl);

        if (optionParams != null && optionParams.needBlur) { // 需要模糊处理
            String blurUrl = thumbUrl + "#blur";
            Uri blurUri = fileUtils.parseUrl(blurUrl);

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest blurImageRequest = ImageRequest.fromUri(blurUri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(blurImageRequest, CGImageView.this);
            if (imagePipeline.isInBitmapMemoryCache(blurUri) || ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                uri = blurUri;
                alreadyCreatedBlurredImage = true;
            }
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            // 设置图片变更尺寸
            builder.setResizeOptions(resizeOptions);
        }
        // 是否自动旋转图片
        boolean autoRotate = true;
        if (optionParams != null) {
            if (optionParams.thumbRequestLevel != null) {
                builder.setLowestPermittedRequestLevel(optionParams.thumbRequestLevel);
            }
            // 如果缓存中没有模糊图，则需要模糊处理
            if (optionParams.needBlur && !alreadyCreatedBlurredImage) {
                builder.setPostprocessor(new BlurPostProcessor(thumbUrl));
            }
            autoRotate = optionParams.enableAutoRotate;
        }
        builder.setAutoRotateEnabled(autoRotate);
        return builder.build();
    }

    /**
     * Because the listener reads the field when an event arrives, setting it after load still
     * works as long as the image has not arrived yet.
     */
    public void setImageStateCallback(ImageStateCallback imageStateCallback) {
        this.imageStateCallback = imageStateCallback;
    }

    /**
     * Passing null options gives the same behaviour as an instance with these defaults: no
     * tap-to-retry, no blur, animations autoplay and auto-rotation on.
     */
    public static class OptionParams {
        public ImageRequest.RequestLevel originalRequestLevel;
        public ImageRequest.RequestLevel thumbRequestLevel;
        public boolean tapToRetry = false;
        public boolean needBlur = false;
        public boolean autoPlayAnimation = true;
        public boolean enableAutoRotate = true;
    }

    /**
     * Does nothing until the controller holds an animatable, so a call made before the image has
     * loaded has no effect.
     */
    public void playGifAnimation() {
        if (getController() != null) {
            Animatable anim = getController().getAnimatable();
            if (anim != null) {
                anim.start();
            }
        }
    }

    /**
     * Like playGifAnimation, this does nothing when there is no controller or no animatable.
     */
    public void stopGifAnimation() {
        if (getController() != null) {
            Animatable anim = getController().getAnimatable();
            if (anim != null) {
                anim.stop();
            }
        }
    }

    /**
     * Returns true only when there is an original request, auto-rotation is on, the source scheme
     * is "file", and ImageUtils_ reports 90 or 270 degrees. Thumbnail-only loads, network URLs and
     * 180-degree rotations all return false, since none of them needs width and height swapped.
     */
    private boolean isImgRightAngleRotated(ImageRequest originalImageRequest, OptionParams optionParams) {
        if (originalImageRequest != null && (optionParams == null || optionParams.enableAutoRotate)) {
            Uri uri = originalImageRequest.getSourceUri();
            if (TextUtils.equals(uri.getScheme(), "file")) {
                int degreesRotate = ImageUtils_.getInstance_(getContext()).isRotatedImage(uri.getPath());
                if (degreesRotate == 90 || degreesRotate == 270) {
                    return true;
                }
            }
        }
        return false;
    }
}
