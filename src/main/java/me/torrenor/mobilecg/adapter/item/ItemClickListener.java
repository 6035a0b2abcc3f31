package me.torrenor.mobilecg.adapter.item;

import android.view.View;

/**
 * the click listener for item
 */
public interface ItemClickListener {
    /**
     * Receives the clicked view together with an item object chosen by the caller.
     */
    void onItemClick(Object data, View view);
}
