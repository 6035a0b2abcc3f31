package me.torrenor.mobilecg.gameengine.opengl;

/**
 * A frame whose content is cut out by a mask bitmap: only where the mask is opaque it shows.
 */
public interface MaskInterface {
    void setMaskBitmap(BitmapData bitmapData);
}
