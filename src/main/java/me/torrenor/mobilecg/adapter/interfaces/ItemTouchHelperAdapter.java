package me.torrenor.mobilecg.adapter.interfaces;

/**
 * An adapter whose rows can be dragged to a new place or swiped away. The touch helper callback
 * calls these once the gesture is done; the adapter changes its data and notifies the list.
 */
public interface ItemTouchHelperAdapter {

    /**
     * The row at fromPosition has been dragged onto toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position has been swiped out of the list.
     */
    void onItemDismiss(int position);
}
