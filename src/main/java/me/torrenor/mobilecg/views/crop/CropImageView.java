package me.torrenor.mobilecg.views.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.torrenor.mobilecg.R;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The area outside the frame is
 * dimmed. Dragging inside the frame moves it, dragging near a corner resizes it, and with a fixed
 * aspect ratio the frame keeps aspectRatioX:aspectRatioY. getCroppedImage returns the part of the
 * original bitmap under the frame.
 */
public class CropImageView extends View {

    /**
     * Guideline modes: never shown, shown while the frame is touched, always shown.
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private static final int DEFAULT_ASPECT_RATIO = 1;

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn inside the view; the frame never leaves it.
     */
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixAspectRatio = false;
    private int aspectRatioX = DEFAULT_ASPECT_RATIO;
    private int aspectRatioY = DEFAULT_ASPECT_RATIO;
    private float minWidth;
    private float minHeight;
    private final float touchRadius;
    private final float cornerLength;

    /**
     * What the current touch moves: nothing, the whole frame, or one corner (0 top-left, 1
     * top-right, 2 bottom-right, 3 bottom-left).
     */
    private static final int TOUCH_NONE = -2;
    private static final int TOUCH_MOVE = -1;
    private int touchTarget = TOUCH_NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        cornerLength = 20 * getResources().getDisplayMetrics().density;
        init(null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        cornerLength = 20 * getResources().getDisplayMetrics().density;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        minWidth = minHeight = 40 * density;
        dimPaint.setColor(Color.argb(0xB0, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
        guidelinePaint.setStrokeWidth(1);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CropImageView);
            guidelines = a.getInteger(R.styleable.CropImageView_guidelines, GUIDELINES_ON_TOUCH);
            fixAspectRatio = a.getBoolean(R.styleable.CropImageView_fixAspectRatio, false);
            aspectRatioX = a.getInteger(R.styleable.CropImageView_aspectRatioX, DEFAULT_ASPECT_RATIO);
            aspectRatioY = a.getInteger(R.styleable.CropImageView_aspectRatioY, DEFAULT_ASPECT_RATIO);
            int imageResource = a.getResourceId(R.styleable.CropImageView_imageResource, 0);
            a.recycle();
            if (imageResource != 0) {
                setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        resetCropRect();
        invalidate();
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation before showing it.
     */
    public void setImageBitmap(Bitmap bitmap, ExifInterface exif) {
        if (bitmap == null) return;
        int rotation = 0;
        if (exif != null) {
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(bitmap);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropRect();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) {
            resetCropRect();
            invalidate();
        }
    }

    /**
     * One of GUIDELINES_OFF, GUIDELINES_ON_TOUCH or GUIDELINES_ON.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Smallest frame width in view pixels; the frame cannot be resized below it.
     */
    public void setOverLayMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setOverLayMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * The part of the shown bitmap under the frame, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0) return null;
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        resetCropRect();
    }

    /**
     * Fits the bitmap inside the padded view, centred, keeping its proportions.
     */
    private void layoutImage() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            imageRect.setEmpty();
            return;
        }
        float scale = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (vw - w) / 2;
        float top = getPaddingTop() + (vh - h) / 2;
        imageRect.set(left, top, left + w, top + h);
    }

    /**
     * Starts the frame as large as possible inside the image, centred; with a fixed ratio it is
     * the largest frame of that ratio, otherwise 80% of the image.
     */
    private void resetCropRect() {
        if (imageRect.isEmpty()) {
            cropRect.setEmpty();
            return;
        }
        float w, h;
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (imageRect.width() / imageRect.height() > ratio) {
                h = imageRect.height();
                w = h * ratio;
            } else {
                w = imageRect.width();
                h = w / ratio;
            }
        } else {
            w = imageRect.width() * 0.8f;
            h = imageRect.height() * 0.8f;
        }
        float left = imageRect.centerX() - w / 2;
        float top = imageRect.centerY() - h / 2;
        cropRect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Dim the four bands of the image outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touchTarget != TOUCH_NONE)) {
            float thirdW = cropRect.width() / 3;
            float thirdH = cropRect.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(cropRect, borderPaint);
        float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
        canvas.drawLine(l, t, l + cornerLength, t, cornerPaint);
        canvas.drawLine(l, t, l, t + cornerLength, cornerPaint);
        canvas.drawLine(r, t, r - cornerLength, t, cornerPaint);
        canvas.drawLine(r, t, r, t + cornerLength, cornerPaint);
        canvas.drawLine(r, b, r - cornerLength, b, cornerPaint);
        canvas.drawLine(r, b, r, b - cornerLength, cornerPaint);
        canvas.drawLine(l, b, l + cornerLength, b, cornerPaint);
        canvas.drawLine(l, b, l, b - cornerLength, cornerPaint);
    }

    private int findTarget(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius) {
                return i;
            }
        }
        return cropRect.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTarget(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return touchTarget != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == TOUCH_MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchTarget >= 0) {
                    resizeFrame(touchTarget, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = TOUCH_NONE;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves one corner to (x, y) while the opposite corner stays put. The frame stays inside the
     * image and no smaller than the minimum size; with a fixed ratio the height follows the width.
     */
    private void resizeFrame(int corner, float x, float y) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        float limitX = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float limitY = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float w = Math.max(minWidth, Math.min(limitX, Math.abs(x - anchorX)));
        float h = Math.max(minHeight, Math.min(limitY, Math.abs(y - anchorY)));
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            h = w / ratio;
            if (h > limitY) {
                h = limitY;
                w = h * ratio;
            }
        }
        w = Math.min(w, limitX);
        h = Math.min(h, limitY);
        if (left) {
            cropRect.left = anchorX - w;
            cropRect.right = anchorX;
        } else {
            cropRect.left = anchorX;
            cropRect.right = anchorX + w;
        }
        if (top) {
            cropRect.top = anchorY - h;
            cropRect.bottom = anchorY;
        } else {
            cropRect.top = anchorY;
            cropRect.bottom = anchorY + h;
        }
    }
}
