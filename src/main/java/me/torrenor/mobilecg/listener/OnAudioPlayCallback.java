/*
 * Callbacks for playing a DuduMessage's audio: download progress, play start, playback progress as
 * a double, stop, success, error and UI refresh, each given the message concerned.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface OnAudioPlayCallback {

    void success(DuduMessage msg);

    void playStarted(DuduMessage msg);

    void playStopped(DuduMessage msg);

    void onProgress(DuduMessage msg, double progress);

    void downloadProgress(DuduMessage msg);

    void error(DuduMessage msg);

    void updateUi(DuduMessage msg);

}
