package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;

/**
 * A video frame on the GL surface that takes part in the live preview's layout states (centre,
 * big, small) and active switching, like DBProjectDisplayItemImp does for costumes.
 */
public class YUVVideoDisplayItemImp extends GLYUVVideoFrame implements DisplayItemState.Owner {

    private final DisplayItemState displayItemState = new DisplayItemState(this);

    public YUVVideoDisplayItemImp(GLBaseRenderer renderer, int canvasWidth, int canvasHeight, Rect rect, int yuvType) {
        super(renderer, canvasWidth, canvasHeight, rect, yuvType);
    }

    @Override
    public DisplayItemState getDisplayItemState() {
        return displayItemState;
    }
}
