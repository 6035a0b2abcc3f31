package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone number field with the soft keyboard: formats the digits for the current country while
 * the user types, as PhoneNumberUnKeyBoardEditText does without the keyboard.
 */
public class PhoneNumberEditText extends PhoneNumberUnKeyBoardEditText {

    public PhoneNumberEditText(Context context) {
        super(context);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The keyboard stays: this field is typed in. */
    @Override
    public void initUnKeyBoardEditText() {
    }
}
