package me.torrenor.mobilecg.listener;

public interface SetUserInfoListener {
    /**
     * Takes no arguments; the implementer decides how the name change proceeds.
     */
    void onChangeCgNameClick();

    /**
     * The user asks to change the TorreNor ID.
     */
    void onChangeCgIdClick();

    /**
     * Whether what the user has entered can be saved now.
     */
    void onNameTextChange(boolean isEnable);
}
