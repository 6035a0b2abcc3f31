package me.torrenor.mobilecg.views.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

/**
 * A TextView across which a band of reflectionColor sweeps while a Shimmer runs on it. The band
 * position is the gradientX property, animated by Shimmer.
 */
public class ShimmerTextView extends TextView {

    private int reflectionColor = Color.WHITE;
    private float gradientX = 0;
    private boolean shimmering = false;
    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private int gradientWidth = 0;
    private int gradientColor = 0;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView);
            reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
            a.recycle();
        }
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    public boolean isShimmering() {
        return shimmering;
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && getWidth() > 0) {
            int textColor = getCurrentTextColor();
            if (gradient == null || gradientWidth != getWidth() || gradientColor != textColor) {
                gradientWidth = getWidth();
                gradientColor = textColor;
                // The band is as wide as the view: text colour, reflection in the middle, text
                // colour again.
                gradient = new LinearGradient(-gradientWidth, 0, 0, 0,
                        new int[]{textColor, reflectionColor, textColor},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            }
            gradientMatrix.setTranslate(gradientX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(gradient);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
