/*
 * Tracks which video message has its audio playing, and starts or stops it through a
 * ShortVideoView or the VoIP manager. playingMap keeps a flag per message UUID plus file name;
 * playAudioInVideo flips it, and the stop, status and clear calls reset it. The current UUID, the
 * audio flag and the active view are shared state read by the query methods and by
 * stopPlayCurrentVideoAudio. Most methods are synchronized on the single instance, so toggles and
 * stops from different threads run one at a time.
 */
package me.torrenor.mobilecg.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVideoMessagePlayUtils;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.VideoPlayCallback;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VideoMessagePlayUtils implements IVideoMessagePlayUtils {

    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    /**
     * The key is the UUID joined to the file name with no separator, so a null UUID adds the
     * prefix "null". A value of true means the next toggle stops playback.
     */
    private Map<String, Boolean> playingMap = new HashMap<>();

    private boolean isAudioPlaying = false;

    private String audioPlayingmsgUUID = null;

    private ShortVideoView audioPlayingVideo = null;

    @Override
    public synchronized void playAudioInVideo(ShortVideoView shortVideoView, String msgUUID,
                                              VideoPlayCallback callback) {
        Utils.debugFormat("##### playAudioInVideo 1 msgUUid: %s", msgUUID);
        // A null view, or a file name that Utils.isNull rejects, returns without changing any
        // state or calling the callback.
        if (shortVideoView == null) {
            return;
        }
        String file = shortVideoView.getFileName();
        Utils.debugFormat("##### playAudioInVideo 2 file: %s", file);
        if (Utils.isNull(file)) {
            return;
        }

        boolean isPlaying;
        // A key not yet in the map counts as not playing, so the first call for a message starts
        // playback.
        String key = msgUUID + file;
        if (playingMap.containsKey(key)) {
            isPlaying = playingMap.get(key);
        } else {
            isPlaying = false;
        }
        Utils.debugFormat("##### playAudioInVideo 3 isPlaying: %s", isPlaying);
        // The flipped flag is stored before acting, so the next call for the same key takes the
        // other branch.
        playingMap.put(key, !isPlaying);

        if (isPlaying) { // need stop
            Utils.debugFormat("##### playAudioInVideo 4 ");
            // The stop branch clears the UUID and the audio flag but keeps audioPlayingVideo as it
            // is.
            setAudioPlayingmsgUUID(null);
            shortVideoView.stopPlayingAudioInVideo(file);
            setAudioPlaying(false);
            if (callback != null) {
                callback.onPlayStop();
            }
        } else {// need start
            Utils.debugFormat("##### playAudioInVideo 5 ");
            // The UUID and flag are set before the view starts, and the view is then kept for
            // stopPlayCurrentVideoAudio.
            setAudioPlayingmsgUUID(msgUUID);
            setAudioPlaying(true);
            shortVideoView.startPlayingAudioInVideo(file);
            audioPlayingVideo = shortVideoView;
            if (callback != null) {
                callback.onPlayStart();
            }
        }
    }

    @Override
    public synchronized void stopAudioInVideo(ShortVideoView shortVideoView, String msgUUID, boolean remainVideo) {
        Utils.debugFormat("##### stopAudioInVideo ShortVideoView: %s msgUUID: %s remainVideo: %s",
                shortVideoView, msgUUID, remainVideo);
        boolean needStopByShortVideoView = true;
        // The callback the VoIP manager holds at this moment decides which path stops playback.
        VoipAndroid.VideoMsgPlayerCallback callback = voipAndroidManager.getVideoMsgPlayerCallback();
        if (shortVideoView != null) {
            Utils.debugFormat("##### stopAudioInVideo 0 shortvideoview callback: %s voip callback: %s, eqaul: %s",
                    shortVideoView.getVideoMsgPlayerCallback(), callback,
                    (shortVideoView.getVideoMsgPlayerCallback() == callback));
        }
        if (callback != null && callback instanceof ShortVideoView.VideoMsgCallback) {
            Utils.debug("##### stopAudioInVideo 1");
            ShortVideoView.VideoMsgCallback msgCallback
                    = (ShortVideoView.VideoMsgCallback) callback;
            if (msgCallback.isHide()) {//调用VoipAndroidManager来stop，设置hide，
                // 不调用shortVideoView.stopPlayingVideoMessage来改变状态
                Utils.debugFormat("##### stopAudioInVideo 2 msgUUid: %s ", msgCallback.getMsgUUID());
                needStopByShortVideoView = false;// need stop by msg manager
                // On this path the key comes from the callback's own UUID and file name, not from
                // the arguments.
                String key = msgCallback.getMsgUUID() + msgCallback.getVideoFilename();
                playingMap.put(key, false);
                voipAndroidManager.stopPlayingVideoMessage(msgCallback.getVideoFilename(), false,
                        true, msgCallback);
            }
        }
        if (needStopByShortVideoView) {//调用shortVideoView.stopPlayingVideoMessage来stop
            Utils.debug("##### stopAudioInVideo 3");
            // On the view path, a null view or file name ends the call silently with the map
            // unchanged.
            if (shortVideoView == null) {
                return;
            }
            String file = shortVideoView.getFileName();
            Utils.debug("##### stopAudioInVideo 4 filePath: " + file);
            if (Utils.isNull(file)) {
                return;
            }
            Utils.debug("##### stopAudioInVideo 5");
            String key = msgUUID + file;
            playingMap.put(key, false);
            shortVideoView.stopPlayingVideoMessage(file, remainVideo, true);
        }
    }

    @Override
    public synchronized void changePlayingStatus(String videoPath, String msgUUID) {
        // Only existing entries are reset and none is added; videoPath must match the string
        // getFileName gave when the key was built.
        String key = msgUUID + videoPath;
        if (playingMap.containsKey(key)) {
            playingMap.put(key, false);
        }
    }

    @Override
    public synchronized boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    public synchronized void setAudioPlaying(boolean audioPlaying) {
        Utils.debugFormat("##### setAudioPlaying: %s", audioPlaying);
        isAudioPlaying = audioPlaying;
    }

    @Override
    public synchronized boolean isAudioPlaying(String msgUUID) {
        // TextUtils.equals treats two nulls as equal, so a null query matches while audio plays
        // under a null UUID.
        return isAudioPlaying && TextUtils.equals(msgUUID, getAudioPlayingMsgUUID());
    }

    @Override
    public synchronized boolean isSame(String msgUUID) {
        String currentMsgUUID;
        // Unlike isAudioPlaying(String), a null on either side gives false.
        if (msgUUID != null
                && (currentMsgUUID = getAudioPlayingMsgUUID()) != null) {
            return msgUUID.equals(currentMsgUUID);
        }
        return false;
    }

    @Override
    public synchronized void stopPlayCurrentVideoAudio() {
        if (audioPlayingVideo != null) {
            // A view in face mode is stopped without keeping its video; any other view keeps it.
            boolean remainVideo = !audioPlayingVideo.isFaceMode();
            stopAudioInVideo(audioPlayingVideo, getAudioPlayingMsgUUID(), remainVideo);
            // Clearing the view after the stop makes a second call do nothing.
            audioPlayingVideo = null;
        }
    }

    @Override
    public synchronized void clearAudioPlayingVideo() {
        audioPlayingVideo = null;
        // With the map empty, the next toggle for any key starts playback.
        playingMap.clear();
    }

    @Override
    public synchronized void stopPlayingDeletedVideo(String msgUUID) {
        if (msgUUID != null) {
            String currentMsgUUID;
            // It stops only when the audio flag is set and the playing UUID equals the deleted
            // one.
            if ((currentMsgUUID = getAudioPlayingMsgUUID()) != null && isAudioPlaying()) {
                if (TextUtils.equals(msgUUID, currentMsgUUID)) {
                    stopPlayCurrentVideoAudio();
                }
            }
        }
    }

    @Override
    public void audioPlayEnd() {
        Utils.debug("##### audioPlayEnd");
        // Only the flag is cleared. The UUID, the view and the map entry stay, so a later
        // playAudioInVideo for the same key still finds true and takes the stop branch.
        setAudioPlaying(false);
    }

    @Override
    public synchronized String getAudioPlayingMsgUUID() {
        return audioPlayingmsgUUID;
    }

    public synchronized void setAudioPlayingmsgUUID(String audioPlayingmsgUUID) {
        this.audioPlayingmsgUUID = audioPlayingmsgUUID;
    }

}
