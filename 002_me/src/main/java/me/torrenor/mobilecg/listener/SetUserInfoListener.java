package me.torrenor.mobilecg.listener;

public interface SetUserInfoListener {
    /**
     * Takes no arguments; the implementer decides how the name change proceeds.
     */
    void onChangeCgNameClick();
}
