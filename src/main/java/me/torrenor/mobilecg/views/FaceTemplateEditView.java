package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.util.CommonCallback;

/**
 * Shows a face picture with 12 anchor points (eyebrows, eyes, nose, mouth and jaw) that the user
 * drags onto the matching spots. The points start where the face model detects them, or at a
 * standard face layout when detection fails. getAnchorsPointsStr gives them in picture pixels.
 */
public class FaceTemplateEditView extends View {

    private static final int POINT_COUNT = 12;

    /**
     * Standard face layout as fractions of the picture width and height, used when detection
     * finds no face: two eyebrow ends each, eye centres, nose tip, mouth corners, mouth centre
     * and chin.
     */
    private static final float[][] DEFAULT_POINTS = {
            {0.30f, 0.36f}, {0.42f, 0.35f}, {0.58f, 0.35f}, {0.70f, 0.36f},
            {0.36f, 0.42f}, {0.64f, 0.42f},
            {0.50f, 0.55f},
            {0.40f, 0.66f}, {0.60f, 0.66f}, {0.50f, 0.64f},
            {0.50f, 0.70f}, {0.50f, 0.82f}};

    private final IFaceTemplate faceTemplateHandler;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /**
     * Anchor positions in picture pixels.
     */
    private final PointF[] anchors = new PointF[POINT_COUNT];
    private Bitmap image;
    private int touchedAnchor = -1;
    private final float pointRadius;
    private final float touchRadius;

    public FaceTemplateEditView(Context context) {
        this(context, null);
    }

    public FaceTemplateEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceTemplateEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(context);
        float density = getResources().getDisplayMetrics().density;
        pointRadius = 4 * density;
        touchRadius = 24 * density;
        pointPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * Shows the picture at path and places the anchors; detection runs in the background.
     */
    public void setTemplateImage(String path) {
        image = BitmapFactory.decodeFile(path);
        if (image == null) {
            invalidate();
            return;
        }
        setDefaultAnchors();
        layoutImage();
        invalidate();
        final int[] detected = new int[POINT_COUNT * 2];
        faceTemplateHandler.faceModelDetectPoints(path, detected, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean success) {
                if (success != null && success) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < POINT_COUNT; i++) {
                                anchors[i] = new PointF(detected[i * 2], detected[i * 2 + 1]);
                            }
                            invalidate();
                        }
                    });
                }
            }
        });
    }

    private void setDefaultAnchors() {
        for (int i = 0; i < POINT_COUNT; i++) {
            anchors[i] = new PointF(DEFAULT_POINTS[i][0] * image.getWidth(), DEFAULT_POINTS[i][1] * image.getHeight());
        }
    }

    /**
     * The anchors in picture pixels as "|x,y" for each point, e.g. "|120,300|180,298...".
     */
    public String getAnchorsPointsStr() {
        StringBuilder sb = new StringBuilder();
        for (PointF p : anchors) {
            if (p == null) continue;
            sb.append('|').append(Math.round(p.x)).append(',').append(Math.round(p.y));
        }
        return sb.toString();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);
    }

    private float scale() {
        return image == null ? 1 : imageRect.width() / image.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) return;
        canvas.drawBitmap(image, null, imageRect, null);
        float scale = scale();
        for (int i = 0; i < POINT_COUNT; i++) {
            PointF p = anchors[i];
            if (p == null) continue;
            float x = imageRect.left + p.x * scale;
            float y = imageRect.top + p.y * scale;
            canvas.drawCircle(x, y, i == touchedAnchor ? pointRadius * 2 : pointRadius, pointPaint);
            canvas.drawCircle(x, y, pointRadius * 2, ringPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) return false;
        float scale = scale();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedAnchor = -1;
                float best = touchRadius;
                for (int i = 0; i < POINT_COUNT; i++) {
                    PointF p = anchors[i];
                    if (p == null) continue;
                    float d = (float) Math.hypot(imageRect.left + p.x * scale - event.getX(),
                            imageRect.top + p.y * scale - event.getY());
                    if (d <= best) {
                        best = d;
                        touchedAnchor = i;
                    }
                }
                invalidate();
                return touchedAnchor >= 0;
            case MotionEvent.ACTION_MOVE:
                if (touchedAnchor >= 0) {
                    // Anchors stay on the picture.
                    float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
                    float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
                    anchors[touchedAnchor].set((x - imageRect.left) / scale, (y - imageRect.top) / scale);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedAnchor = -1;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
