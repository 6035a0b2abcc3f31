package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Letter index bar beside a sorted list. The letters are spread evenly over the height; touching
 * or dragging over one reports it to the flip listener, and lifting the finger reports onFlipUp.
 * Letters that have rows in the list (setUsedIndexs) are drawn in the used colour, the others in
 * the unused colour.
 */
public class SlideBarBaseView extends View {

    /**
     * A to Z followed by "#", the header that the contact lists use for names that do not start
     * with a letter.
     */
    public static final String[] SPECIAL_CHAR_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * A to Z, used until setIndexs is called.
     */
    private static final String[] DEFAULT_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface onSlideBarBaseViewFlipListener {
        /**
         * Called each time the finger reaches another letter; flipIndex is its position in the
         * bar.
         */
        void onFlip(int flipIndex, String indexString);

        void onFlipUp();
    }

    private String[] indexs = DEFAULT_INDEX;
    private final Set<String> usedIndexs = new HashSet<>();
    private boolean hasUsedIndexs = false;
    private int usedColor = Color.BLACK;
    private int unusedColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSlideBarBaseViewFlipListener flipListener;
    private int currentIndex = -1;

    public SlideBarBaseView(Context context) {
        super(context);
        init();
    }

    public SlideBarBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * usedColor paints letters that have rows, unusedColor the rest.
     */
    public void setTextColor(int usedColor, int unusedColor) {
        this.usedColor = usedColor;
        this.unusedColor = unusedColor;
        invalidate();
    }

    public void setIndexs(String[] indexs) {
        this.indexs = indexs;
        requestLayout();
        invalidate();
    }

    /**
     * Until this is called every letter counts as used.
     */
    public void setUsedIndexs(List<String> letters) {
        usedIndexs.clear();
        for (String letter : letters) {
            usedIndexs.add(letter.toUpperCase());
        }
        hasUsedIndexs = true;
        invalidate();
    }

    public void setFlipListener(onSlideBarBaseViewFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    private boolean isUsed(String index) {
        return !hasUsedIndexs || usedIndexs.contains(index.toUpperCase());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps to the widest letter plus padding when the width is not fixed by the layout.
        int wantedWidth = (int) (paint.measureText("W") * 2) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int wantedHeight = (int) ((fm.descent - fm.ascent) * indexs.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexs.length == 0) return;
        float top = getPaddingTop();
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexs.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Each letter is centred vertically in its cell.
        float baselineOffset = (cellHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        for (int i = 0; i < indexs.length; i++) {
            paint.setColor(isUsed(indexs[i]) ? usedColor : unusedColor);
            paint.setFakeBoldText(i == currentIndex);
            canvas.drawText(indexs[i], x, top + cellHeight * i + baselineOffset, paint);
        }
    }

    private int indexAt(float y) {
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexs.length;
        if (cellHeight <= 0) return -1;
        int index = (int) ((y - getPaddingTop()) / cellHeight);
        // A finger dragged past either end stays on the first or last letter.
        return Math.max(0, Math.min(indexs.length - 1, index));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexs.length == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                if (index != currentIndex) {
                    currentIndex = index;
                    if (flipListener != null) {
                        flipListener.onFlip(index, indexs[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                if (flipListener != null) {
                    flipListener.onFlipUp();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
