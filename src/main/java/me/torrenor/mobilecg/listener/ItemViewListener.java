package me.torrenor.mobilecg.listener;

import android.view.View;

public interface ItemViewListener {
    /**
     * The view is the one inside the row that was tapped.
     */
    void onClick(int position, View view);

    void onLongClick(int position, View view);
}
