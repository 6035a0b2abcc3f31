/*
 * Provides a focusable text field that is meant not to open the soft keyboard when it gains focus.
 * On API level 14 or higher it calls the platform's show-soft-input-on-focus setter by reflection
 * with false, using the name that matches the SDK level. On lower levels, or when reflection
 * throws, it sets a null input type instead. Long-click is disabled on devices whose model name
 * contains the checked substring.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.lang.reflect.Method;

import me.torrenor.mobilecg.util.Utils;

public class UnKeyboardEditText extends EditText {

    public UnKeyboardEditText(Context context) {
        // Every constructor chains to the three-argument one, so initUnKeyBoardEditText runs
        // exactly once per instance.
        this(context, null);
    }

    public UnKeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUnKeyBoardEditText();
    }

    public void initUnKeyBoardEditText() {
        // 获取焦点
        setFocusable(true);
        // 点击获取焦点
        setFocusableInTouchMode(true);
        final int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // The setter's name depends on the SDK level, and methodName stays null below level 14.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
            Utils.debug("UnKeyboardEditText : currentVersion >= 16 ,methodName = " + methodName);
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
            Utils.debug("UnKeyboardEditText : currentVersion >= 14 ,methodName = " + methodName);
        }
        if (methodName == null) {
            setInputType(InputType.TYPE_NULL);
            Utils.debug("UnKeyboardEditText : methodName == null  ");
        } else {
            Utils.debug("UnKeyboardEditText : methodName != null  ");
            Class<UnKeyboardEditText> cls = UnKeyboardEditText.class;
            try {
                // getMethod searches public methods, inherited ones included, so the lookup is
                // made on the subclass by name with a boolean parameter.
                Method setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (Exception e) {
                // Any failure to find or call the setter falls back to the same null input type
                // used on old SDK levels.
                setInputType(InputType.TYPE_NULL);
                Utils.debug("UnKeyboardEditText : " + e.getMessage());
                e.printStackTrace();
            }
        }
        final String model = Build.MODEL;
        // toLowerCase makes the model match case-insensitive.
        if (model.toLowerCase().contains("vivo")) {
            setLongClickable(false);
        }
    }
}
