/*
 * Binds one chat message that carries a short video to a list row and drives its playback,
 * download and read, burn and speaker state. bind parses the message's raw JSON into
 * VideoMessageData, sets up ShortVideoView, then uses a local file if one exists or downloads one
 * through Tug. Clicks go to doPlayAudio, which plays the video's audio through
 * videoMessagePlayUtils or first downloads the file. Download callbacks capture the message that
 * was bound when they were created and compare it with the current data or videoUrl, because the
 * holder can be rebound before they fire. Methods marked @UiThread or @Background run on the main
 * or a background thread under AndroidAnnotations.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.proxy.JsonProxy;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.adapter.OnVideoPlayCallbackAdapter;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IVideoMessagePlayUtils;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.listener.VideoPlayCallback;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.tug.DownloadListener;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class VideoViewHolder extends AvatarViewHolder {

    /**
     * Message currently shown. It is set only when the raw JSON parses, so after a failed parse it
     * still refers to the previous message.
     */
    protected DuduMessage data;
    @ViewById(R.id.img_unread)
    View imgUnread;
    @ViewById(R.id.glview_video)
    ShortVideoView glViewVideo;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.view_play)
    ImageView viewPlay;
    @ViewById(R.id.txt_flag_forward)
    TextView txtFlagForward;
    @ViewById(R.id.img_loading)
    ProgressBar imgLoading;
    @ViewById(R.id.img_fail)
    ImageView imgFail;
    @ViewById(R.id.iv_headphone_switcher)
    ImageView switchHeadPhone;
    @ViewById(R.id.txt_during)
    TextView txtDuring;
    @ViewById(R.id.rl_voice_play)
    RelativeLayout rlVoicePlay;
    @ViewById(R.id.relative_video_item)
    RelativeLayout relativeVideoItem;

    /**
     * Parsed payload of data. setMessageVideoFile also updates its localVideo after a download.
     */
    protected VideoMessageData videoData;
    /**
     * Cached copy of config.isLoudSpeaker(), refreshed in setSpeakerSwitcher and flipped in
     * btnSwitchSpeaker.
     */
    private boolean isLoudSpeaker = true;
    protected boolean isBurned = false;
    protected boolean isFaceVideo = false;
    private boolean isFrontCamera = true;
    protected boolean isMine = false;

    @RootContext
    Context context;
    @App
    MainApp app;
    @Bean(AudioHandler.class)
    IAudioHandler audioHandler;
    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(NetworkUtils.class)
    INetwork networkUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(VideoMessagePlayUtils.class)
    IVideoMessagePlayUtils videoMessagePlayUtils;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    /**
     * Local file this row expects to show. It changes only in stopOldvideoAndSetVideoFileName, and
     * the end callback compares finished files against it.
     */
    private String videoFileName = null;
    /**
     * Remote URL of the bound message. A non-empty value is what lets onAttachedToWindow
     * re-register a kept download listener.
     */
    private String videoUrl;

    /**
     * Static, so it is shared by every holder: the URL of the most recent click that started a
     * download. A finished download plays with audio only if its holder's URL still equals this
     * value.
     */
    private static String lastClickVideoUrl;
    /**
     * Listener for the automatic Wi-Fi download started in bind. It is kept so onAttachedToWindow
     * can hand it to Tug again, and cleared once its URL finishes.
     */
    DownloadListener downloadListener;
    /**
     * Listener for the download started by a click in doPlayAudio. onAttachedToWindow prefers it
     * over downloadListener.
     */
    DownloadListener playDownloadListener;

    public VideoViewHolder(View itemView) {
        super(itemView);
        setIsRecyclable(true);
    }

    /**
     * Returns early when the view already holds both this file name and this message UUID, so
     * rebinding the same message leaves playback untouched. Otherwise it records the new name,
     * then either stops the view or, when the view plays with audio, only resets it. It clears the
     * view's UUID, and also the file name when that differs, and callers set both again
     * afterwards.
     */
    private void stopOldvideoAndSetVideoFileName(String newVideoFilename) {
        if (TextUtils.equals(newVideoFilename, glViewVideo.getFileName())
                && TextUtils.equals(data.getMsgUUID(), glViewVideo.getMsgUUID())) {
            return;
        }
        videoFileName = newVideoFilename;
        if (!glViewVideo.isWithAudio()) {
            glViewVideo.stopPlaying();
        } else {
            glViewVideo.resetShortVideoViewWithoutStopPlaying();
        }
        if (!TextUtils.equals(newVideoFilename, glViewVideo.getFileName())) {
            glViewVideo.setFileName(null);
        }
        glViewVideo.setMsgUUID(null);
    }

    /**
     * Checks the global player callback in voipAndroidManager first. If it is a VideoMsgCallback
     * for the same file and UUID, the running playback is reattached to this view and marked as
     * playing with audio instead of being restarted. Burned and face videos are never started
     * here. The parameter isBurned hides the field of the same name.
     */
    private void autoPlay(boolean isBurned, String newVideoFilename) {
        boolean needAuto = true;
        VoipAndroid.VideoMsgPlayerCallback videoMsgPlayerCallback = voipAndroidManager.getVideoMsgPlayerCallback();
        if (videoMsgPlayerCallback != null && videoMsgPlayerCallback instanceof ShortVideoView.VideoMsgCallback) {
            ShortVideoView.VideoMsgCallback videoMsgCallback = (ShortVideoView.VideoMsgCallback)videoMsgPlayerCallback;
            if (TextUtils.equals(newVideoFilename, videoMsgCallback.getVideoFilename())
                    && TextUtils.equals(data.getMsgUUID(), videoMsgCallback.getMsgUUID())) {
                glViewVideo.setVideoMsgPlayerCallback(videoMsgCallback);
                glViewVideo.setWithAudio(true);
                glViewVideo.setIsVideoPlaying(true);
                videoMsgCallback.setHide(false);
                needAuto = false;
            }
        }
        if (needAuto && !isBurned && !isFaceVideo) {
            glViewVideo.startPlayingVideoMessage(newVideoFilename);
        }
    }

    /**
     * Clears the fail and loading icons, and any URL and listener references left from the
     * previous binding, before reading the new message. Those listeners are only dereferenced
     * here, so onAttachedToWindow no longer offers them for the new message.
     */
    public void bind(final DuduMessage data, final BaseChatListAdapter chatListAdapter,
            final ChatListEventListener chatListEventListener) {
        if (imgFail != null) {
            imgFail.setVisibility(View.GONE);
        }
        if (imgLoading != null) {
            imgLoading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            videoUrl = null;

            downloadListener = null;
            playDownloadListener = null;
        }
        super.bind(data);
        // Compares the sender with the configured uid. The sender must be non-null or this throws.
        isMine = data.getSender().equals(config.getUid());
        glViewVideo.setAcceptDecodeImage(true);

        chatListAdapterUtils.setTimeText(txtTime, data);

        // Received messages always show the success state. Sent messages get their indicator from
        // changeSendStatus further down.
        if (!isMine) {
            chatListAdapterUtils.showSuccessUI(imgFail, imgLoading);
        }

        // When this returns null, nothing below runs and the row keeps the views and fields of its
        // previous binding.
        videoData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);

        if (videoData != null) {
            this.data = data;
            String snapUrl = videoData.getSnapUrl();
            videoUrl = videoData.getVideoUrl();
            String videoFilename = videoData.getLocalVideo();
            final VideoMessageExtra transparentVideoMessage = videoData.getExtra();
            if (transparentVideoMessage != null) {
                // Types 1 and 2 both count as jump videos. Only type 2 also sets isFaceVideo,
                // which turns on face mode and blocks autoPlay.
                boolean isJumpVideo = transparentVideoMessage.getType() == 1 || transparentVideoMessage.getType() == 2;
                glViewVideo.setIsJumpVideo(isJumpVideo);
                // isFrontCamera chooses the layout. The front camera uses the voice bar with
                // duration and icon, and the back camera makes the video itself the click target.
                isFrontCamera = transparentVideoMessage.isFront();
                glViewVideo.setBack(!isFrontCamera);
                isBurned = transparentVideoMessage.isBurned();
                isFaceVideo = transparentVideoMessage.getType() == 2;
                setVoicePlayView();
                // The stored facelift is inverted for the view. For example, a facelift of 0.25
                // gives setThin(0.75).
                glViewVideo.setThin(1.0F - transparentVideoMessage.getFacelift());
                glViewVideo.setThumbImage(null);
                glViewVideo.setThumbImageUrl(snapUrl);

                glViewVideo.setTexture2(isBurned);

                glViewVideo.setFaceMode(isFaceVideo);

                // Falls back to the path derived from the URL when the stored local path is empty
                // or points to a missing file.
                if (TextUtils.isEmpty(videoFilename) || !fileUtils.isFileExists(videoFilename)) {
                    videoFilename = fileHandler.getLocalVideoFilePath(videoUrl);
                }
                Utils.debugFormat("VideoMessageBind id:%s localVideo: %s", data.getMsgUUID(), videoFilename);

                // If video file exist just set filename to it.
                if (!TextUtils.isEmpty(videoFilename) && new File(videoFilename).exists()) {
                    // Afterwards autoPlay receives the field videoFileName. It equals
                    // videoFilename whenever the view's file changed, and in the early-return case
                    // it already holds the same name from the last bind.
                    stopOldvideoAndSetVideoFileName(videoFilename);
                    glViewVideo.setFileName(videoFilename);
                    glViewVideo.setMsgUUID(data.getMsgUUID());
                    autoPlay(isBurned, videoFileName);
                }
                else if (!TextUtils.isEmpty(videoUrl)) {
                    // If wifi available download file.
                    String localPath = fileHandler.getLocalVideoFilePath(videoUrl);
                    // Records the expected path before the download exists, so the end callback
                    // and later comparisons use the name the file will have.
                    stopOldvideoAndSetVideoFileName(localPath);

                    // Downloads start automatically only on Wi-Fi. Otherwise the first click
                    // starts the download in doPlayAudio.
                    if (networkUtils.isWifiAvailable()) {
                        Utils.debugFormat("ShortVideo: >> download video begin %s", videoUrl);
                        downloadListener = new TugDownloadListenerAdapter() {

                            // Captures the message at creation, so the callback can update that
                            // message even if the holder has since been rebound.
                            DuduMessage message = VideoViewHolder.this.data;

                            @Override
                            public void onDownloadSuccess(TugTask task) {
                                downloadSuccessInBind(task, message);
                            }

                            @Override
                            public void onDownloadFail(TugTask task) {
                                // Clears the field only if it still holds this listener, so a
                                // newer binding's listener is kept.
                                if (downloadListener == this) {
                                    downloadListener = null;
                                }
                                Utils.debug("##### ShortVideo: >> download video failed ");
                            }
                        };
                        // Queues the download of videoUrl to localPath. The result arrives through
                        // downloadSuccessInBind on the UI thread.
                        Tug.getInstance().addTask(videoUrl, 2, localPath, downloadListener);
                    }
                }
                final long duration = transparentVideoMessage.getDuration();
                String costume = transparentVideoMessage.getCostume();
                int readStatus = transparentVideoMessage.getReadStatus();

                if (isJumpVideo) {
                    glViewVideo.setCostume(costume, true);
                }

                if (isFrontCamera) {
                    // Shows the duration with a double-quote suffix. For example, a duration of 12
                    // reads 12".
                    txtDuring.setText(duration + "\"");
                }

                if (isMine) {
                    changeSendStatus();
                }
                else if (imgUnread != null) {
                    // A readStatus of 0 shows the unread dot, and any other value hides it.
                    // changeVideoMessageReadStatus later uses the visible dot as its signal.
                    imgUnread.setVisibility(readStatus == 0 ? View.VISIBLE : View.GONE);
                }

                // Captures the burn flag and file name at bind time. The end callback compares the
                // captured name with the live field so that it acts only while the row still shows
                // the same file.
                final boolean isVideoBurned = isBurned;
                final String tmpVideoFileName = videoFileName;
                glViewVideo.setCallback(new OnVideoPlayCallbackAdapter() {
                    @Override
                    public void end(String fileName) {
                        // Runs when playback of a file ends. If audio was playing it tells
                        // CallService, releases the shared play state when nobody or this message
                        // owns it, and updates the playing status.
                        Utils.debugFormat("ShortVideo audioPlay over fileName %s, videoFileName %s",
                                fileName, videoFileName);
                        if (videoMessagePlayUtils.isAudioPlaying()) {
                            Utils.debugFormat("ShortVideo recover live speaker");
                            CallService.getInstance().voiceMessagePlayOver();
                        }
                        Utils.debugFormat("##### end - filename: %s, videofilename: %s currentPlayingUUId: %s, uuid: %s isAudioPlaying: %s",
                                fileName,
                                videoFileName,
                                videoMessagePlayUtils.getAudioPlayingMsgUUID(),
                                data.getMsgUUID(),
                                videoMessagePlayUtils.isAudioPlaying());
                        // A null playing UUID means no message owns the audio, so ending is
                        // allowed. A different UUID belongs to another message and is left alone.
                        if (videoMessagePlayUtils.getAudioPlayingMsgUUID() == null
                                || TextUtils.equals(videoMessagePlayUtils.getAudioPlayingMsgUUID(), data.getMsgUUID())) {
                            videoMessagePlayUtils.audioPlayEnd();
                        }
                        videoMessagePlayUtils.changePlayingStatus(glViewVideo.getFileName(), data.getMsgUUID());
                        // burned msg stop decode image
                        if (isVideoBurned &&
                                (data.getMsgStatus() == 1
                                        || data.getMsgStatus() == 3
                                        || data.getMsgStatus() == 2
                                        || data.getMsgStatus() == -2)
                                && fileName.equals(tmpVideoFileName) && TextUtils.equals(tmpVideoFileName, videoFileName)) {
                            glViewVideo.setAcceptDecodeImage(false);
                        }

                        // Compares with the live field, so a callback for a file from an earlier
                        // binding only logs and leaves the UI alone.
                        if (fileName.equals(videoFileName)) {
                            // The four-argument overload passes needDelayHiddenBtn as true.
                            setPlayVoiceAnim(isMine, false, isBurned, false);
                            scaleVideo(false, true);
                            showHideShareIcon(false);
                        } else {
                            Utils.debug("ShortVideo audioPlay over file is not match");
                        }
                    }
                });

                // Both click paths share the debounce key "video.play.click", so a quick second
                // tap on either one is ignored.
                if (isFrontCamera) {
                    rlVoicePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isFastDoubleClick("video.play.click")) {
                                return;
                            }
                            doPlayAudio(data, chatListAdapter, chatListEventListener, videoData, transparentVideoMessage);
                        }
                    });
                } else {
                    glViewVideo.setOnClickListener(view -> {

                        if (Utils.isFastDoubleClick("video.play.click")) {
                            return;
                        }
                        doPlayAudio(data, chatListAdapter, chatListEventListener, videoData, transparentVideoMessage);
                    });
                }

                // Restores the playing UI when the rebound message is still playing its audio. The
                // trailing false skips the delayed hiding of the speaker button.
                if (videoMessagePlayUtils.isAudioPlaying(data.getMsgUUID())) {
                    setPlayVoiceAnim(isMine, true, isBurned, false, false);
                    scaleVideo(true, false);
                    showHideShareIcon(false);
                } else {
                    setPlayVoiceAnim(isMine, false, isBurned, false, false);
                    scaleVideo(false, false);
                    showHideShareIcon(true);
                }
            }
        }
    }

    /**
     * Always stores the downloaded path on the captured message. The listener is cleared and the
     * file shown only if the holder's current URL still matches the task, which stops a recycled
     * row from showing another message's video.
     */
    @UiThread
    void downloadSuccessInBind(TugTask task, DuduMessage message) {
        setMessageVideoFile(message, task.getLocalPath());

        if (TextUtils.equals(videoUrl, task.getUrl())) {
            downloadListener = null;
        }

        if (TextUtils.equals(videoUrl, task.getUrl())) {
            stopOldvideoAndSetVideoFileName(task.getLocalPath());
            glViewVideo.setFileName(task.getLocalPath());
            glViewVideo.setMsgUUID(data.getMsgUUID());
            autoPlay(isBurned, videoFileName);
        }
    }

    /**
     * Runs doPlayAudio on the main thread, for callers such as downSuccessInPlayAudio.
     */
    @UiThread
    void doPlayAudioInUI(DuduMessage data, BaseChatListAdapter chatListAdapter,
            ChatListEventListener chatListEventListener,
            VideoMessageData videoMessageData, VideoMessageExtra videoMessageExtra) {
        doPlayAudio(data, chatListAdapter, chatListEventListener, videoMessageData, videoMessageExtra);
    }

    /**
     * Does nothing without a listener. If the view's file exists, it stops audio that belongs to a
     * different message and plays this one. If not, and a URL is known, it shows the loading state
     * and downloads first.
     */
    void doPlayAudio(DuduMessage data, BaseChatListAdapter chatListAdapter,
            ChatListEventListener chatListEventListener,
            VideoMessageData videoMessageData, VideoMessageExtra videoMessageExtra) {
        Utils.debug("##### VideoViewHolder doPlayAudio " + data.getMsgUUID());
        if (chatListEventListener == null) {
            return;
        }

        // if already downloaded and play it
        if (glViewVideo.getFileName() != null && fileUtils.isFileExists(glViewVideo.getFileName())) {
            Utils.debugFormat("##### isAudioPlaying: %s, playingMsgUUID: %s", videoMessagePlayUtils.isAudioPlaying(), videoMessagePlayUtils.getAudioPlayingMsgUUID());
            if (videoMessagePlayUtils.isAudioPlaying() && !videoMessagePlayUtils.isSame(data.getMsgUUID())) {
                Utils.debug("##### ShortVideo audioPlaying stop");
                videoMessagePlayUtils.stopPlayCurrentVideoAudio();
            }
            Utils.debugFormat("##### ShortVideo startPlay %s", glViewVideo.getFileName());

            videoMessagePlayUtils.playAudioInVideo(glViewVideo, data.getMsgUUID(), new VideoPlayCallback() {
                @Override
                public void onPlayStart() {
                    // Tags the shared player callback with this message's UUID, burn flag and
                    // status, so autoPlay can later reattach it to whichever row binds the same
                    // message.
                    ShortVideoView.VideoMsgCallback videoMsgCallback = glViewVideo.getVideoMsgPlayerCallback();
                    if (videoMsgCallback != null) {
                        videoMsgCallback.setMsgUUID(data.getMsgUUID());
                        videoMsgCallback.setIsBurned(isBurned);
                        videoMsgCallback.setMsgStatus(data.getMsgStatus());
                    }
                    // Passes the inverse of the loudspeaker setting, the same way btnSwitchSpeaker
                    // passes isDisableSpeaker.
                    speakerHandler.changeSpeaker(!config.isLoudSpeaker());
                    Utils.debugFormat("##### ShortVideo start");
                    setPlayVoiceAnim(isMine, true, isBurned, true, true);
                    scaleVideo(true, true);
                    showHideShareIcon(false);
                    changeVideoMessageReadStatus(isMine, data, videoMessageData, videoMessageExtra);
                    // Burned messages are marked destroyed on the first play, and only when
                    // data.isSend() is true.
                    if (data.isSend()) {
                        setMsgDestroy(isBurned, data, chatListAdapter);
                    }
                }

                @Override
                public void onPlayStop() {
                    Utils.debugFormat("##### ShortVideo stop");
                    setPlayVoiceAnim(isMine, false, isBurned, false, true);
                    scaleVideo(false, true);
                    showHideShareIcon(true);
                    // Runs when the user stops playback, restoring the idle icons and telling
                    // CallService the voice message is over.
                    CallService.getInstance().voiceMessagePlayOver();
                }
            });
        } else if (!TextUtils.isEmpty(videoUrl)) {
            // Records this URL as the latest click. A download for an older click that finishes
            // later will then only autoPlay without audio.
            lastClickVideoUrl = videoUrl;

            // show loading when downloading file.
            chatListAdapterUtils.showLoadingUI(imgFail, imgLoading);
            Utils.debugFormat("ShortVideoDownload video downloading %d", data.getMsgId());

            // Replaces any earlier click listener reference. Each callback still reports against
            // the message captured at its creation.
            playDownloadListener = new TugDownloadListenerAdapter() {

                DuduMessage message = VideoViewHolder.this.data;

                @Override
                public void onDownloadSuccess(TugTask task) {
                    downSuccessInPlayAudio(message, task.getLocalPath(), chatListAdapter, chatListEventListener,
                            videoMessageExtra);
                }

                @Override
                public void onDownloadFail(TugTask task) {
                    downloadFailInPlayAudio(message);
                }
            };

            Tug.getInstance().addTask(videoUrl, 2,
                    fileHandler.getLocalVideoFilePath(videoUrl), playDownloadListener);
        }
    }

    /**
     * Shows the fail icon and clears the listener only if the holder still shows the failed
     * message, compared by message id.
     */
    @UiThread
    public void downloadFailInPlayAudio(DuduMessage message) {
        Utils.debugFormat("ShortVideoDownload failed %d", message.getMsgId());

        if (message.getMsgId() == data.getMsgId()) {
            chatListAdapterUtils.showFailUI(imgFail, imgLoading);
        } else {
            Utils.debugFormat("ShortVideoDownload rebind %d", message.getMsgId());
        }

        if (message.getMsgId() == data.getMsgId()) {
            playDownloadListener = null;
        }
    }

    /**
     * Stores the path first, and stops without playing while the app is in the background.
     * Otherwise it chooses between autoPlay and playback with audio.
     */
    @UiThread
    public void downSuccessInPlayAudio(DuduMessage message, String localPath, BaseChatListAdapter chatListAdapter,
            ChatListEventListener chatListEventListener, VideoMessageExtra videoMessageExtra) {
        // Call state is sampled here and again further down. A change from idle to not idle in
        // between diverts to autoPlay.
        boolean clickInIdle = CallState.getInstance().isIdle();
        setMessageVideoFile(message, localPath);

        Utils.debugFormat("ShortVideoDownload video success %d", message.getMsgId());
        if (message.getMsgId() == data.getMsgId()) {
            chatListAdapterUtils.showSuccessUI(imgFail, imgLoading);
        }

        if (MainApp.wasInBackground) {
            Utils.debugFormat("ShortVideoDownload appBackground %d", message.getMsgId());
            return;
        }
        // For example, if the user taps video A and then video B, lastClickVideoUrl becomes B's
        // URL. When A finishes in a holder whose videoUrl is A, the URLs differ, so A only
        // autoPlays on its local path instead of taking the audio.
        if ((clickInIdle && CallState.getInstance().isNotIdle()) || !TextUtils.equals(videoUrl, lastClickVideoUrl)) {
            Utils.debugFormat("ShortVideoDownload living %d", message.getMsgId());
            if (message.getMsgId() == data.getMsgId()) {
                autoPlay(isBurned, localPath);
            }
        } else {
            if (message.getMsgId() == data.getMsgId()) {
                playDownloadListener = null;
            }
            // check whether data is changed or not
            if (message.getMsgId() == data.getMsgId()) {
                // The same steps as in the bind path: reset the view for the new file, attach the
                // file and UUID, then play with audio on the main thread.
                stopOldvideoAndSetVideoFileName(localPath);
                glViewVideo.setFileName(localPath);
                glViewVideo.setMsgUUID(data.getMsgUUID());
                doPlayAudioInUI(data, chatListAdapter, chatListEventListener,
                        videoData, videoMessageExtra);
            } else {
                Utils.debugFormat("ShortVideoDownload rebind %d", message.getMsgId());
            }
        }
    }

    /**
     * Runs on a background thread. It re-parses the message's stored JSON, sets the local path,
     * writes the JSON back and saves it. The in-memory videoData is updated through itemView.post,
     * on the main thread, and only if the holder still shows the same message id.
     */
    @Background
    void setMessageVideoFile(DuduMessage message, String localPath) {
        Utils.debugFormat("ShortVideoDownload setVideoFile %d", message.getMsgId());
        VideoMessageData videoMessage = JsonProxy.fromJson(message.getMsgRaw(), VideoMessageData.class);
        if (videoMessage != null) {
            videoMessage.setLocalVideo(localPath);
        }
        itemView.post(() -> {
            if (videoData != null && message.getMsgId() == data.getMsgId()) {
                videoData.setLocalVideo(localPath);
            }
        });
        message.setMsgRaw(JsonProxy.toJson(videoMessage));
        dbHandler.updateDuduMessage(message);
    }

    /**
     * Maps send status to the indicator. The values -1, 1 and 4 each have a UI state, and 4 also
     * adds tap-to-resend. Any other value leaves the icons as they are.
     */
    private void changeSendStatus() {
        switch (data.getMsgStatus()) {
            case -1:
                chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, -1);
                break;
            case 1:
                chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 1);
                break;
            case 4:
                chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 4);
                chatListAdapterUtils.clickToReSend(imgFail, data);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only for received messages whose unread dot is still showing. It sets readStatus to 1,
     * re-serializes the edited objects into data, saves in the background and hides the dot.
     */
    private void changeVideoMessageReadStatus(boolean isMine, DuduMessage data, VideoMessageData videoData,
            VideoMessageExtra videoExtra) {
        if (!isMine && imgUnread != null && imgUnread.getVisibility() != View.GONE) {
            videoExtra.setReadStatus(1);
            videoData.setExtra(videoExtra);
            data.setMsgRaw(videoData.toJsonString());
            //1.update db
            updateDuduMessage(data);
            //2.update ui
            imgUnread.setVisibility(View.GONE);
        }
    }

    /**
     * A burned message is given status -2, one of the statuses the end callback checks before it
     * stops image decoding.
     */
    private void setMsgDestroy(boolean isBurned, DuduMessage data, BaseChatListAdapter adapter) {
        if (isBurned) {
            data.setMsgStatus(-2);
            updateDuduMessage(data);
        }
    }

    /**
     * Database write moved to a background thread so callers on the main thread do not block.
     */
    @Background
    void updateDuduMessage(DuduMessage data) {
        dbHandler.updateDuduMessage(data);
    }

    /**
     * Only front-camera videos use the voice-bar layout, so back-camera videos are never scaled
     * here.
     */
    @UiThread
    void scaleVideo(boolean isZoomOut, boolean needChangeSpeaker) {
        if (isFrontCamera) {
            glViewVideo.scaleVideo(isZoomOut, needChangeSpeaker);
        }
    }

    /**
     * Four-argument form that always asks for the delayed hiding of the speaker button.
     */
    @UiThread
    void setPlayVoiceAnim(boolean isMine, boolean isStart, boolean isBurned, boolean needChangeSpeaker) {
        setPlayVoiceAnim(isMine, isStart, isBurned, needChangeSpeaker, true);
    }

    /**
     * The speaker button is always updated, but icons change only for front-camera videos. The
     * icon faces right for your own message in a left-to-right layout or for a received one in a
     * right-to-left layout. When stopping, nothing changes unless the current drawable is an
     * AnimationDrawable.
     */
    private void setPlayVoiceAnim(boolean isMine, boolean isStart, boolean isBurned, boolean needChangeSpeaker,
            boolean needDelayHiddenBtn) {
        displaySwitchSpeakerButton(isStart, needChangeSpeaker, needDelayHiddenBtn);
        if (isFrontCamera) {
            boolean isLayoutRTL = Utils.getLayoutDirectionisRTL(viewPlay);
            boolean isRight = ((isMine && !isLayoutRTL) || (!isMine && isLayoutRTL));
            // 判断显示左播放图标，还是右播放图标
            if (isStart) {
                int resId;
                if (isRight) {
                    resId = isBurned ? R.drawable.anim_video_burn_r : R.drawable.anim_chat_voice_r;
                } else {
                    resId = isBurned ? R.drawable.anim_video_burn : R.drawable.anim_chat_voice;
                }
                viewPlay.setImageResource(resId);
                // The cast relies on the anim_* resources chosen above being frame animations.
                AnimationDrawable drawable = (AnimationDrawable)viewPlay.getDrawable();
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            }
            else if (viewPlay.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable)viewPlay.getDrawable();
                if (drawable.isRunning()) {
                    drawable.stop();
                }

                int resId;
                if (isRight) {
                    resId = isBurned ? R.drawable.ic_action_video_white_r_full
                            : R.drawable.ic_action_audio_r_full;
                } else {
                    resId = isBurned ? R.drawable.ic_action_video_full_white
                            : R.drawable.ic_action_audio_full;
                }
                viewPlay.setImageResource(resId);
            }
        }
    }

    /**
     * Sets the voice bar's background and text colour, using burned first and then mine or other.
     * It shows the same static icon as the stopped state in setPlayVoiceAnim.
     */
    private void setVoicePlayView() {
        if (isFrontCamera) {
            rlVoicePlay.setBackgroundResource(isBurned ? R.drawable.selector_bg_video_voice_burn
                    : (isMine ? R.drawable.selector_bg_video_voice : R.drawable.selector_bg_video_voice_other));
            txtDuring.setTextColor(context.getResources().getColor(
                    isBurned ? R.color.bg_white : R.color.bg_black));
            // 判断显示左播放图标，还是右播放图标
            boolean isLayoutRTL = Utils.getLayoutDirectionisRTL(viewPlay);
            boolean isRight = ((isMine && !isLayoutRTL) || (!isMine && isLayoutRTL));

            int resId;
            if (isRight) {
                resId = isBurned ? R.drawable.ic_action_video_white_r_full
                        : R.drawable.ic_action_audio_r_full;
            } else {
                resId = isBurned ? R.drawable.ic_action_video_full_white
                        : R.drawable.ic_action_audio_full;
            }
            viewPlay.setImageResource(resId);
        }
    }

    /**
     * Returns null here. Subclasses can override it.
     */
    protected String getPopMenuTitle(DuduMessage data) {
        String menuTitle = null;
        return menuTitle;
    }

    /**
     * Last image set on switchHeadPhone. It starts at 0 so the first call always sets an image,
     * and later calls skip setImageResource when nothing changed.
     */
    private int resourceId = 0;

    /**
     * Syncs the cache with config. It routes audio only when asked, then picks one of six icons by
     * loudspeaker, burned and mine. For example, with the loudspeaker off and a burned message it
     * shows headphone_red.
     */
    private void setSpeakerSwitcher(boolean needChangeSpeaker) {
        boolean isLoudSpeakerMode = config.isLoudSpeaker();
        if (isLoudSpeakerMode != this.isLoudSpeaker) {
            this.isLoudSpeaker = isLoudSpeakerMode;
        }

        if (needChangeSpeaker) {
            speakerHandler.changeSpeaker(!isLoudSpeaker);
        }

        int targetResourceId;
        if (isLoudSpeaker) {
            if (isBurned) {
                targetResourceId = R.drawable.loudspeaker_red;
            } else {
                if (isMine) {
                    targetResourceId = R.drawable.loudspeaker_blue;
                } else {
                    targetResourceId = R.drawable.loudspeaker;
                }
            }
        } else {
            if (isBurned) {
                targetResourceId = R.drawable.headphone_red;
            } else {
                if (isMine) {
                    targetResourceId = R.drawable.headphone_blue;
                } else {
                    targetResourceId = R.drawable.headphone;
                }
            }
        }
        if (resourceId != targetResourceId) {
            switchHeadPhone.setImageResource(targetResourceId);
            resourceId = targetResourceId;
        }
    }

    /**
     * Does nothing while an earphone is on. For your own messages it hides the fail and loading
     * icons during playback and restores the send status afterwards. isClick decides whether
     * setSpeakerSwitcher reroutes audio.
     */
    private void displaySwitchSpeakerButton(boolean isStart, boolean isClick, boolean isNeedHidden) {
        if (!speakerHandler.isEarphoneOn()) {
            if (isMine) {
                if (isStart) {
                    imgFail.setVisibility(View.GONE);
                    imgLoading.setVisibility(View.GONE);
                } else {
                    changeSendStatus();
                }
            }

            setSpeakerSwitcher(isClick);
            animUtils.showEarImage(switchHeadPhone, isStart, isNeedHidden);
        }
    }

    @Click(R.id.iv_headphone_switcher)
    void btnSwitchSpeaker() {
        if (!Utils.isFastDoubleClick()) {
            isLoudSpeaker = !config.isLoudSpeaker();
            config.putIsLoudSpeaker(isLoudSpeaker);
            boolean isDisableSpeaker = !isLoudSpeaker;
            speakerHandler.changeSpeaker(isDisableSpeaker);
            displaySwitchSpeakerButton(true, true, true);
        }
    }

    /**
     * Empty here. Subclasses can override it to show or hide a share icon.
     */
    @UiThread
    protected void showHideShareIcon(boolean visible) {
    }

    /**
     * Exposes the speaker switch view so other code can reach it.
     */
    public View getHeadPhoneSwitch() {
        return switchHeadPhone;
    }

    /**
     * Matches by message UUID. It is false when either message is null, including before the first
     * successful bind.
     */
    public boolean matchData(DuduMessage data) {
        return this.data != null && data != null ? TextUtils.equals(this.data.getMsgUUID(), data.getMsgUUID())
                : false;
    }

    /**
     * Nothing is released on detach, so download listeners stay referenced while the row is off
     * screen.
     */
    @Override
    public void onDetachedFromWindow() {
    }

    /**
     * Queues the pending download again with the kept listener, preferring the click listener, so
     * its result is delivered to this holder after it comes back on screen.
     */
    @Override
    public void onAttachedToWindow() {
        if (!TextUtils.isEmpty(videoUrl)) {
            String localPath = fileHandler.getLocalVideoFilePath(videoUrl);
            if (playDownloadListener != null) {
                Tug.getInstance().addTask(videoUrl, 2, localPath, playDownloadListener);
            } else if (downloadListener != null) {
                Tug.getInstance().addTask(videoUrl, 2, localPath, downloadListener);
            }
        }
    }
}
