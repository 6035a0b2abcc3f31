package me.torrenor.mobilecg.constant;

/**
 * description: image for ImageView shape style
 */
public enum IMG_SHAPE {
    /**
     * Plain rectangle, the only shape here with neither rounding nor stroke.
     */
    RECTANGLE,
    /** rectangle with round border corner**/
    ROUND_CORNER,
    /** round**/
    ROUND,
    /** round border stroke**/
    ROUND_STROKE
}
