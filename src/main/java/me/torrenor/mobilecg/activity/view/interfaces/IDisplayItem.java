/*
 * Contract for a positioned display item with a border rect, one of three states and an active
 * flag, plus registration of callbacks for changes to either.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.graphics.Rect;
import android.support.annotation.IntDef;

public interface IDisplayItem {
    /**
     * Marks the int state parameters and return values so lint accepts only CENTER, BIG or SMALL.
     */
    @IntDef({CENTER, BIG, SMALL})
    public @interface State {
    }

    //主界面位置
    public static final int CENTER = 0;
    //最大界面位置
    public static final int BIG = 1;
    //最小界面位置
    public static final int SMALL = 2;

    Rect getBorderRect();

    void setBorderRect(Rect rect);

    @State
    int getState();

    void setState(@State int state);

    void setStateChange(@State int state);

    void setActiveChange(boolean active);

    void setActive(boolean active);

    boolean isNewActive();

    boolean isActive();

    void addStateChangeCallBack(StateChangeCallBack callBack);

    void addActiveChangeCallBack(ActiveChangeCallBack callBack);

    public void setAlpha(float alpha);


}
