package me.torrenor.mobilecg.listener;

import android.view.View;
import android.widget.ListView;

public interface DismissCallbacks {
    /**
     * Called to determine whether the given position can be dismissed.
     */
    boolean canDismiss(int position);


    void onSwipeStart(View view, int position);

    /**
     * Called when the item has been dismissed.
     */
    void onDismiss(ListView listView, int[] reverseSortedPositions);

    void onSwipeEnd(View view, int position);

    /**
     * Reports the current translation of the swiped row while the gesture goes on.
     */
    void onSwiping(View view, int position, float translate);

    void onTouchUp(View view, int position);

    /**
     * Only movement deltas are passed, with no row or view attached.
     */
    void onTouchMove(float deltaX, float deltaY);
}
