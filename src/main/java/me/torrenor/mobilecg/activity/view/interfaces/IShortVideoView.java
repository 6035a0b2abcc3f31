/*
 * Short video contract on top of ICostumeVideoView; the four setters and three of the play and
 * stop calls return the view for chaining, and thin, audio and file name read back through
 * getters.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.view.View;

public interface IShortVideoView extends ICostumeVideoView {
    IShortVideoView startPlayingVideoMessage(String path);

    IShortVideoView startPlayingAudioInVideo(String audioPath);

    IShortVideoView stopPlayingVideoMessage(String path, boolean immediate, boolean recycle);

    void stopPlayingAudioInVideo(String path);

    void stopPlaying();

    IShortVideoView setThin(float thin);

    IShortVideoView setCallBack(CallBack callBack);

    IShortVideoView setWithAudio(boolean isCallAudio);

    IShortVideoView setFileName(String fileName);

    /**
     * State changes reach the callback as an int paired with the container view.
     */
    interface CallBack {
        void shortVideoState(View container, int state);
    }

    float getThin();

    boolean isWithAudio();

    String getFileName();
}
