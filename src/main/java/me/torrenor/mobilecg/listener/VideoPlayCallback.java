package me.torrenor.mobilecg.listener;

public interface VideoPlayCallback {
    void onPlayStart();

    void onPlayStop();
}
