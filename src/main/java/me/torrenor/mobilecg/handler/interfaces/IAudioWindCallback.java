package me.torrenor.mobilecg.handler.interfaces;

/**
 * Audio level notices from the engine's microphone path: wind noise, the current level in dB and
 * other audio state codes.
 */
public interface IAudioWindCallback {

    void audioIsWind(boolean isWind);

    void audioDB(int db);

    void audioNotification(int type);
}
