package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Rect;

/**
 * A frame that is a plain rectangle of one colour, such as a background.
 */
public class GLSolidRectFrame extends GLBaseFrame<GLSolidRectView> {

    private int color;

    public GLSolidRectFrame(GLBaseRenderer renderer, int canvasWidth, int canvasHeight, Rect rect, int color) {
        super(canvasWidth, canvasHeight, rect, renderer);
        this.color = color;
        create();
    }

    @Override
    public GLSolidRectView[] createViews() {
        return new GLSolidRectView[]{new GLSolidRectView(getBorderRectF(), getBasePointF(), this, color)};
    }

    @Override
    public void update() {
    }

    public void setColor(int color) {
        this.color = color;
        if (views != null) {
            for (GLSolidRectView view : views) {
                view.setColor(color);
            }
        }
    }

    public int getColor() {
        return color;
    }
}
