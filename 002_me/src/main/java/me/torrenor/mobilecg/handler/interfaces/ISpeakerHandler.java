package me.torrenor.mobilecg.handler.interfaces;

public interface ISpeakerHandler {

    void changeSpeaker(boolean isSpeakerOn);

    /**
     * Callers push in the Bluetooth state, and no getter for it is declared here.
     */
    void setBlueToothConnected(boolean isBlueToothConnected);

    boolean isEarphoneOn();

}
