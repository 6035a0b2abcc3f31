/*
 * Adapts a DragonBones project to IDisplayItem by adding an integer state, a pending active flag
 * and two callback lists. setStateChange only reports a proposed state to listeners and does not
 * store it, so callers store it with setState separately. setActiveChange applies the active value
 * one call late: each call commits the previously pending flag through setActive and keeps the new
 * value as pending. setNewActive sets both at once without notifying anyone.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.activity.view.interfaces.ActiveChangeCallBack;
import me.torrenor.mobilecg.activity.view.interfaces.IDisplayItem;
import me.torrenor.mobilecg.activity.view.interfaces.StateChangeCallBack;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.JsonDragonBonesData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FuncList;

public class DBProjectDisplayItemImp extends DBProject implements IDisplayItem {

    /**
     * Starts at 0 until setState is called.
     */
    @State
    private int state = 0;

    /**
     * Pending active value, committed to setActive on the next setActiveChange call.
     */
    private boolean newActive;

    private List<StateChangeCallBack> stateChangeCallBackList = new ArrayList<>();
    private List<ActiveChangeCallBack> activeChangeCallBackList = new ArrayList<>();

    public DBProjectDisplayItemImp(Costume costume, Rect defaultRect, Point defaultScalePoint, JsonDragonBonesData jsonDragonBonesData, boolean useConcurrent, GLBaseRenderer parent) throws Exception {
        super(costume, defaultRect, defaultScalePoint, jsonDragonBonesData, useConcurrent, parent);
    }

    public DBProjectDisplayItemImp(Costume costume, Rect defaultRect, JsonDragonBonesData jsonDragonBonesData, boolean useConcurrent, GLBaseRenderer parent) throws Exception {
        super(costume, defaultRect, jsonDragonBonesData, useConcurrent, parent);
    }

    @Override
    public void setState(@State int state) {
        this.state = state;
    }

    @State
    @Override
    public int getState() {
        return state;
    }

    @Override
    public void addStateChangeCallBack(StateChangeCallBack stateChangeCallBack) {
        stateChangeCallBackList.add(stateChangeCallBack);
    }

    @Override
    public void addActiveChangeCallBack(ActiveChangeCallBack activeChangeCallBack) {
        activeChangeCallBackList.add(activeChangeCallBack);
    }

    /**
     * Notifies the state callbacks with the current state and the given one.
     */
    @Override
    public void setStateChange(@State int state) {
        // this.state is left unchanged here, so listeners see the stored value as the old state
        // until setState is called.
        FuncList.from(stateChangeCallBackList).iterate(stateChangeCallBack -> stateChangeCallBack.stateChangeCallBack(this.state, state,this));
    }

    /**
     * Applies the previously pending active flag, stores the given one as pending
     * and notifies the active callbacks.
     */
    @Override
    public void setActiveChange(boolean active) {
        // Trace starting inactive with nothing pending: setActiveChange(true) commits false,
        // stores true as pending, and calls back with (false, true). Calling setActiveChange(true)
        // again commits true and calls back with (true, true). A third call with true changes
        // nothing and notifies no one.
        if (isActive() != active || newActive != active){
            super.setActive(newActive);
            newActive = active;
            FuncList.from(activeChangeCallBackList).iterate(activeChangeCallBack -> activeChangeCallBack.activeChange(isActive(), active,this));
        }
    }

    @Override
    public boolean isNewActive() {
        return newActive;
    }

    /**
     * Makes the pending and committed values equal without callbacks, so a following
     * setActiveChange with the same value does nothing.
     */
    public void setNewActive(boolean newActive) {
        this.newActive = newActive;
        setActive(this.newActive);
    }

    /**
     * Returns the live list, so callbacks added through it are notified too.
     */
    public List<StateChangeCallBack> getStateChangeCallBackList() {
        return stateChangeCallBackList;
    }

    public void setStateChangeCallBackList(List<StateChangeCallBack> stateChangeCallBackList) {
        // Replaces the list reference, so callbacks registered earlier stop being notified unless
        // they are in the new list.
        this.stateChangeCallBackList = stateChangeCallBackList;
    }

    public List<ActiveChangeCallBack> getActiveChangeCallBackList() {
        return activeChangeCallBackList;
    }

    public void setActiveChangeCallBackList(List<ActiveChangeCallBack> activeChangeCallBackList) {
        this.activeChangeCallBackList = activeChangeCallBackList;
    }
}
