package me.torrenor.mobilecg.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Layout manager of the chat message list. Messages arrive from other threads while the list
 * lays itself out, and RecyclerView then may find its adapter out of step with what it saw
 * ("Inconsistency detected"). That layout pass is dropped instead of crashing the app, and
 * onInconsistency runs so the owner can refresh the list; the next layout catches up.
 */
public class ChatLayoutManager extends LinearLayoutManager {

    private final Runnable onInconsistency;

    public ChatLayoutManager(Context context, int orientation, boolean reverseLayout, Runnable onInconsistency) {
        super(context, orientation, reverseLayout);
        this.onInconsistency = onInconsistency;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            if (onInconsistency != null) {
                onInconsistency.run();
            }
        }
    }
}
