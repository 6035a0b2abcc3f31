/*
 * Toast helpers: plain, top, centred, delayed and themed variants, given as a String or a string
 * resource id.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.util.ToastUtils;

public interface IToastUtils {

    void toast(String message);

    void toastDelay(String message, int delayMillis);

    void toastCenterDelay(String message, int delayMillis);

    void toast(int keyResId);

    /**
     * Fullest form: a ToastUtils.ToastType, two resource ids, and a flag for using the system
     * duration.
     */
    void toast(String message, ToastUtils.ToastType type, int resId, int resId1, boolean useSystemDuration);

    void toastTop(String message);

    void toastGame(String message);

    void toastCostumeWaiting(String message);

    void toastCostumeUp(String message);

    void toastCostumeDown(String message);

    void toastTopDelay(String message, int resId, int delayMillis);

    void toastTop(String message, int resId);

    void toastCenter(String message);
}
