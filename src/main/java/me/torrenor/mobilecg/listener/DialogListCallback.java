package me.torrenor.mobilecg.listener;

public interface DialogListCallback {
    /**
     * The list entry at the given index was picked.
     */
    void onItemClick(int which);
}
