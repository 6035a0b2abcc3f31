package me.torrenor.mobilecg.activity.view.interfaces;

public interface ActiveChangeCallBack {
    void activeChange(boolean oldActive, boolean newActive, IDisplayItem item);
}
