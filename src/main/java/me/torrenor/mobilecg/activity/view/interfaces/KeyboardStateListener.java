package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * Told when the soft keyboard of a send editor opens or closes.
 */
public interface KeyboardStateListener {
    void onKeyboardShow();

    void onKeyboardHide();
}
