/*
 * Plays one voice message at a time through audioMessagePlayUtils and mirrors the playing state
 * onto a chat list adapter. A tap while something is playing stops it, drops the tapped message
 * from the player and clears its animation. If isSame then holds for the tapped message, the tap
 * ends there; otherwise the tapped message starts. Player callbacks drive the rest: start switches
 * the speaker and the animation on, while stop or progress 1 end it. A finished received message
 * can lead, 500 ms later, to the adapter's next unread message. One flow serves
 * BaseChatListAdapter by UUID and one serves ChatListAdapter by position, with fields filled by
 * AudioHandler_.init_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.adapter.ChatListAdapter;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.listener.OnAudioPlayCallback;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAudioMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class AudioHandler implements IAudioHandler {
    @RootContext
    Context context;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean(AudioUtils.class)
    IAudioUtils audioUtils;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(AudioMessagePlayUtils.class)
    IAudioMessagePlayUtils audioMessagePlayUtils;

    @Bean(FileUtils.class)
    IFile fileUtils;


    @Override
    public void playOneAudioMessage(BaseChatListAdapter adapter, DuduMessage message, boolean isMine) {
        // isSame is checked only after stopPlay and removeAudioMessage, so whether the tap ends
        // here depends on what those two calls leave in audioMessagePlayUtils.
        if(audioMessagePlayUtils.isPlaying()) {
            Utils.debug("playOneAudioMessage isPlaying . stopPlay");
            audioMessagePlayUtils.stopPlay();
            audioMessagePlayUtils.removeAudioMessage(message);
            stopPlayUI(adapter, message);
            if (audioMessagePlayUtils.isSame(message)) { // 停止并清除正在播放记录
                return;
            }
        } else if (audioMessagePlayUtils.isSame(message)) {
            Utils.debug("playOneAudioMessage isSame . restart");
        }

        // The callbacks capture adapter and isMine from this call, so progress and UI updates go
        // to the adapter that started playback.
        audioMessagePlayUtils.startPlayAudio(message, new OnAudioPlayCallback() {
            @Override
            public void playStarted(DuduMessage data) {
                Utils.debug("playOneAudioMessage startPlayAudio playStarted.");
                // The speaker handler receives the negation of the configured loudspeaker flag.
                speakerHandler.changeSpeaker(!config.isLoudSpeaker());
                startPlayUI(adapter, data);
            }

            @Override
            public void playStopped(DuduMessage data) {
                Utils.debug("playOneAudioMessage startPlayAudio playStopped.");
                CallService.getInstance().voiceMessagePlayOver();
                //播放到最后清掉
                adapter.stopPlayAudio(data.getMsgUUID());
                // Resets progress to 0; updateVoicePlayProgress has an empty body in this class.
                updateVoicePlayProgress(data, isMine, 0);
                stopPlayUI(adapter, data);
                CallService.getInstance().voiceMessagePlayOver();
            }

            @Override
            public void updateUi(DuduMessage data) {
            }

            @Override
            public void success(DuduMessage data) {
            }

            @Override
            public void downloadProgress(DuduMessage data) {
            }

            // An error only clears the animation and does not remove the message from the player.
            @Override
            public void error(DuduMessage data) {
                stopPlayUI(adapter, data);
            }

            @Override
            public void onProgress(DuduMessage data, double progress) {
                updateVoicePlayProgress(data, isMine, progress);
                // Only a progress of exactly 1.0 counts as finished. The player is then stopped
                // and the message removed before delayToPlayNextUnreadMessage checks isEmpty.
                if (progress == 1) {
                    Utils.debug("playOneAudioMessage startPlayAudio progress == 1.0.");
                    //播放完毕
                    stopPlayUI(adapter, data);
                    audioMessagePlayUtils.stopPlay();
                    audioMessagePlayUtils.removeAudioMessage(data);
                    delayToPlayNextUnreadMessage(adapter, isMine, data.getMsgUUID());
                    CallService.getInstance().voiceMessagePlayOver();
                }
            }
        });
    }

    /**
     * Runs on the UI thread 500 ms after the call. It asks for the next unread message only for
     * received messages, and only when audioMessagePlayUtils reports isEmpty.
     */
    @UiThread(delay = 500)
    void delayToPlayNextUnreadMessage(BaseChatListAdapter adapter, boolean isMine, String msgUuid) {
        if (!isMine && audioMessagePlayUtils.isEmpty()) {
            adapter.getNextUnreadMessage(msgUuid);
        }
    }

    /**
     * The same flow for the chat screen's ChatListAdapter, which finds messages by position.
     * isReaded does not change how the message plays.
     */
    @Override
    public void playOneAudioMessage(final ChatListAdapter adapter, final DuduMessage message, final int index,
                                    final boolean isMine, final boolean isReaded) {
        // Uses the same stop-or-start logic as the BaseChatListAdapter flow, but without the
        // log-only branch for a repeated tap on an idle player.
        if(audioMessagePlayUtils.isPlaying()) {
            Utils.debug("playOneAudioMessage isPlaying . stopPlay");
            audioMessagePlayUtils.stopPlay();
            audioMessagePlayUtils.removeAudioMessage(message);
            stopPlayUI(adapter, message);
            if (audioMessagePlayUtils.isSame(message)) {
                return;
            }
        }

        audioMessagePlayUtils.startPlayAudio(message, new OnAudioPlayCallback() {
            @Override
            public void playStarted(DuduMessage data) {
                Utils.debug("playOneAudioMessage startPlayAudio playStarted.");
                speakerHandler.changeSpeaker(!config.isLoudSpeaker());
                startPlayUI(adapter, data);
            }

            @Override
            public void playStopped(DuduMessage data) {
                Utils.debug("playOneAudioMessage startPlayAudio playStopped.");
                // stopPlayAudio is called only when the position returned for this UUID is 0 or
                // more.
                int position = adapter.getItemPositionByMsgUUID(data.getMsgUUID());
                if (position >= 0) {
                    adapter.stopPlayAudio(position);
                }
                updateVoicePlayProgress(data, isMine, 0);
                stopPlayUI(adapter, data);
                CallService.getInstance().voiceMessagePlayOver();
            }

            @Override
            public void updateUi(DuduMessage data) {
            }

            @Override
            public void success(DuduMessage data) {
            }

            @Override
            public void downloadProgress(DuduMessage data) {
            }

            @Override
            public void error(DuduMessage data) {
                stopPlayUI(adapter, data);
            }

            @Override
            public void onProgress(DuduMessage data, double progress) {
                updateVoicePlayProgress(data, isMine, progress);
                if (progress == 1) {
                    Utils.debug("playOneAudioMessage startPlayAudio progress == 1.0.");
                    stopPlayUI(adapter, data);
                    audioMessagePlayUtils.stopPlay();
                    audioMessagePlayUtils.removeAudioMessage(data);
                    delayToPlayNextUnreadMessage(adapter, isMine, data.getMsgUUID());
                    CallService.getInstance().voiceMessagePlayOver();
                }
            }
        });
    }

    /**
     * The UUID is turned into a position only when this runs, 500 ms later, so the lookup sees the
     * list as it is at that point.
     */
    @UiThread(delay = 500)
    void delayToPlayNextUnreadMessage(ChatListAdapter adapter, boolean isMine, String msgUuid) {
        if (!isMine && audioMessagePlayUtils.isEmpty()) {
            adapter.getNextUnreadMessage(adapter.getItemPositionByMsgUUID(msgUuid));
        }
    }

    /**
     * ChatListAdapter uses the two-argument setAudioAnimation, which has no needAnim flag.
     */
    @UiThread
    public void startPlayUI(ChatListAdapter adapter, DuduMessage data) {
        adapter.setAudioAnimation(data.getMsgUUID(), true);
    }

    @UiThread
    public void stopPlayUI(ChatListAdapter adapter, DuduMessage data) {
        adapter.setAudioAnimation(data.getMsgUUID(), false);
    }

    /**
     * This only stops the player; it clears no adapter animation.
     */
    @Override
    public void stopPlay() {
        if(audioMessagePlayUtils.isPlaying()) {
            Utils.debug("AudioHandler stopPlay");
            audioMessagePlayUtils.stopPlay();
        }
    }

    /**
     * Forwards the deleted message id only while something is playing, and leaves the choice of
     * what to stop to audioMessagePlayUtils.
     */
    @Override
    public void stopPlayingDeletedAudio(String msgId) {
        if(audioMessagePlayUtils.isPlaying()) {
            audioMessagePlayUtils.stopPlayingDeletedAudio(msgId);
        }
    }

    @UiThread
    public void updateVoicePlayProgress(DuduMessage message, boolean isMine, double progress) {

    }

    /**
     * For BaseChatListAdapter, start and stop set isStart to true or false, with animation on in
     * both cases.
     */
    @UiThread
    public void startPlayUI(BaseChatListAdapter adapter, DuduMessage data) {
            setPlayBtnUi(adapter, data.getMsgUUID(), true, true);
    }

    @UiThread
    public void stopPlayUI(BaseChatListAdapter adapter, DuduMessage data) {
            setPlayBtnUi(adapter, data.getMsgUUID(), false, true);
    }

    /**
     * Marks the button as not started and without animation, through the same path as stopPlayUI.
     */
    @UiThread
    public void downloadStartPlayUI(BaseChatListAdapter adapter, DuduMessage data) {
            setPlayBtnUi(adapter, data.getMsgUUID(), false, false);
    }

    private void setPlayBtnUi(BaseChatListAdapter adapter, String uuid, boolean isStart, boolean needAnim) {
        adapter.setAudioAnimation(uuid, isStart, needAnim);
    }

    @Override
    public boolean isPlaying() {
        return audioMessagePlayUtils.isPlaying();
    }
}
