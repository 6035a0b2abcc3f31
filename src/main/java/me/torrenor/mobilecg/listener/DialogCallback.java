package me.torrenor.mobilecg.listener;

public interface DialogCallback {
    /**
     * The dialog's positive button was tapped.
     */
    void onOkClick();

    /**
     * The dialog's negative button was tapped.
     */
    void onCancelClick();
}
