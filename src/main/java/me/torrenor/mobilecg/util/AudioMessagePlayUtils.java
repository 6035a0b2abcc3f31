/*
 * Plays voice messages one at a time. startPlayAudio stops any current playback, records the
 * message in audioMessages, marks it read, then checks that its source file exists and hands the
 * file to audioUtils. The play status and progress callbacks from audioUtils update isPlaying,
 * reset the stored progress, send a local broadcast and forward events to the single callback.
 * playingMessage, isPlaying, callback and audioMessages are shared by every method, and progress
 * reaching 1.0 stops playback.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.OnAudioPlayCallback;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.util.interfaces.IAudioMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/** 播放Message语音记录的工具类 */
@EBean(scope = EBean.Scope.Singleton)
public class AudioMessagePlayUtils implements IAudioMessagePlayUtils {


    /**
     * In the generated singleton this is the application context; it is used for
     * LocalBroadcastManager.
     */
    @RootContext
    Context context;
    @App
    MainApp app;

    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(AudioUtils.class)
    IAudioUtils audioUtils;

    /** 正在播放的语音消息 */
    private DuduMessage playingMessage = null;
    /** 是否正在播放语音 */
    private Boolean isPlaying = false;
    /**
     * Used only to serialize the onProgress calls made from the progress callback.
     */
    private final Object lockPlay = new Object();//播放锁
    /**
     * Maps message UUID to message id for each message started since the last stopPlay. It is
     * cleared by stopPlay, and an entry is removed when the message's file is missing.
     */
    private Map<String, Long> audioMessages = new HashMap<>();
    /**
     * Replaced on each startPlayAudio, so only the most recent caller gets events.
     */
    private OnAudioPlayCallback callback;

    @Override
    public boolean isPlaying() {
        return this.isPlaying;
    }

    @Override
    public void removeAudioMessage(DuduMessage data) {
        this.audioMessages.remove(data.getMsgUUID());
    }

    @Override
    public boolean isEmpty() {
        return this.audioMessages.isEmpty();
    }

    /**
     * isPlayNext tells that the message was picked as the next unread one; it is played the same
     * way.
     */
    @Override
    public void startPlayAudio(DuduMessage data, OnAudioPlayCallback callback, boolean isPlayNext) {
        startPlayAudio(data, callback);
    }

    @Override
    public void startPlayAudio(DuduMessage data,
                               OnAudioPlayCallback callback) {
        // callback is replaced only after this stop, so a stop event that stopPlay raises
        // synchronously would still reach the previous listener.
        if(isPlaying){
            stopPlay();
        }
        isPlaying = true;
        this.callback = callback;
        audioMessages.put(data.getMsgUUID(), data.getMsgId());
        // 改变这条语音状态未已读
        setAudioRead(data);
        playAudioMessage(data);
    }

    /**
     * 播放传入的消息对应的语音文件.
     */
    private void playAudioMessage(DuduMessage message) {
        DuduMessageExtra extra = message.getExtra();
        // A missing extra becomes an empty one, so getSrcFile returns null and the file-missing
        // branch runs.
        if (extra == null) {
            extra = new DuduMessageExtra();
        }

        if (extra.getSrcFile() != null && fileUtils.isFileExists(extra.getSrcFile())) {
            playAudioFile(message, extra.getSrcFile());
        }else {
            Utils.debug("AudioMessagePlayUtils playAudioMessage file is not exist");
            isPlaying = false;
            audioMessages.remove(message.getMsgUUID());
            if (callback != null) {
                callback.playStopped(message);
            }
        }
    }

    /**
     * 把语音文件传递给播放工具类进行播放
     */
    private void playAudioFile(final DuduMessage data, String filePath) {
        // Set only when the file exists, so after a missing-file case this still points to the
        // earlier message.
        playingMessage = data;

        audioUtils.play(filePath, data.getPid(), new AudioUtils.PlayStatusCallBack() {

            @Override
            public void playStopped() {
                sendBroadcastPlayVoice(false);
                Utils.debug("PlayUI stoped");
                changeProgress(data, 0.0);
                isPlaying = false;
                if (callback != null) {
                    callback.playStopped(data);
                }
            }

            @Override
            public void playStarted() {
                sendBroadcastPlayVoice(true);
                isPlaying = true;
                changeProgress(data, 0.0);
                if (callback != null) {
                    callback.playStarted(data);
                }
            }
        });

        // Each play replaces the progress callback. It reports 0 while isPlaying is false, and at
        // progress >= 1.0 it calls stopPlay even when there is no callback.
        audioUtils.setPlayProgressCallback(( progress , msgPid ) -> {
                if (callback != null){
                    synchronized (lockPlay){
                        callback.onProgress(data,isPlaying? progress : 0.0);
                    }
                }

            if ( progress >= 1.0 ) {
                stopPlay();
            }
        });
    }

    /**
     * 广播语音播放状态.
     */
    private void sendBroadcastPlayVoice(boolean play) {
        // Receivers depend on this action string and the is_playing extra.
        Intent intent = new Intent("me.torrenor.mobilecg_voice_play");
        intent.putExtra("is_playing", play);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void stopPlay() {
        // Cleared immediately; audioUtils' playStopped callback clears it again when playback
        // actually stops.
        isPlaying = false;
        audioMessages.clear();
        audioUtils.stopPlay(null);
    }

    @Override
    public void stopPlayingDeletedAudio(String msgId) {
        // Does nothing unless a message is playing.
        if ( msgId == null || playingMessage == null || !isPlaying() ){
            return;
        }
        if( msgId.equals(playingMessage.getMsgUUID()) ) // 当前播放语音已经被删除
        {
            // callback is dropped before stopping, so the listener gets no playStopped for a
            // deleted message.
            callback = null;
            stopPlay();
        }

    }

    /**
     * 如果这条语音没有阅读过，那么就把它设置为已读
     */
    void setAudioRead(DuduMessage data) {
        if (data == null) {
            return;
        }
        String sender = data.getSender();
        // Messages whose sender is the current user (config.getUid()) are never marked.
        if (sender.equals(config.getUid())) {
            return;
        }

        DuduMessageExtra extra = data.getExtra();
        if (extra == null) {
            extra = new DuduMessageExtra();
        }
        // The database is written and updateUi called only when the status actually changes to
        // "read".
        if ("read".equals(extra.getUnreadStaus())) {
            return;
        }
        extra.setUnreadStaus("read");
        data.setExtra(extra);
        dbHandler.updateDuduMessage(data);
        if (callback != null) {
            callback.updateUi(data);
        }
    }

    /**
     * 更新消息的播放进度
     */
    private DuduMessage changeProgress(DuduMessage data, double progress) {
        // Changes the message's extra in place; the data is not saved to the database.
        DuduMessageExtra extra = data.getExtra();
        if (extra == null) {
            extra = new DuduMessageExtra();
        }
        extra.setProgress(progress);
        data.setExtra(extra);
        return data;
    }

    @Override
    public boolean isSame(DuduMessage message) {
        // Matches on pid, not on message UUID.
        return message != null && playingMessage != null && message.getPid() == playingMessage.getPid();
    }

    @Override
    public void restart() {
        // Replays the last message handed to playAudioFile, without marking it read or adding it
        // to audioMessages.
        playAudioMessage(playingMessage);
    }

    @Override
    public DuduMessage getPlayingMessage() {
        return playingMessage;
    }
}
