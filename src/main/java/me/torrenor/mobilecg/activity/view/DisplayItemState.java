package me.torrenor.mobilecg.activity.view;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.activity.view.interfaces.ActiveChangeCallBack;
import me.torrenor.mobilecg.activity.view.interfaces.IDisplayItem;
import me.torrenor.mobilecg.activity.view.interfaces.IDisplayItem.State;
import me.torrenor.mobilecg.activity.view.interfaces.StateChangeCallBack;
import me.torrenor.mobilecg.util.FuncList;

/**
 * The layout state and active switching of a display item whose class already extends a GL frame
 * (YUVVideoDisplayItemImp, BitmapDisplayItemImp), by the same rules as DBProjectDisplayItemImp:
 * the item keeps one of these and, as an Owner, hands its IDisplayItem calls to it.
 */
class DisplayItemState {

    /**
     * A display item whose state calls go to the DisplayItemState it keeps.
     */
    interface Owner extends IDisplayItem {
        DisplayItemState getDisplayItemState();

        @Override
        default void setState(@State int state) {
            getDisplayItemState().setState(state);
        }

        @State
        @Override
        default int getState() {
            return getDisplayItemState().getState();
        }

        @Override
        default void addStateChangeCallBack(StateChangeCallBack stateChangeCallBack) {
            getDisplayItemState().addStateChangeCallBack(stateChangeCallBack);
        }

        @Override
        default void addActiveChangeCallBack(ActiveChangeCallBack activeChangeCallBack) {
            getDisplayItemState().addActiveChangeCallBack(activeChangeCallBack);
        }

        @Override
        default void setStateChange(@State int state) {
            getDisplayItemState().setStateChange(state);
        }

        @Override
        default void setActiveChange(boolean active) {
            getDisplayItemState().setActiveChange(active);
        }

        @Override
        default boolean isNewActive() {
            return getDisplayItemState().isNewActive();
        }

        default void setNewActive(boolean newActive) {
            getDisplayItemState().setNewActive(newActive);
        }
    }

    private final IDisplayItem item;

    @State
    private int state = 0;

    private boolean newActive;

    private final List<StateChangeCallBack> stateChangeCallBackList = new ArrayList<>();
    private final List<ActiveChangeCallBack> activeChangeCallBackList = new ArrayList<>();

    DisplayItemState(IDisplayItem item) {
        this.item = item;
    }

    void setState(@State int state) {
        this.state = state;
    }

    @State
    int getState() {
        return state;
    }

    void addStateChangeCallBack(StateChangeCallBack stateChangeCallBack) {
        // Duplicates are kept, so a callback added twice is notified twice.
        stateChangeCallBackList.add(stateChangeCallBack);
    }

    void addActiveChangeCallBack(ActiveChangeCallBack activeChangeCallBack) {
        activeChangeCallBackList.add(activeChangeCallBack);
    }

    /**
     * Notifies the state callbacks with the current state and the given one.
     */
    void setStateChange(@State int state) {
        // Callbacks get the stored state as old and the argument as new. The stored state is not
        // updated here, so setState must follow for later calls to see it.
        FuncList.from(stateChangeCallBackList).iterate(stateChangeCallBack -> stateChangeCallBack.stateChangeCallBack(this.state, state, item));
    }

    /**
     * Applies the previously pending active flag, stores the given one as pending
     * and notifies the active callbacks.
     */
    void setActiveChange(boolean active) {
        // The active flag lags by one call: the pending value is applied and the argument becomes
        // pending. From inactive with false pending, setActiveChange(true) applies false and
        // notifies (false, true). A second call applies true and notifies (true, true). A third
        // call is skipped.
        if (item.isActive() != active || newActive != active){
            item.setActive(newActive);
            newActive = active;
            FuncList.from(activeChangeCallBackList).iterate(activeChangeCallBack -> activeChangeCallBack.activeChange(item.isActive(), active, item));
        }
    }

    boolean isNewActive() {
        return newActive;
    }

    void setNewActive(boolean newActive) {
        // Sets the pending and applied flags alike, so a following setActiveChange with the same
        // value does nothing.
        this.newActive = newActive;
        item.setActive(this.newActive);
    }
}
