package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

public class CustomUnKeyboardEditText extends UnKeyboardEditText {

    private int minPosition = 0;

    public CustomUnKeyboardEditText(Context context) {
        super(context);
    }

    public CustomUnKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUnKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With the default of 0, no clamping happens. minPosition must not exceed the text length, or
     * setSelection throws.
     */
    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    // Keeps the selection start from moving before minPosition
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart < minPosition) {
            if (selStart == selEnd) {
                // setSelection fires this method again, now with selStart equal to minPosition, so
                // the call does not recurse further.
                setSelection(minPosition);
            } else {
                // A range keeps its end unless that end also lies before minPosition; the start
                // is moved up.
                setSelection(minPosition, Math.max(minPosition, selEnd));
            }
        }
    }

}
