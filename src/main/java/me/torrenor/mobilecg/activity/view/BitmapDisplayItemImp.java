package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;

import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;

/**
 * A picture on the GL surface (the live background) that takes part in the live preview's layout
 * states and active switching, like DBProjectDisplayItemImp does for costumes.
 */
public class BitmapDisplayItemImp extends GLBitmapFrame implements DisplayItemState.Owner {

    private final DisplayItemState displayItemState = new DisplayItemState(this);

    public BitmapDisplayItemImp(GLBaseRenderer renderer, BitmapData bitmapData, int canvasWidth, int canvasHeight, Rect rect) {
        super(renderer, bitmapData, canvasWidth, canvasHeight, rect);
    }

    @Override
    public DisplayItemState getDisplayItemState() {
        return displayItemState;
    }
}
