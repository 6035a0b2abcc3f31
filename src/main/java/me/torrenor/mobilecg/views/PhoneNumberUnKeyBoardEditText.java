/*
 * Reformats a phone number after each user edit, using the formatter for the current country code,
 * then puts the cursor back after the same digit it followed before formatting. The text watcher
 * starts each pass and formatNumber replaces the text. The fromUser flag makes the watcher skip
 * the change that this replacement itself causes.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;

public class PhoneNumberUnKeyBoardEditText extends UnKeyboardEditText {
    String countryCode = "0086";
    /**
     * True when the next text change comes from the user. The setText in formatNumber fires the
     * watcher again; that call sees false, skips formatting and sets the flag back to true.
     */
    boolean fromUser = true;
    PhoneFormatterFactory.PhoneFormatter formatter = PhoneFormatterFactory.getFormmater(countryCode);
    int maxLength = 0;

    public PhoneNumberUnKeyBoardEditText(Context context) {
        super(context);
        init();
    }

    public PhoneNumberUnKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberUnKeyBoardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.addTextChangedListener(new EdtPhoneTextWatcher());
        maxLength = getResources().getInteger(R.integer.max_length);
    }

    public void setCountryCode(String code) {
        countryCode = code;
        formatter = PhoneFormatterFactory.getFormmater(countryCode);
        // Reformats the current text for the new country and puts the cursor at the end.
        notifyNumberChange();
    }

    private void notifyNumberChange() {
        fromUser = false;
        formatNumber(-1);
    }

    public String getDigitNumber() {
        return PhoneFormatterFactory.formatNumberOnlyDigits(super.getText().toString().trim());
    }

    /**
     * position is the number of digits before the cursor, or -1 to place the cursor at the end.
     * fixShift is how many digits the formatter added or removed, and it is kept only when one
     * digit string contains the other.
     */
    private void formatNumber(int position) {
        String beforeNumber = getDigitNumber();
        String afterNumber = formatter.format(beforeNumber);
        int fixShift = PhoneFormatterFactory.formatNumberOnlyDigits(afterNumber).length() - beforeNumber.length();
        if (PhoneFormatterFactory.formatNumberOnlyDigits(afterNumber).contains(beforeNumber)
                || beforeNumber.contains(PhoneFormatterFactory.formatNumberOnlyDigits(afterNumber))) {
        } else {
            fixShift = 0;
        }
        this.setText(afterNumber);
        if (position == -1 || afterNumber.length() <= position) {
            // The cursor goes to the end but never past maxLength.
            if (afterNumber.length() > maxLength) {
                setSelection(maxLength);
            } else {
                setSelection(afterNumber.length());
            }
        } else if (position == 0) {
            setSelection(0 + fixShift);
        } else {
            // Puts the cursor after the position-th digit. For example, with 4 digits before the
            // cursor and formatted text "138 1234", the walk stops at index 4, giving selection 5
            // plus fixShift.
            int p = 0;
            for (int i = 0; i < afterNumber.length(); i++) {
                char c = afterNumber.charAt(i);
                if (c >= '0' && c <= '9') {
                    p++;
                }
                if (p == position) {
                    setSelection(i + 1 + fixShift);
                    return;
                }
            }
            setSelection(afterNumber.length() + fixShift);
        }
    }

    class EdtPhoneTextWatcher implements TextWatcher {

        int currentCursor = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (fromUser) {
                fromUser = false;
                currentCursor = PhoneNumberUnKeyBoardEditText.this.getSelectionStart();
                int position = 0;
                // Counts only the digits before the cursor, so the separators the formatter adds
                // do not shift the restored position.
                for (int i = 0; i < currentCursor; i++) {
                    char c = s.charAt(i);
                    if (c >= '0' && c <= '9') {
                        position++;
                    }
                }

                formatNumber(position);
            } else {
                fromUser = true;
            }
        }
    }


}
