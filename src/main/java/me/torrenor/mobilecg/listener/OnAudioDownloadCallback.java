/*
 * Receives each stage of one message's audio download: start, progress, success or error.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface OnAudioDownloadCallback {
    void downloadStart(DuduMessage message);

    void downloadProgress(DuduMessage message);

    void success(DuduMessage message);

    void error(DuduMessage message);
}
