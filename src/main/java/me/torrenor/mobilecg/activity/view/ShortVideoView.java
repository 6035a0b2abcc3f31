/*
 * Shows one short video message as a view: decoded playback frames or a thumbnail, masked into a
 * costume frame or stretched over the view, or an icon-font placeholder when there is nothing to
 * show. Playback is started and stopped through voipAndroidManager with a VideoMsgCallback, which
 * holds only a weak reference back to the view. That callback passes frames on to the view only
 * while both name the same file. On end codes it does app-wide cleanup, then relays the
 * notification to the view on a background thread. Attaching to a window reloads the thumbnail and
 * starts or adopts playback; detaching stops silent playback and clears bitmaps. The
 * isVideoPlaying and withAudio flags are changed mostly under the view's own lock, shared by the
 * start, stop and callback accessor methods.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.ICostumeVideoView;
import me.torrenor.mobilecg.activity.view.interfaces.IShortVideoView;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.IconFontHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IIconFont;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.OnVideoPlayCallback;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.api.BackgroundExecutor;

@EView
public class ShortVideoView extends CostumeVideoView implements IShortVideoView, View.OnAttachStateChangeListener {

    /**
     * State codes given to callBack.shortVideoState at the end of each onDraw, telling which
     * drawing branch ran.
     */
    public static final int NORMAL = 0;
    public static final int NO_COSTUME = 1;
    public static final int NO_VIDEO = 2;
    public static final int NO_VIDEO_NO_COSTUME = 3;
    /**
     * Receives the drawing state on every onDraw; it is separate from callback below, which only
     * hears when playback ends.
     */
    IShortVideoView.CallBack callBack;
    /**
     * Multiplied by the one_dp dimension in doNoCostumeNoVideo, giving a 3 dp margin on each side
     * of the placeholder glyph.
     */
    private static final int SHORT_VIDEO_DEFAULT_OFFSET = 3;
    private static final int SHORT_VIDEO_DEFAULT_COLOR = 0xffdee3e6;
    /**
     * Text drawn with the icon font typeface as the placeholder when there is neither a bitmap nor
     * a costume to draw.
     */
    private static final String SHORT_VIDEO_DEFAULT_BITMAP = "N";
    private OnVideoPlayCallback callback;
    /**
     * Passed to calculateAdjust as the fifth argument when the crop of the video frame is
     * computed.
     */
    float thin = 1.0f;
    /**
     * Set when playback with audio starts or is adopted on attach; onViewDetachedFromWindow stops
     * playback only while this is false.
     */
    boolean withAudio = false;
    /**
     * Keeps startPlayingVideoMessage from starting a second playback, and makes
     * stopPlayingVideoMessage call the manager only while it is true.
     */
    boolean isVideoPlaying = false;
    /**
     * Chooses costume drawing in onDraw; when false, any bitmap is just stretched over the whole
     * view.
     */
    boolean isJumpVideo;
    /**
     * Local path of the video; setFileName maps http URLs to a local path. VideoMsgCallback
     * compares it with its own filename before passing frames on.
     */
    String fileName;
    /**
     * Compared together with fileName on attach to recognise the manager's current callback as
     * belonging to this message.
     */
    String msgUUID;
    /**
     * Drawn whenever there is no decoded frame, and shown again in face mode when playback ends.
     */
    Bitmap thumbImage;
    /**
     * Only load results for this exact URL are accepted in onSetThumbImage, so a late result for
     * an earlier URL is ignored.
     */
    String thumbImageUrl;
    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(IconFontHandler.class)
    IIconFont iconFontHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Created on first start, reused by later starts, and dropped when playback stops fully; it
     * may also be adopted from the manager on attach.
     */
    private VideoMsgCallback videoMsgPlayerCallback;
    /**
     * When false, decoded frames are thrown away in videoMsgDecodedImage and the view keeps
     * whatever it last showed.
     */
    private boolean acceptDecodeImage = true;

    public ShortVideoView(Context context) {
        super(context);
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Listener told through end(filename) when playback reports one of the end codes.
     */
    public void setCallback(OnVideoPlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Registering the view as its own attach listener lets onViewAttachedToWindow and
     * onViewDetachedFromWindow drive starting and stopping playback.
     */
    @AfterInject
    public void init() {
        addOnAttachStateChangeListener(this);
        invalidate();
    }

    /**
     * Also drops the thumbnail reference; onViewAttachedToWindow loads it again from
     * thumbImageUrl.
     */
    @Override
    void clear() {
        super.clear();
        thumbImage = null;
    }

    /**
     * Stores the requested name in costumeNameShould even when the handler lacks it, and falls
     * back to "zhi" meanwhile. Example: setCostume("x", true) with no local "x" asks for an update
     * and applies "zhi"; a later costumeUpdateSuccess("x", …) matches and calls setCostume("x",
     * false), which asks the handler again.
     */
    @Override
    public ICostumeVideoView setCostume(@NonNull String costume, boolean download) {
        if (download) {
            costumeAction.checkCostumeUpdate(costume);
        }
        costumeNameShould = costume;
        return super.setCostume(costumHandler.getCostum(costume) == null ? "zhi" : costume, download);
    }

    /**
     * Starts silent playback (false flag) and does nothing if Utils.isNull reports the name,
     * playback is already flagged, or the name is an http URL. The callback is rebound to this
     * view and unhidden on each start, because it may be left over from an earlier playback.
     */
    @Override
    public synchronized IShortVideoView startPlayingVideoMessage(String filename) {
        if (!Utils.isNull(filename) && !isVideoPlaying && !isHttpUrl(filename)) {
            if (videoMsgPlayerCallback == null) {
                videoMsgPlayerCallback = new VideoMsgCallback();
            }
            videoMsgPlayerCallback.setShortVideoView(this);
            videoMsgPlayerCallback.setVideoFilename(filename);
            videoMsgPlayerCallback.setHide(false);
            voipAndroidManager.startPlayingVideoMessage(filename, false, videoMsgPlayerCallback);
            isVideoPlaying = true;

            Utils.debugFormat("ShortVideoView : %s startPlayingVideoMessage : fileName: %s , withAudio : %s msguuid: %s", this, filename, withAudio, msgUUID);
        }
        return this;
    }

    /**
     * Unlike the silent start, this has no guard: it always asks the manager to play with audio
     * (true flag), even while isVideoPlaying is already set.
     */
    @Override
    public synchronized IShortVideoView startPlayingAudioInVideo(String filename) {
        Utils.debugFormat("##### ShortVideoView: %s startPlayingAudioInVideo filename: %s msguuid: %s", this, filename, msgUUID);
        withAudio = true;
        if (videoMsgPlayerCallback == null) {
            videoMsgPlayerCallback = new VideoMsgCallback();
        }
        videoMsgPlayerCallback.setShortVideoView(this);
        videoMsgPlayerCallback.setVideoFilename(filename);
        videoMsgPlayerCallback.setHide(false);
        voipAndroidManager.startPlayingVideoMessage(filename, true, videoMsgPlayerCallback);
        isVideoPlaying = true;

        return this;
    }

    /**
     * Synchronized so the flag changes under the same lock as the start and stop methods.
     */
    public synchronized void setIsVideoPlaying(boolean isVideoPlaying) {
        Utils.debugFormat("##### ShortVideoView: %s setIsVideoPlaying : %s msgUUid: %s", this, isVideoPlaying, msgUUID);
        this.isVideoPlaying = isVideoPlaying;
    }

    /**
     * Keeps the video running and stops only the audio, except in face mode, where continueVideo
     * is false and playback stops fully.
     */
    @Override
    public void stopPlayingAudioInVideo(String filename) {
        Utils.debugFormat("ShortVideoView stopPlayingAudioInVideo stop");
        stopPlayingVideoMessage(filename, !isFaceMode(), true);
        withAudio = false;
    }

    private boolean isHttpUrl(String fileName) {
        return fileName.toLowerCase().startsWith("http");
    }

    /**
     * With continueVideo false this is a full stop: the callback is dropped and both flags reset.
     * With continueVideo true and stopAudio true, only withAudio clears and the callback stays, so
     * frames keep arriving. When nothing is playing or the name is empty, only the callback
     * reference is dropped; http names are only logged.
     */
    @Override
    public synchronized IShortVideoView stopPlayingVideoMessage(String filename, boolean continueVideo, boolean stopAudio) {
        Utils.debugFormat("##### 1 ShortVideoView: %s stopPlayingVideoMessage : fileName: %s , withAudio : %s,remainVideo:%s isVideoPlaying: %s msgUUid: %s", this, filename, withAudio, continueVideo, isVideoPlaying, msgUUID);

        if (isVideoPlaying && !TextUtils.isEmpty(filename)) {
            if (isHttpUrl(filename)) {
                Utils.debug("##### 3 ShortVideoView stopPlayingVideoMessage ");
            } else {
                voipAndroidManager.stopPlayingVideoMessage(filename, continueVideo, stopAudio, videoMsgPlayerCallback);
                if (!continueVideo) {
                    // Without this reference the next start builds a fresh VideoMsgCallback.
                    videoMsgPlayerCallback = null;
                    setIsVideoPlaying(false);
                    withAudio = false;
                }
                if (stopAudio) {
                    withAudio = false;
                }
                Utils.debugFormat("##### 4 ShortVideoView stopPlayingVideoMessage : fileName: %s , withAudio : %s,remainVideo:%s ", filename, withAudio, continueVideo);
            }
        } else {
            Utils.debug("##### 2 ShortVideoView stopPlayingVideoMessage ");
            videoMsgPlayerCallback = null;
        }
        return this;
    }

    /**
     * Resets local state without telling the manager; an earlier callback still holds its weak
     * reference to this view, so its frames keep arriving while its filename equals fileName.
     */
    public void resetShortVideoViewWithoutStopPlaying() {
        setIsVideoPlaying(false);
        withAudio = false;
        videoMsgPlayerCallback = null;
    }

    /**
     * A null name also clears the current frame, so onDraw falls back to the thumbnail or a
     * placeholder. Http names are stored as the local path that fileHandler gives, while the log
     * shows the name as passed.
     */
    @Override
    public IShortVideoView setFileName(String filename) {
        if (Utils.isNull(filename)) {
            this.fileName = null;
            video = null;
        } else {
            if (isHttpUrl(filename)) {
                this.fileName = fileHandler.getLocalVideoFilePath(filename);
            } else {
                this.fileName = filename;
            }
            Utils.debugFormat("ShortVideo setFileName %s", filename);
        }
        return this;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    @Override
    public boolean isWithAudio() {
        return withAudio;
    }

    @Override
    public IShortVideoView setWithAudio(boolean withAudio) {
        this.withAudio = withAudio;
        return this;
    }


    /**
     * Reached from VideoMsgCallback on a background thread for every code; only 0, -1 and -2 are
     * acted on. The external callback hears about any file, but face mode stops playback and shows
     * the thumbnail again only when the name matches fileName. When fileName is null it returns
     * before the external callback is told anything.
     */
    public void videoMsgPlayerNotify(String filename, int code) {
        if (TextUtils.isEmpty(filename))
            Utils.debugFormat("ShortVideo: >> videoMsgPlayerNotify >> code: %d", code);
        else
            Utils.debugFormat("ShortVideo: >> videoMsgPlayerNotify >> code: %d,file:%s", code, filename);
        if (this.fileName == null) {
            Utils.debug("##### ShortVideo: >> videoMsgPlayerNotify >> code filename is null and return directly");
            return;
        }
        switch (code) {
            case 0:
            case -1:
            case -2:
                if (callback != null) {
                    callback.end(filename);
                }
                if (TextUtils.equals(this.fileName, filename)) {
                    if (isFaceMode()) {
                        Utils.debugFormat("##### face mode stop playing video");
                        stopPlayingVideoMessage(filename, false, true);
                        if (thumbImage != null && !thumbImage.isRecycled()) {
                            showImage(thumbImage);
                        }
                    }
                    withAudio = false;
                }
                break;
        }
    }

    /**
     * The buffers are reused between frames and reallocated only when the frame size changes.
     * Example: for 640x480, yuv needs 640*480*3/2 = 460800 bytes and rgb565 needs 640*480*2 =
     * 614400 bytes. The bitmap is recreated when its size or config differ. Any Throwable is
     * caught and printed, so it does not reach the decoder's caller.
     */
    public void videoMsgDecodedImage(VoipImage out) {
        try {
            if (isAcceptDecodeImage()) {
                if (yuv == null || yuv.length != out.width * out.height * 3 / 2) {
                    yuv = new byte[out.width * out.height * 3 / 2];
                }
                if (rgb565 == null || rgb565.length != out.width * out.height * 2) {
                    rgb565 = new byte[out.width * out.height * 2];
                }
                if (bmp == null || bmp.getWidth() != out.width || bmp.getHeight() != out.height || !bmp.getConfig().equals(Bitmap.Config.RGB_565)) {
                    bmp = Bitmap.createBitmap(out.width, out.height, Bitmap.Config.RGB_565);
                }
                Bitmap showVideo = voipAndroidManager.createBitmapWithVoipImage(out, yuv, rgb565, bmp);
                showImage(showVideo);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Uses the decoded frame, or else the thumbnail. No bitmap: with a costume and isJumpVideo it
     * draws the mask and costume (NO_VIDEO), otherwise the glyph (NO_VIDEO_NO_COSTUME). With a
     * bitmap and isJumpVideo: no costume gives NO_COSTUME, a costume gives NORMAL. Errors are only
     * logged so that drawing never throws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Stays NORMAL for the video-only path, and callBack reports it as such.
            int state = NORMAL;
            if (paint == null) {
                paint = new Paint();
            }
            // The field is read once so that the null check and the drawing below use the same
            // bitmap, even if a new frame replaces this.video meanwhile.
            Bitmap video = this.video != null ? this.video : thumbImage;
            if (video == null) {
                if (costume != null && isJumpVideo) {
                    state = NO_VIDEO;
                    doCostumeNoVideo(canvas);
                } else {
                    state = NO_VIDEO_NO_COSTUME;
                    doNoCostumeNoVideo(canvas);
                }
            } else {
                if (isJumpVideo) {
                    if (costume == null) {
                        state = NO_COSTUME;
                        doNoCostumeVideo(canvas, video);
                    } else {
                        state = NORMAL;
                        doCostumeVideo(canvas, video);
                    }
                } else {
                    drawVideoOnly(canvas, video);
                }
            }
            if (callBack != null) {
                callBack.shortVideoState(this, state);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Utils.debugFormat("ShortVideoView onDraw: %s", t.getMessage());
        }
    }

    /**
     * If the costume or mask bitmaps are not loaded yet, it starts loadBitmap and draws nothing
     * this pass. Otherwise it draws the mask into the offscreen maskVideo with xfermodeSrc, then
     * the cropped frame with xfermodeSrcIn. The result goes into videoRect and the costume is
     * drawn last over costumeRect, so it lies on top of the video.
     */
    private void doCostumeVideo(Canvas canvas, @NonNull Bitmap video) {
        Bitmap costumeBmp = this.costumeBmp;
        Bitmap mask = this.mask;
        if (costumeBmp == null || mask == null) {
            loadBitmap(costume, true);
            return;
        }
        // The rectangles are cached and recomputed only when update is set or they do not exist
        // yet.
        if (update || costumeRect == null) {
            costumeRect = calculateCostumeRect(costumeBmp, getWidth(), getHeight());
        }
        if (update || videoRect == null) {
            videoRect = calculateVideoRect(costume, costumeRect);
        }
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        if (maskVideo == null || maskVideo.isRecycled()
                || maskVideo.getWidth() != videoRect.width() || maskVideo.getHeight() != videoRect.height()) {
            maskVideo = Bitmap.createBitmap(videoRect.width(), videoRect.height(), Bitmap.Config.ARGB_8888);
        }
        if (update || adjust == null) {
            adjust = calculateAdjust(video.getWidth(), video.getHeight(), videoRect.width(), videoRect.height(), thin, 0);
            // Cleared only here, after the crop is recomputed, so both rectangles and the crop are
            // refreshed in the same pass.
            update = false;
        }
        maskVideoCanvas.setBitmap(maskVideo);
        paint.setXfermode(xfermodeSrc);
        srcRect.set(0, 0, mask.getWidth(), mask.getHeight());
        dstRect.set(0, 0, videoRect.width(), videoRect.height());
        maskVideoCanvas.drawBitmap(mask, srcRect, dstRect, paint);
        paint.setXfermode(xfermodeSrcIn);
        // Crops adjust.x pixels from the left and right and adjust.y from the top and bottom.
        // Example: a 640x480 frame with adjust (80, 0) uses source 80..560 by 0..480, a 480x480
        // square scaled into videoRect.
        srcRect.set(adjust.x, adjust.y, video.getWidth() - adjust.x, video.getHeight() - adjust.y);
        dstRect.set(0, 0, videoRect.width(), videoRect.height());
        // Drawing a recycled bitmap throws on Android, so a frame recycled meanwhile is skipped
        // and only the mask stays in maskVideo.
        if (!video.isRecycled()) {
            maskVideoCanvas.drawBitmap(video, srcRect, dstRect, paint);
        }
        paint.setXfermode(null);
        srcRect.set(0, 0, maskVideo.getWidth(), maskVideo.getHeight());
        dstRect.set(videoRect);
        canvas.drawBitmap(maskVideo, srcRect, dstRect, paint);
        srcRect.set(0, 0, costumeBmp.getWidth(), costumeBmp.getHeight());
        dstRect.set(costumeRect);
        canvas.drawBitmap(costumeBmp, srcRect, dstRect, paint);
    }

    /**
     * Replaces the costume field itself, so later draws with a bitmap take the NORMAL branch
     * whenever "zhi" exists.
     */
    private void doNoCostumeVideo(Canvas canvas, @NonNull Bitmap video) {
        costume = costumHandler.getCostum("zhi");
        if (costume != null) {
            doCostumeVideo(canvas, video);
        }
    }

    /**
     * The same layout as doCostumeVideo, but with the mask drawn straight into videoRect in place
     * of the video, and the costume drawn over it.
     */
    private void doCostumeNoVideo(Canvas canvas) {
        Bitmap costumeBmp = this.costumeBmp;
        Bitmap mask = this.mask;
        if (costumeBmp == null || mask == null) {
            loadBitmap(costume, true);
            return;
        }
        if (update || costumeRect == null) {
            costumeRect = calculateCostumeRect(costumeBmp, getWidth(), getHeight());
        }
        if (update || videoRect == null) {
            videoRect = calculateVideoRect(costume, costumeRect);
        }
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        srcRect.set(0, 0, mask.getWidth(), mask.getHeight());
        dstRect.set(videoRect);
        canvas.drawBitmap(mask, srcRect, dstRect, paint);
        srcRect.set(0, 0, costumeBmp.getWidth(), costumeBmp.getHeight());
        dstRect.set(costumeRect);
        canvas.drawBitmap(costumeBmp, srcRect, dstRect, paint);
    }

    private void doNoCostumeNoVideo(Canvas canvas) {
        paint.setTypeface(iconFontHandler.getIconFont());
        // The glyph is a square whose side is the shorter view side minus the margin on both
        // sides. Example: with one_dp = 3 px and a 300x200 view, offset = 9, avai = 200, sizeAvai
        // = 182, and the text goes at x = 59 with baseline y = 191, using integer division.
        // Nothing is drawn when the view is smaller than twice the margin.
        int offset = SHORT_VIDEO_DEFAULT_OFFSET * getResources().getDimensionPixelSize(R.dimen.one_dp);
        int avai = (getWidth() * 1.0f / getHeight()) > 1 ? getHeight() : getWidth();
        int sizeAvai = avai - offset * 2;
        if (sizeAvai >= 0) {
            paint.setTextSize(sizeAvai);
            paint.setColor(SHORT_VIDEO_DEFAULT_COLOR);
            canvas.drawText(SHORT_VIDEO_DEFAULT_BITMAP, (getWidth() - sizeAvai) / 2, (sizeAvai + getHeight()) / 2, paint);
        }
    }

    /**
     * Scales the whole bitmap to the full view bounds, without keeping the aspect ratio.
     */
    private void drawVideoOnly(Canvas canvas, Bitmap video) {
        if (video != null) {
            srcRect.set(0, 0, video.getWidth(), video.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(video, srcRect, dstRect, paint);
        }
    }


    @Override
    public IShortVideoView setCallBack(IShortVideoView.CallBack c) {
        this.callBack = c;
        return this;
    }

    /**
     * Applies the costume again only if the name is still the one last requested, so a finished
     * update for an earlier costume changes nothing.
     */
    void costumeUpdateSuccess(String costumeName, boolean success) {
        if (costumeName.equals(costumeNameShould))
            setCostume(costumeName, false);
    }

    @Override
    public float getThin() {
        return thin;
    }

    @Override
    public IShortVideoView setThin(float thin) {
        return this;
    }


    /**
     * Static, so it holds no hidden reference to a view; the weak reference lets a view be
     * collected while the manager still holds this callback. The burned flag, status and UUID are
     * set from outside and read only when playback ends.
     */
    public static class VideoMsgCallback implements VoipAndroid.VideoMsgPlayerCallback {

        private WeakReference<ShortVideoView> shortVideoViewWeakReference;
        private String videoFilename;
        private boolean hide;
        private boolean isBurned;
        private int msgStatus;
        private String msgUUID;

        /**
         * Null removes the link, and later notifications then reach no view.
         */
        public void setShortVideoView(ShortVideoView shortVideoView) {
            if (shortVideoView == null) {
                this.shortVideoViewWeakReference = null;
            } else {
                this.shortVideoViewWeakReference = new WeakReference<>(shortVideoView);
            }
        }

        public void setVideoFilename(String videoFilename) {
            Utils.debugFormat("##### setVideoFilename %s filename: %s",this,videoFilename);
            this.videoFilename = videoFilename;
        }

        public void setIsBurned(boolean isBurned) {
            this.isBurned = isBurned;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public void setMsgUUID(String msgUUID) {
            this.msgUUID = msgUUID;
        }

        public String getMsgUUID() {
            return msgUUID;
        }

        public String getVideoFilename() {
            return videoFilename;
        }

        public void setHide(boolean hide) {
            this.hide = hide;
        }

        public boolean isHide() {
            return hide;
        }

        /**
         * For end codes 0, -1 and -2: code 0 also ends audio play. When the file matches this
         * callback, the manager's listener is cleared if no message is playing audio or the
         * playing one is this one. For a burned message with status 1, 2, 3 or -2, a delete event
         * is sent and the dialog is closed. A stop event goes out for every end code, whichever
         * file it names.
         */
        @Override
        public void videoMsgPlayerNotify(final String filename, int code) {
            switch (code) {
                case 0:
                case -1:
                case -2:
                    Context context = MainApp_.getInstance();
                    if (code == 0) {
                        VideoMessagePlayUtils_.getInstance_(context).audioPlayEnd();
                    }
                    Utils.debugFormat("##### videoMsgPlayerNotify code: %d filename: %s", code, filename);
                    if (TextUtils.equals(this.videoFilename, filename)) {
                        Utils.debugFormat("##### videoMsgPlayerNotify 2 msg status: %d msgUUid: %s isburned: %s", msgStatus, msgUUID, isBurned);
                        String audioPlayingMsgUUid = VideoMessagePlayUtils_.getInstance_(context, this).getAudioPlayingMsgUUID();
                        if (audioPlayingMsgUUid == null || TextUtils.equals(getMsgUUID(), audioPlayingMsgUUid)) {
                            VoipAndroidManager voipAndroidManager = VoipAndroidManager_.getInstance_(context);
                            voipAndroidManager.updateVideoMessageListener(null);
                        }
                        // burn-after-reading messages are deleted once played
                        if (isBurned && (msgStatus == 1 || msgStatus == 3 || msgStatus == 2 || msgStatus == -2)) {
                            sendBroadcastToDelete(msgUUID);
                            DialogHandle_.getInstance_(context).closeNormalDialog();
                        }
                    }
                    EventSender_.getInstance_(context).sendVideoPlayStop();
                    break;
            }
            // Every code, not only the end codes, is passed to the view, and this runs on a
            // BackgroundExecutor thread, not the caller's thread.
            BackgroundExecutor.execute(() -> handVideoMsgPlayerNotify(filename, code));
        }

        /**
         * The view may have been collected or unlinked by now; in that case the notification is
         * only logged.
         */
        private void handVideoMsgPlayerNotify(String filename, int code) {
            WeakReference<ShortVideoView> shortVideoViewWeakReference = this.shortVideoViewWeakReference;
            if (shortVideoViewWeakReference == null) {
                Utils.debugFormat("##### videoMsgPlayerNotify shortVideoViewWeakReference is null");
                return;
            }
            ShortVideoView shortVideoView = shortVideoViewWeakReference.get();
            if (shortVideoView != null) {
                shortVideoView.videoMsgPlayerNotify(filename, code);
            } else {
                Utils.debugFormat("##### videoMsgPlayerNotify shortVideoView is null");
            }
        }

        /**
         * Sends the delete event through the app-wide EventSender, so this works even after the
         * view is gone.
         */
        void sendBroadcastToDelete(String msguuid) {
            Utils.debugFormat("##### sendBroadcastToDelete %s", msguuid);
            EventSender eventSender = EventSender_.getInstance_(MainApp_.getInstance());
            eventSender.sendMsgDeleteEvent(msguuid);
        }

        /**
         * A hidden callback drops frames. Frames reach the view only while it is still alive and
         * its fileName still equals this callback's filename, so a view switched to another file
         * gets no stale frames.
         */
        @Override
        public void videoMsgDecodedImage(VoipImage out) {
            if (hide) {
                return;
            }
            WeakReference<ShortVideoView> shortVideoViewWeakReference = this.shortVideoViewWeakReference;
            if (shortVideoViewWeakReference != null) {
                ShortVideoView shortVideoView = shortVideoViewWeakReference.get();
                if (shortVideoView != null) {
                    if (TextUtils.equals(videoFilename, shortVideoView.getFileName())) {
                        shortVideoView.videoMsgDecodedImage(out);
                    }
                }
            }
        }
    }

    /**
     * Ignores results for any URL other than the current thumbImageUrl. When the thumbnail size
     * differs from the current frame, update() is called so the geometry is computed again.
     * postInvalidate can be called from any thread, which suits callbacks from the image loader.
     */
    public void onSetThumbImage(String url, Bitmap image) {
    	if (TextUtils.equals(thumbImageUrl, url)) {
			thumbImage = image;
			Bitmap tmpVideo = video;
			if (tmpVideo != null && image != null) {
				if (tmpVideo.getWidth() != image.getWidth()
						|| tmpVideo.getHeight() != image.getHeight()) {
					update();
				}
			}
			postInvalidate();
		}
    }

    /**
     * Sets the bitmap without redrawing; it shows on the next onDraw.
     */
    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }

    /**
     * The URL is stored before the request so that onSetThumbImage can match the result against
     * it.
     */
    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
        imageUtils.getBitmapByUrl(thumbImageUrl, 0, 0,
                (url, bitmap) -> onSetThumbImage(url, bitmap));
    }

    /**
     * Full stop of the current file; audio is stopped only if it was playing with audio.
     */
    @Override
    public void stopPlaying() {
        Utils.debugFormat("##### ShortVideo stopPlaying %s", fileName);
        stopPlayingVideoMessage(fileName, false, withAudio);
    }

    /**
     * Takes effect on the next draw, since nothing here redraws the view.
     */
    public void setIsJumpVideo(boolean isJumpVideo) {
        this.isJumpVideo = isJumpVideo;
    }

    /**
     * After the superclass handling, falls back to the "zhi" costume so that later draws still
     * have a costume to use.
     */
    @Override
    protected void onLoadBitmapFail() {
        super.onLoadBitmapFail();
        this.costume = costumHandler.getCostum("zhi");
    }

    public void setAcceptDecodeImage(boolean acceptDecodeImage) {
        this.acceptDecodeImage = acceptDecodeImage;
    }

    public boolean isAcceptDecodeImage() {
        return acceptDecodeImage;
    }

    /**
     * Synchronized like the start and stop methods, which replace this field under the same lock.
     */
    public synchronized VideoMsgCallback getVideoMsgPlayerCallback() {
        return videoMsgPlayerCallback;
    }

    /**
     * Also points the callback's weak reference at this view, so its frames and notifications come
     * here.
     */
    public synchronized void setVideoMsgPlayerCallback(VideoMsgCallback videoMsgPlayerCallback) {
        this.videoMsgPlayerCallback = videoMsgPlayerCallback;
        if (videoMsgPlayerCallback != null) {
            videoMsgPlayerCallback.setShortVideoView(this);
        }
    }

    /**
     * Reloads the thumbnail that clear() dropped on detach. It starts playback on its own only
     * with a fileName and when neither isTexture2 nor face mode holds. If the manager's current
     * callback names the same file and msgUUID, that callback is adopted and marked as playing
     * with audio, not restarted; otherwise a silent start is tried.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        Utils.debug("ShortVideoVieew onAttach");
        if (!TextUtils.isEmpty(thumbImageUrl)) {
            imageUtils.getBitmapByUrl(thumbImageUrl, 0, 0,
                    (url, bitmap) -> onSetThumbImage(url, bitmap));
        }
        if (!TextUtils.isEmpty(fileName) && !isTexture2() && !isFaceMode()) {
            boolean needStart = true;
            VoipAndroid.VideoMsgPlayerCallback cb = voipAndroidManager.getVideoMsgPlayerCallback();
            if (cb != null && cb instanceof VideoMsgCallback) {
                VideoMsgCallback vmcb = (VideoMsgCallback) cb;
                if (TextUtils.equals(fileName, vmcb.getVideoFilename()) && TextUtils.equals(msgUUID, vmcb.getMsgUUID())) {
                    needStart = false;
                    setVideoMsgPlayerCallback(vmcb);
                    setIsVideoPlaying(true);
                    setWithAudio(true);
                    vmcb.setHide(false);
                }
            }
            if (needStart) {
                startPlayingVideoMessage(fileName);
            }
        }
    }

    /**
     * Silent playback is stopped fully; playback with audio keeps running after the view leaves
     * the window, and its callback keeps only a weak reference. The check and the stop share the
     * view lock with the start methods. clear() then releases the bitmaps.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        Utils.debugFormat("ShortVideoVieew onDetached stop " + fileName);
        if (!TextUtils.isEmpty(fileName)) {
            synchronized (this) {
                if (!isWithAudio()) {
                    stopPlayingVideoMessage(fileName, false, isWithAudio());
                }
            }
        }
        clear();
    }

    /**
     * Scales to 1.3x or back to 1x, either at once or over a 300 ms accelerate-decelerate
     * animation.
     */
    public void scaleVideo(boolean scaleLarge, boolean needAnim) {
        float scale = scaleLarge ? 1.3f : 1f;
        if (needAnim) {
            animate().scaleX(scale).scaleY(scale).setDuration(300).setInterpolator
                    (new AccelerateDecelerateInterpolator()).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
