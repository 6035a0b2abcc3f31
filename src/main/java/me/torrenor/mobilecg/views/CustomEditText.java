package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose caret cannot move before minPosition, e.g. to keep it after a fixed leading
 * "+". CustomUnKeyboardEditText is the same without the soft keyboard.
 */
public class CustomEditText extends EditText {

    private int minPosition = 0;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With the default of 0, no clamping happens. minPosition must not exceed the text length, or
     * setSelection throws.
     */
    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart < minPosition) {
            if (selStart == selEnd) {
                // setSelection fires this method again with selStart equal to minPosition, so it
                // does not recurse further.
                setSelection(minPosition);
            } else {
                setSelection(minPosition, Math.max(minPosition, selEnd));
            }
        }
    }
}
