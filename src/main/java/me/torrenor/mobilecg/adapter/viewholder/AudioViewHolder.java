/*
 * Renders one voice-message row in a chat list. bind fills the bubble from a DuduMessage, sizes it
 * by duration, shows unread and send-status markers, and starts a download through the Tug
 * singleton when the local audio file is missing. A click plays at once when the file exists, and
 * otherwise downloads with play-on-success. audioUrl and downloadListener are shared across bind,
 * the download callbacks and window attach/detach, so a recycled holder unregisters the previous
 * message's listener before taking a new one. The playback animation and the speaker/earpiece
 * switcher are updated together through setAudioView.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.tug.DownloadListener;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class AudioViewHolder extends AvatarViewHolder {

    /**
     * True when the bound message's sender equals the configured uid. It is set in bind and read
     * by click handling, status display and icon direction.
     */
    private boolean isMine = false;

    @App
    MainApp app;

    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;

    @ViewById(R.id.tv_time_interval)
    TextView tvTimeInterval;

    @ViewById(R.id.img_loading)
    ProgressBar imgLoading;

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @ViewById(R.id.img_audio)
    ImageView imgAudio;

    @ViewById(R.id.img_fail)
    ImageView imgFail;

    @ViewById(R.id.iv_headphone_switcher)
    ImageView switchHeadPhone;

    @ViewById(R.id.rl_audio)
    RelativeLayout rlAudio;

    @ViewById(R.id.iv_audio_unread)
    ImageView ivAudioUnread;

    @RootContext
    Context context;

    @Bean(AudioHandler.class)
    IAudioHandler audioHandler;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    /**
     * Copy of the loudspeaker preference, reread from config before each icon choice and flipped
     * by the switcher click.
     */
    private boolean isLoudSpeaker;

    private ChatListEventListener chatListEventListener;

    /**
     * Share of the screen width used as the widest bubble in getAudioLineLengthByDuration.
     */
    private static final double MAX_AUDIO_TIMELINE_RATE = 0.65;

    /**
     * Durations above this many seconds are clamped before the width is computed.
     */
    private static final int MAX_AUDIO_TIME = 60;

    /**
     * Drawable id last put on the switcher. It starts at 0, so the first changeSwitchHeadPhoneImg
     * call always sets an image.
     */
    private int resourceId = 0;

    /**
     * Mirrors isStart from the last setAudioView call. While it is true, changeSendStatus leaves
     * the status icons alone.
     */
    private boolean isPlaying = false;

    private DuduMessage data;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    /**
     * msgRaw cut at its first '?'. It is the key for adding and removing the Tug listener, and the
     * callbacks compare it with each task's URL.
     */
    private String audioUrl;
    /**
     * Listener currently registered with Tug for audioUrl. Its own callbacks clear it only while
     * it is still the current one.
     */
    private DownloadListener downloadListener;

    public AudioViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressLint("RtlHardcoded")
    public void bind(DuduMessage data, int position, ChatListEventListener chatListEventListener) {

        // Status icons start hidden; changeSendStatus may show them again for own messages.
        if (imgFail != null) {
            imgFail.setVisibility(View.GONE);
        }
        if (imgLoading != null) {
            imgLoading.setVisibility(View.GONE);
        }

        Utils.debugFormat("CGTEST: AudioViewHolder - bind: data raw: %s viewholder: %s", data.getMsgRaw(), this);

        // A recycled holder may still be listening for another message's download; removing it
        // keeps those callbacks from changing this row.
        if (!TextUtils.isEmpty(audioUrl)) {
            Utils.debugFormat("CGTEST: AudioViewHolder - bind audiourl: %s remove listener: %s", audioUrl, downloadListener);

            Tug.getInstance().removeListener(audioUrl, downloadListener);
            audioUrl = null;
            downloadListener = null;
        }

        super.bind(data);
        this.chatListEventListener = chatListEventListener;
        this.data = data;
        audioUrl = data.getMsgRaw();
        if (data.getMsgRaw().indexOf('?') > 0) {
            audioUrl = data.getMsgRaw().substring(0, data.getMsgRaw().indexOf('?'));
        }


        chatListAdapterUtils.setTimeText(txtTime, data);
        isMine = data.getSender().equals(config.getUid());
        rlAudio.setBackgroundResource(getLayoutbackground(isMine));
        setImgAudioResource(isMine);
        // When the file is on disk, the click plays it and starts the animation. Otherwise it
        // downloads with needPlay true, so the success callback plays it.
        rlAudio.setOnClickListener(view -> {
            if (chatListEventListener != null) {
                if (isAudioFileReady()) {
                    Utils.debug("AudioViewHolder audio file is ready and will play");
                    chatListEventListener.onVoiceClick(data, getAdapterPosition(), false, isMine);
                    setAudioView(imgAudio, isMine, true, true, true);
                } else {
                    Utils.debug("AudioViewHolder audio file is not ready and will download");
                    downloadAudioFile(data, true);
                }
            }
        });

        DuduMessageExtra extra = data.getExtra();
        // A missing file path or a file absent from disk starts a download on bind, without
        // playback.
        if (extra.getSrcFile() == null || !fileUtils.isFileExists(extra.getSrcFile())) {
            downloadAudioFile(data, false);
        }

        // Shown duration in seconds, never below 1. Own messages take it from the extra, with 0
        // raised to 1.
        int time_interval = 0;
        if (isMine) {
            if (extra != null) {
                time_interval = extra.getTimeInternal();
            }
            if (time_interval == 0) {
                time_interval = 1;
            }
        } else {
            // Others' messages carry the length after "={" in msgRaw. For example, "x={12}" gives
            // "12", which parses to 12. A missing value, "0" or unparsable text gives 1.
            String[] splits = data.getMsgRaw().split("=\\{");
            String times = null;
            if (splits.length > 1) {
                times = splits[1].replace("}", "");
            }

            if (TextUtils.equals(times, "0") || Utils.isNull(times)) {
                time_interval = 1;
            } else {
                try {
                    time_interval = Integer.parseInt(times);
                } catch (Exception e) {
                    time_interval = 1;
                }
            }

            // The unread dot stays visible unless the extra's unread status is exactly "read".
            if (Utils.isNull(extra) || Utils.isNull(extra.getUnreadStaus()) ||
                    !extra.getUnreadStaus().equals("read")) {
                ivAudioUnread.setVisibility(View.VISIBLE);
            } else {
                ivAudioUnread.setVisibility(View.INVISIBLE);
            }
        }

        // For example, 12 seconds is shown as 12".
        tvTimeInterval.setText(time_interval + "\"");
        if (extra != null) {
            // Bit 0 of the animation flags means playback is running, and bit 1 means the switcher
            // should animate. For example, 3 restores a running animation with an animated
            // switcher, without changing the speaker.
            boolean isStart = (extra.getAnimation() & 1) > 0;
            boolean needAnim = (extra.getAnimation() & 2) > 0;
            setAudioView(imgAudio, isMine, isStart, false, needAnim);
        }

        // Only the width in the existing layout params object is replaced.
        int audioWidth = getAudioLineLengthByDuration(time_interval);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlAudio.getLayoutParams();
        params.width = audioWidth;

        // Send status is shown only for own messages.
        if (isMine) {
            changeSendStatus();
        }

        // Own and others' bubbles get different long-press handlers from chatListAdapterUtils.
        if (isMine) {
            chatListAdapterUtils.mediaLongClick(rlAudio, data, getPopMenuTitle(data));
        } else {
            chatListAdapterUtils.viewLongClick(rlAudio, data, getPopMenuTitle(data));
        }
    }

    /**
     * Uses the mirrored bubble drawables when avatarView lays out right-to-left, and the normal
     * pair otherwise. Any exception from the direction check also falls back to the normal pair.
     */
    private int getLayoutbackground(boolean isMine) {
        try {
            if (Utils.getLayoutDirectionisRTL(avatarView)) {//阿拉伯语自己的气泡在左边，别人的在在右边
                return isMine ? R.drawable.selector_bg_chat_rtl_my : R.drawable.selector_bg_chat_rtl_other;
            }
        } catch (Exception e) {
            return isMine ? R.drawable.selector_bg_chat_my : R.drawable.selector_bg_chat_other;
        }
        return isMine ? R.drawable.selector_bg_chat_my : R.drawable.selector_bg_chat_other;
    }

    /**
     * The idle icon faces right exactly when isMine differs from the RTL flag: own messages in
     * left-to-right layouts, and others' messages in right-to-left layouts.
     */
    private void setImgAudioResource(boolean isMine) {
        boolean isRTL = Utils.getLayoutDirectionisRTL(imgAudio);
        boolean isRight = false;
        if (isMine && !isRTL || !isMine && isRTL) {
            isRight = true;
        }
        imgAudio.setImageResource(isRight ? R.drawable.ic_action_audio_r_full : R.drawable.ic_action_audio_full);
    }

    /**
     * Ready means the extra names a source file that exists on disk. For others' messages, status
     * 4 (a failed download) counts as not ready before the file is checked.
     */
    private boolean isAudioFileReady() {
        if (isMine) {
            //自己的音频肯定有
        } else {
            if (data.getMsgStatus() == 4) {
                //拿不到表示已经获取文件失败，文件不存在
                return false;
            }
        }
        DuduMessageExtra extra = data.getExtra();
        return extra.getSrcFile() != null && fileUtils.isFileExists(extra.getSrcFile());
    }

    /**
     * Returns null here; a subclass can supply the long-press menu title.
     */
    protected String getPopMenuTitle(DuduMessage message) {
        return null;
    }

    /**
     * Durations of 1 to 30 seconds grow linearly from the minimum width to 80% of the maximum, and
     * 31 to 60 seconds add the last 20%. With a 1000 px screen (max 650) and a 100 px minimum,
     * factor1 is about 14.48. A 10 s clip gives 100 + 130.3, truncated to 230, and 45 s gives 100
     * + 420 + 65 = 585.
     */
    private int getAudioLineLengthByDuration(int duration) {
        duration = duration > MAX_AUDIO_TIME ? MAX_AUDIO_TIME : duration;
        int audioWidthMin = app.getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.chat_audio_w);
        int audioWidth = audioWidthMin;
        int audioWidthMax = (int) (config.getScreenWidth() * MAX_AUDIO_TIMELINE_RATE);
        double factor1 = (audioWidthMax * 0.8 - audioWidthMin) / 29;
        double factor2 = (audioWidthMax * 0.2) / (MAX_AUDIO_TIME - 30);
        if (duration > 1) {
            if (duration > 1 && duration <= 30) {
                audioWidth += factor1 * (duration - 1);
            } else {
                audioWidth += factor1 * (29) + factor2 * (duration - 30);
            }
        }
        return audioWidth;
    }

    /**
     * The switcher button is updated first, then isPlaying is set. Starting stops any running
     * animation and loads and starts the direction-matched animation list. Stopping resets only an
     * icon that is currently an AnimationDrawable to the static direction-matched image.
     */
    private void setAudioView(ImageView imgAudio, boolean isMine, boolean isStart, boolean doChangeSpeaker, boolean needAnim) {
        displaySwitchSpeakerButton(isStart, doChangeSpeaker, needAnim);
        boolean isRTL = Utils.getLayoutDirectionisRTL(imgAudio);
        isPlaying = isStart;
        if (isStart) {
            Drawable drawable = imgAudio.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // Clearing the drawable resets the ImageView's held resource, so setImageResource
            // reloads the animation even when the same id was already set.
            imgAudio.setImageDrawable(null);
            int resId;
            if (isMine && !isRTL || !isMine && isRTL) {
                resId = R.drawable.anim_chat_voice_r;
            } else {
                resId = R.drawable.anim_chat_voice;
            }
            imgAudio.setImageResource(resId);
            AnimationDrawable animationDrawable = (AnimationDrawable) imgAudio.getDrawable();
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (imgAudio.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) imgAudio
                        .getDrawable();
                animationDrawable.stop();
                imgAudio.setImageDrawable(null);
                imgAudio.setImageResource(isMine && !isRTL || !isMine && isRTL ? R.drawable.ic_action_audio_r_full
                        : R.drawable.ic_action_audio_full);
            }
        }
    }

    /**
     * Picks one of four icons from the loudspeaker preference and ownership, with blue variants
     * for own messages. The view is touched only when the id differs from resourceId.
     */
    private void changeSwitchHeadPhoneImg(boolean doChangeSpeaker) {
        isLoudSpeaker = config.isLoudSpeaker();
        int resource;
        if (isLoudSpeaker) {
            if (isMine) {
                resource = R.drawable.loudspeaker_blue;
            } else {
                resource = R.drawable.loudspeaker;
            }
        } else {
            if (isMine) {
                resource = R.drawable.headphone_blue;
            } else {
                resource = R.drawable.headphone;
            }
        }
        if (resourceId != resource) {
            Utils.debug("AudioViewHolder changeSwitchHeadPhoneImg resourceId "+resourceId+" targetResource "+resource);
            switchHeadPhone.setImageResource(resource);
            resourceId = resource;
        }
    }

    /**
     * Skipped while playing. Otherwise, statuses 1, 4 and -1 set the matching fail and loading
     * display, and 4 also arms tap-to-resend. Any other status leaves the icons as they are.
     */
    private void changeSendStatus() {
        if (!isPlaying) {
            switch (data.getMsgStatus()) {
                // 发送成功
                case 1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 1);
                    break;
                // 发送失败
                case 4:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 4);
                    chatListAdapterUtils.clickToReSend(imgFail, data);
                    break;
                // 发送中
                case -1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, -1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The switcher is hidden during a live call or while an earphone is on. Otherwise own messages
     * hide their status icons while playing, or restore them through changeSendStatus when not.
     * The switcher image is then refreshed, and animUtils shows or hides it by show and needAnim.
     */
    private void displaySwitchSpeakerButton(boolean show, boolean doChangeSpeaker, boolean needAnim) {
        if (CallState.getInstance().isLiving()) {
            switchHeadPhone.setVisibility(View.GONE);
        } else {
            if (speakerHandler.isEarphoneOn()) {
                if (show && isMine) {
                    imgFail.setVisibility(View.GONE);
                    imgLoading.setVisibility(View.GONE);
                }
                switchHeadPhone.setVisibility(View.GONE);
            } else {
                if (isMine) {
                    if (show) {
                        imgFail.setVisibility(View.GONE);
                        imgLoading.setVisibility(View.GONE);
                    } else {
                        changeSendStatus();
                    }
                }
                isLoudSpeaker = config.isLoudSpeaker();
                changeSwitchHeadPhoneImg(doChangeSpeaker);
                animUtils.showEarImage(switchHeadPhone, show, needAnim);
            }
        }
    }

    /**
     * Rapid repeat taps are ignored. A tap flips and stores the preference, passes its negation to
     * speakerHandler.changeSpeaker, then refreshes and animates the icon.
     */
    @Click(R.id.iv_headphone_switcher)
    void btnSwitchSpeaker() {
        if (!Utils.isFastDoubleClick()) {
            isLoudSpeaker = !config.isLoudSpeaker();
            config.putIsLoudSpeaker(isLoudSpeaker);
            speakerHandler.changeSpeaker(!isLoudSpeaker);
            changeSwitchHeadPhoneImg(true);
            animUtils.showEarImage(switchHeadPhone, true, true);
        }
    }

    public View getHeadPhoneSwitch() {
        return switchHeadPhone;
    }

    /**
     * Gives the extra a local path when none exists on disk, marks the in-memory message status 5,
     * replaces any previous listener for the trimmed URL, and queues the task with Tug under that
     * URL.
     */
    private void downloadAudioFile(final DuduMessage message, boolean needPlay) {
        DuduMessageExtra extra = message.getExtra();
        if (extra.getSrcFile() == null || !fileUtils.isFileExists(extra.getSrcFile())) {
            String filePath = fileHandler.getLocalAudioFilePath(message.getMsgRaw());
            Utils.debugFormat("CGTEST: [before download] msgUUID: %s ,filePath: %s", message.getMsgUUID(), filePath);
            extra.setSrcFile(filePath);
            message.setExtra(extra);
        }
        message.setMsgStatus(5);

        String filePath = fileHandler.getLocalAudioFilePath(message.getMsgRaw());

        audioUrl = message.getMsgRaw();
        if (message.getMsgRaw().indexOf('?') > 0) {
            audioUrl = message.getMsgRaw().substring(0, message.getMsgRaw().indexOf('?'));
        }


        // Removing the old listener first keeps one holder from having two listeners registered
        // for the same URL.
        Tug.getInstance().removeListener(audioUrl, downloadListener);

        downloadListener = new TugDownloadListenerAdapter() {
            @Override
            public void onDownloadSuccess(TugTask task) {
                // The field is cleared only when no newer listener has replaced this one.
                if (AudioViewHolder.this.downloadListener == this) {
                    AudioViewHolder.this.downloadListener = null;
                }

                // audioUrl is read when the callback runs, so a holder rebound to another message
                // ignores results for the old URL.
                if (TextUtils.equals(audioUrl, task.getUrl())) {
                    DuduMessageExtra extra = message.getExtra();
                    if (extra == null) {
                        extra = new DuduMessageExtra();
                    }
                    Utils.debugFormat("CGTEST: [download success] url is equal: %s , audioUrl: %s , taskUrl: %s", audioUrl.equals(task.getUrl()), audioUrl, task.getUrl());

                    Utils.debugFormat("CGTEST: [download success] msgUUID: %s ,filePath: %s message raw: %s downloadListener: %s viewholder: %s", message.getMsgUUID(), task.getLocalPath(), message.getMsgRaw(), this, AudioViewHolder.this);
                    extra.setSrcFile(task.getLocalPath());
                    message.setExtra(extra);
                    // Success records the real local path and status 1, saves the message, and
                    // plays only when the click path asked for it.
                    message.setMsgStatus(1);
                    dbHandler.updateDuduMessage(message);
                    if (needPlay) {
                        playAudio();
                    }
                }
            }

            @Override
            public void onDownloadFail(TugTask task) {
                if (AudioViewHolder.this.downloadListener == this) {
                    AudioViewHolder.this.downloadListener = null;
                }
                if (TextUtils.equals(audioUrl, task.getUrl())) {
                    // The failure is saved as status 4, which isAudioFileReady treats as not ready
                    // for others' messages.
                    message.setMsgStatus(4);
                    dbHandler.updateDuduMessage(message);
                }
            }

            @Override
            public void onDownloadProgress(TugTask task) {
                // Progress sets status -1 only in memory; it is not saved.
                if (TextUtils.equals(audioUrl, task.getUrl())) {
                    message.setMsgStatus(-1);
                }
            }
        };
        Utils.debugFormat("CGTEST: download audio: audio url: %s filePath: %s message raw: %s downloadListener: %s viewholder: %s", audioUrl, filePath, message.getMsgRaw(), downloadListener, this);
        Tug.getInstance().addTask(audioUrl, 3, filePath, downloadListener);
    }

    //需要在主线程播放，千万不要使用异步代替
    @UiThread
    void playAudio() {
        // Playback goes through the list listener, then the icon switches to the animating state
        // with the speaker switcher shown. Nothing happens when no listener was bound.
        if (chatListEventListener != null) {
            chatListEventListener.onVoiceClick(data, getAdapterPosition(), false, isMine);
            setAudioView(imgAudio, isMine, true, true, true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is unregistered but the field is kept, so onAttachedToWindow can add the
        // same listener again.
        if (!TextUtils.isEmpty(audioUrl)) {
            Utils.debugFormat("CGTEST: onDetachedFromWindow - audioUrl: %s downloadListener: %s viewholder: %s", audioUrl,downloadListener, this);
            Tug.getInstance().removeListener(audioUrl, downloadListener);
        }

    }

    @Override
    public void onAttachedToWindow() {
        // Re-queues only while a listener is still pending, which means no success or fail
        // callback has run since it was created.
        if (!TextUtils.isEmpty(audioUrl) && data != null && downloadListener != null) {
            String filePath = fileHandler.getLocalAudioFilePath(data.getMsgRaw());
            Utils.debugFormat("CGTEST: onAttachedToWindow audioUrl: %s filePath: %s data raw: %s downloadListener: %s viewholder: %s", audioUrl, filePath, data.getMsgRaw(),downloadListener ,this);
                Tug.getInstance().addTask(audioUrl, 3, filePath, downloadListener);
        }
    }
}
