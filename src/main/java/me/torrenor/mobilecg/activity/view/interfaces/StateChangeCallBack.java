/*
 * Callback given the old and new state ints and the changed item.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface StateChangeCallBack {
    void stateChangeCallBack(int oldState, int newState,IDisplayItem item);
}
