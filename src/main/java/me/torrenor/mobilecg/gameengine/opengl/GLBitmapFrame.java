package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Rect;

/**
 * A frame of bitmaps: one view per bitmap, all over the same rectangle, the first drawn
 * undermost.
 */
public class GLBitmapFrame extends GLBaseFrame<GLBitmapView> {

    private BitmapData[] bitmaps;

    public GLBitmapFrame(GLBaseRenderer renderer, BitmapData bitmap, int canvasWidth, int canvasHeight, Rect rect) {
        this(renderer, new BitmapData[]{bitmap}, canvasWidth, canvasHeight, rect);
    }

    public GLBitmapFrame(GLBaseRenderer renderer, BitmapData[] bitmaps, int canvasWidth, int canvasHeight, Rect rect) {
        super(canvasWidth, canvasHeight, rect, renderer);
        this.bitmaps = bitmaps;
        create();
    }

    @Override
    public GLBitmapView[] createViews() {
        GLBitmapView[] result = new GLBitmapView[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            result[i] = new GLBitmapView(getBorderRectF(), getBasePointF(), this, bitmaps[i]);
        }
        return result;
    }

    @Override
    public void update() {
    }

    /**
     * The bitmaps the views go back to with resetBitmaps; one per view.
     */
    public void setBitmap(BitmapData[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public BitmapData[] getBitmaps() {
        return bitmaps;
    }

    /**
     * Gives every view its bitmap again, after animations have swapped them.
     */
    public void resetBitmaps() {
        if (views == null || bitmaps == null) {
            return;
        }
        for (int i = 0; i < views.length && i < bitmaps.length; i++) {
            views[i].setBitmap(bitmaps[i]);
        }
    }
}
