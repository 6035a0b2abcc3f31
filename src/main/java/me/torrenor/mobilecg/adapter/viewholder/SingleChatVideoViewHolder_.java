/*
 * Wraps SingleChatVideoViewHolder so that its view fields and helper singletons are set from the
 * item view at construction, and chosen superclass methods run on a fixed thread. UI-facing
 * overrides capture their arguments and post the superclass call to a main-looper Handler, so
 * callers on any thread return at once and the work runs later on the UI thread.
 * setMessageVideoFile, updateDuduMessage and viewContact instead hand the superclass body to
 * BackgroundExecutor and route any throwable to the default uncaught-exception handler. Every
 * override defers its work, so code after a call cannot assume the superclass method has already
 * run.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;

public class SingleChatVideoViewHolder_
        extends SingleChatVideoViewHolder {

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread
     * whichever thread called the wrapper method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The superclass constructor runs first and init_ runs after it, so the view fields and
     * helpers are only set once this constructor has returned.
     */
    public SingleChatVideoViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    /**
     * Each child view is found by id in the item layout; an id the layout lacks leaves its field
     * null, which is why the headphone switcher is null-checked before a click listener is
     * attached.
     */
    private void init_(View view) {
        txtDuring = ((TextView) view.findViewById(R.id.txt_during));
        switchHeadPhone = ((ImageView) view.findViewById(R.id.iv_headphone_switcher));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        rlVoicePlay = ((RelativeLayout) view.findViewById(R.id.rl_voice_play));
        glViewVideo = ((ShortVideoView) view.findViewById(R.id.glview_video));
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        imgUnread = view.findViewById(R.id.img_unread);
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        txtFlagForward = ((TextView) view.findViewById(R.id.txt_flag_forward));
        relativeVideoItem = ((RelativeLayout) view.findViewById(R.id.relative_video_item));
        viewPlay = ((ImageView) view.findViewById(R.id.view_play));
        fontShare = ((IconFontTextView) view.findViewById(R.id.font_share));
        if (switchHeadPhone != null) {
            switchHeadPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSwitchSpeaker();
                }
            });
        }
        app = MainApp_.getInstance();
        this.app = MainApp_.getInstance();
        // The item view's context is kept for the superclass, and each getInstance_ call below
        // receives that context and this holder to supply the helpers the superclass methods use.
        this.context = view.getContext();
        this.fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        this.voipAndroidManager = VoipAndroidManager_.getInstance_(view.getContext(), this);
        this.contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        this.speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
        this.dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        this.networkUtils = NetworkUtils_.getInstance_(view.getContext(), this);
        this.groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        this.chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        this.config = ConfigHandler_.getInstance_(view.getContext(), this);
        this.animUtils = AnimUtils_.getInstance_(view.getContext(), this);
        this.analyticsUtils = AnalyticsUtils_.getInstance_(view.getContext(), this);
        this.audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
        this.fileUtils = FileUtils_.getInstance_(view.getContext(), this);
        this.contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        this.videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(view.getContext(), this);
        this.userHandler = UserHandler_.getInstance_(view.getContext(), this);
        this.imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
    }

    /**
     * The call is posted twice, so the superclass method runs on a later main-thread pass, after
     * messages already queued behind the first post; the show flag captured now is the one applied
     * then.
     */
    public void showHideShareIcon(final boolean show) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                handler_.post(new Runnable() {
                    @Override
                    public void run() {
                        SingleChatVideoViewHolder_.super.showHideShareIcon(show);
                    }
                });
            }
        });
    }

    /**
     * Defers the superclass handling of a finished download to the UI thread; the five argument
     * references are captured at call time and passed on unchanged when the Runnable runs.
     */
    public void downSuccessInPlayAudio(final DuduMessage message, final String localPath, final BaseChatListAdapter chatListAdapter, final ChatListEventListener chatListEventListener, final VideoMessageExtra extra) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.downSuccessInPlayAudio(message, localPath, chatListAdapter, chatListEventListener, extra);
            }
        });
    }

    /**
     * Reports the failed download for this message on the UI thread, queued behind anything
     * already posted to the main looper.
     */
    public void downloadFailInPlayAudio(final DuduMessage message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.downloadFailInPlayAudio(message);
            }
        });
    }

    /**
     * Starts playback through the superclass on the UI thread, so a caller on a worker thread can
     * trigger it without touching views directly.
     */
    public void doPlayAudioInUI(final DuduMessage data, final BaseChatListAdapter chatListAdapter, final ChatListEventListener chatListEventListener, final VideoMessageData videoData, final VideoMessageExtra extra) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.doPlayAudioInUI(data, chatListAdapter, chatListEventListener, videoData, extra);
            }
        });
    }

    /**
     * Resizes the video view on the UI thread; both flags are passed through as they were when the
     * call was made.
     */
    public void scaleVideo(final boolean bigger, final boolean needAnim) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.scaleVideo(bigger, needAnim);
            }
        });
    }

    /**
     * Starts or stops the playing animation on the UI thread; the four flags reach the superclass
     * exactly as given here.
     */
    public void setPlayVoiceAnim(final boolean isMine, final boolean start, final boolean isBurned, final boolean doChangeSpeaker) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.setPlayVoiceAnim(isMine, start, isBurned, doChangeSpeaker);
            }
        });
    }

    /**
     * Lets a download callback from another thread update the bound item, with the task and
     * message handed to the superclass on the UI thread.
     */
    public void downloadSuccessInBind(final TugTask task, final DuduMessage message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatVideoViewHolder_.super.downloadSuccessInBind(task, message);
            }
        });
    }

    /**
     * Runs the superclass body on BackgroundExecutor with no delay instead of on the calling
     * thread, so the caller returns before the file is set on the message.
     */
    public void setMessageVideoFile(final DuduMessage message, final String localPath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatVideoViewHolder_.super.setMessageVideoFile(message, localPath);
                } catch (Throwable e) {
                    // A throwable from the superclass call is passed to the default
                    // uncaught-exception handler with the worker thread, rather than being dropped
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Stores the message through the superclass on a background task, keeping that work off the UI
     * thread; failures take the same uncaught-handler path as above.
     */
    public void updateDuduMessage(final DuduMessage data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatVideoViewHolder_.super.updateDuduMessage(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Opens the contact through the superclass on a background task; contactId and cid are
     * captured at call time and any throwable goes to the default handler.
     */
    public void viewContact(final String contactId, final String cid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatVideoViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
