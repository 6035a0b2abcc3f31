package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import me.torrenor.mobilecg.R;

/**
 * Horizontal download bar with rounded ends. The percentage is written at its left and the
 * downloaded and total size in KB at its right, e.g. "25%" and "500K/2000K".
 */
public class DownloadProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fileTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int max = 100;
    private int progress = 0;
    private float maxFileLength = 0;
    private int progressColor = Color.rgb(0x33, 0x99, 0xff);
    private int progressTopColor = progressColor;
    private int progressBottomColor = progressColor;
    private boolean gradientEnable = false;
    private float radius;
    private int textPaddingLeft;
    private int textPaddingRight;

    public DownloadProgressView(Context context) {
        super(context);
        init(null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        int progressTextColor = Color.WHITE;
        int fileTextColor = Color.WHITE;
        int backgroundColor = Color.LTGRAY;
        float textSize = 12 * density;
        radius = 4 * density;
        textPaddingLeft = (int) (8 * density);
        textPaddingRight = (int) (8 * density);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadProgressView);
            progressTextColor = a.getColor(R.styleable.DownloadProgressView_progressTextColor, progressTextColor);
            fileTextColor = a.getColor(R.styleable.DownloadProgressView_fileTextColor, fileTextColor);
            textSize = a.getDimension(R.styleable.DownloadProgressView_textSize, textSize);
            textPaddingRight = a.getDimensionPixelSize(R.styleable.DownloadProgressView_paddingRight, textPaddingRight);
            textPaddingLeft = a.getDimensionPixelSize(R.styleable.DownloadProgressView_paddingLeft, textPaddingLeft);
            max = a.getInt(R.styleable.DownloadProgressView_max, max);
            progress = a.getInt(R.styleable.DownloadProgressView_progress, progress);
            progressColor = a.getColor(R.styleable.DownloadProgressView_progressColor, progressColor);
            progressBottomColor = a.getColor(R.styleable.DownloadProgressView_progressBottomColor, progressColor);
            progressTopColor = a.getColor(R.styleable.DownloadProgressView_progressTopColor, progressColor);
            backgroundColor = a.getColor(R.styleable.DownloadProgressView_progressBackgroundColor, backgroundColor);
            gradientEnable = a.getBoolean(R.styleable.DownloadProgressView_gradientEnable, false);
            radius = a.getDimension(R.styleable.DownloadProgressView_cicleRadius, radius);
            a.recycle();
        }
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        progressTextPaint.setColor(progressTextColor);
        progressTextPaint.setTextSize(textSize);
        fileTextPaint.setColor(fileTextColor);
        fileTextPaint.setTextSize(textSize);
        fileTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * progress is a percentage of max (100 unless set in XML).
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /**
     * Total size in KB; the downloaded size shown is this times the progress.
     */
    public void setMaxFileLenght(float maxFileLength) {
        this.maxFileLength = maxFileLength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        float ratio = max > 0 ? progress / (float) max : 0;
        if (ratio > 0) {
            rect.set(0, 0, w * ratio, h);
            if (gradientEnable) {
                progressPaint.setShader(new LinearGradient(0, 0, 0, h, progressTopColor, progressBottomColor, Shader.TileMode.CLAMP));
            } else {
                progressPaint.setShader(null);
            }
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        Paint.FontMetrics fm = progressTextPaint.getFontMetrics();
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(Math.round(ratio * 100) + "%", textPaddingLeft, baseline, progressTextPaint);
        if (maxFileLength > 0) {
            String size = String.format(Locale.US, "%dK/%dK", (int) (maxFileLength * ratio), (int) maxFileLength);
            canvas.drawText(size, w - textPaddingRight, baseline, fileTextPaint);
        }
    }
}
