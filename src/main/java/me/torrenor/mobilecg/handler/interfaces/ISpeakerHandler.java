package me.torrenor.mobilecg.handler.interfaces;

public interface ISpeakerHandler {

    void changeSpeaker(boolean isSpeakerOn);

    /**
     * isPickup routes sound to the earpiece (the phone is at the ear); isCalling keeps the call
     * audio mode.
     */
    void changeSpeaker(boolean isPickup, boolean isCalling);

    /**
     * Callers push in the Bluetooth state, and no getter for it is declared here.
     */
    void setBlueToothConnected(boolean isBlueToothConnected);

    boolean isEarphoneOn();

    void saveMode();

    /**
     * Back to the normal audio mode, on the loudspeaker unless an earphone is on.
     */
    void restoreMode();

}
