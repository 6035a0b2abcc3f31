/*
 * Builds a chat-row holder for group video messages that binds its views and helper objects once
 * and then moves selected base-class work onto the right thread. The constructor hands the row
 * view to the base class, then init_ fills the view fields, attaches two click listeners and
 * fetches every helper with the row's context. Methods that touch views are queued on a
 * main-looper Handler, so they run on the main thread in the order they were posted. Storage,
 * contact lookup and vibration are handed to BackgroundExecutor instead. Every override returns at
 * once, so a caller never sees the base method's effects when the call returns.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.actions.MessageSendActions_;
import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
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
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Holds no state of its own except handler_; every other field it fills is declared in
 * GroupChatVideoViewHolder.
 */
public class GroupChatVideoViewHolder_
    extends GroupChatVideoViewHolder
{

    /**
     * Main-looper handler. post queues the work even when the caller is already on the main
     * thread, so every UI-thread override returns before its body runs.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * convertView should be the inflated row; it is the only source for both the view lookups and
     * the context given to every helper.
     */
    public GroupChatVideoViewHolder_(View convertView) {
        super(convertView);
        // Binding happens after super returns, so all views and beans are still null while the
        // base constructors run.
        init_(convertView);
    }

    /**
     * Views are looked up on the row view. An id that is absent from the inflated layout leaves
     * its field null.
     */
    private void init_(View view) {
        // Each cast needs the view under that id to be of the cast type, or construction throws
        // ClassCastException; imgUnread is the one view kept as a plain View.
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        imgUnread = view.findViewById(R.id.img_unread);
        switchHeadPhone = ((ImageView) view.findViewById(R.id.iv_headphone_switcher));
        rlVoicePlay = ((RelativeLayout) view.findViewById(R.id.rl_voice_play));
        glViewVideo = ((ShortVideoView) view.findViewById(R.id.glview_video));
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        relativeVideoItem = ((RelativeLayout) view.findViewById(R.id.relative_video_item));
        txtDuring = ((TextView) view.findViewById(R.id.txt_during));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        txtFlagForward = ((TextView) view.findViewById(R.id.txt_flag_forward));
        viewPlay = ((ImageView) view.findViewById(R.id.view_play));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        praiseAnim = ((IconFontTextView) view.findViewById(R.id.praise_anim));
        btnLike = ((IconFontTextView) view.findViewById(R.id.btn_like));
        // Listeners are attached only to views the layout actually has. The speaker switch calls
        // btnSwitchSpeaker, and the like button calls clickLike.
        if (switchHeadPhone!= null) {
            // The clicked view passed to onClick is ignored; the handler always acts on this
            // holder.
            switchHeadPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnSwitchSpeaker();
                }
            });
        }
        if (btnLike!= null) {
            btnLike.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickLike();
                }
            });
        }
        // The Vibrator comes from the row's context, which is also passed to every bean below.
        vibrator = ((Vibrator) view.getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE));
        // The three reads return the same application instance, so app ends with one value.
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        // context, vibrator and every helper below all share the one context taken from the row
        // view.
        context = view.getContext();
        // Each helper is fetched with the row context and this holder as arguments; what
        // getInstance_ does with the holder is decided inside each helper class.
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
        imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        networkUtils = NetworkUtils_.getInstance_(view.getContext(), this);
        fileUtils = FileUtils_.getInstance_(view.getContext(), this);
        videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(view.getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        animUtils = AnimUtils_.getInstance_(view.getContext(), this);
        localMesssageUtils = LocalMessageUtils_.getInstance_(view.getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(view.getContext(), this);
        messageSendActions = MessageSendActions_.getInstance_(view.getContext(), this);
        groupActions = GroupActions_.getInstance_(view.getContext(), this);
        toastUtils = ToastUtils_.getInstance_(view.getContext(), this);
        eventSender = EventSender_.getInstance_(view.getContext(), this);
        // netUtils and networkUtils are both filled from NetworkUtils_.
        netUtils = NetworkUtils_.getInstance_(view.getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(view.getContext(), this);
    }

    /**
     * Asynchronous: the base method runs later on the main thread, so callers cannot rely on its
     * effects when the call returns.
     */
    public void showHideShareIcon(final boolean show) {
        // The post's return value is ignored, so if the main looper has quit and refuses the
        // runnable, the call is dropped without notice.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call runs the base body instead of this override, so the
                // work is not queued again and again.
                GroupChatVideoViewHolder_.super.showHideShareIcon(show);
            }
        });
    }

    /**
     * scaleUp and showBorder are captured when the method is called, so a later call with other
     * flags queues a second runnable rather than replacing this one.
     */
    public void scaleVideo(final boolean scaleUp, final boolean showBorder) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.scaleVideo(scaleUp, showBorder);
            }
        });
    }

    /**
     * tugTask and data are the values passed at call time, so the queued body uses them even if
     * the holder's fields change before it runs.
     */
    public void downloadSuccessInBind(final TugTask tugTask, final DuduMessage data) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.downloadSuccessInBind(tugTask, data);
            }
        });
    }

    /**
     * All five arguments are captured as given; localVideoPath reaches the base method exactly as
     * passed, with no check here.
     */
    public void downSuccessInPlayAudio(final DuduMessage data, final String localVideoPath, final BaseChatListAdapter chatListAdapter, final ChatListEventListener chatListEventListener, final VideoMessageExtra extra) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.downSuccessInPlayAudio(data, localVideoPath, chatListAdapter, chatListEventListener, extra);
            }
        });
    }

    /**
     * Queued on the same handler as downSuccessInPlayAudio, so whichever of the two is posted
     * first also runs first.
     */
    public void downloadFailInPlayAudio(final DuduMessage data) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.downloadFailInPlayAudio(data);
            }
        });
    }

    /**
     * The four flags are passed through unchanged; calling with start true and then false runs the
     * base method twice, in that order.
     */
    public void setPlayVoiceAnim(final boolean isMine, final boolean start, final boolean isBurned, final boolean doChangeSpeaker) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.setPlayVoiceAnim(isMine, start, isBurned, doChangeSpeaker);
            }
        });
    }

    /**
     * Despite its name, this override adds only the thread hop; any UI work is done in the base
     * method once the runnable runs.
     */
    public void doPlayAudioInUI(final DuduMessage data, final BaseChatListAdapter chatListAdapter, final ChatListEventListener chatListEventListener, final VideoMessageData videoData, final VideoMessageExtra extra) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.doPlayAudioInUI(data, chatListAdapter, chatListEventListener, videoData, extra);
            }
        });
    }

    /**
     * May be called from any thread; the body always runs on the main thread.
     */
    public void setMessageExtraResp(final DuduMessage message_) {
        // As with the other posted methods, the message is captured by reference, so changes made
        // to it before the runnable runs are visible to the base method.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatVideoViewHolder_.super.setMessageExtraResp(message_);
            }
        });
    }

    public void setMessageVideoFile(final DuduMessage message_, final String path) {
        // Runs the base method on a BackgroundExecutor thread with no delay. Any Throwable goes to
        // the default uncaught-exception handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The base body runs on a worker thread here, not the main thread, so it must
                    // not be treated as a UI-thread method.
                    GroupChatVideoViewHolder_.super.setMessageVideoFile(message_, path);
                } catch (Throwable e) {
                    // The exception is reported with the worker thread as its source, so a failure
                    // surfaces as an uncaught error rather than being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The contact lookup runs off the main thread; userId and name reach the base method
     * unchanged.
     */
    public void viewContact(final String userId, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Same pattern as setMessageVideoFile: no delay, and failures go to the
                    // default uncaught-exception handler.
                    GroupChatVideoViewHolder_.super.viewContact(userId, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Persisting runs off the main thread, so changeMessageExtra returns before the store is
     * written.
     */
    public void updateDuduMessage(final DuduMessage dMessage) {
        // The message object is shared with the caller, so edits made after this call may or may
        // not be seen by the base method, depending on when the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupChatVideoViewHolder_.super.updateDuduMessage(dMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns at once; the vibration starts about 500 ms later, on a worker thread, using the
     * vibrator obtained in init_.
     */
    public void doVibrate() {
        // The 500 ms delay mirrors @Background(delay = 500) on the base method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, "") {

            @Override
            public void execute() {
                try {
                    // Each call queues its own delayed task, so three quick calls give three
                    // vibrations, each about 500 ms after its own call.
                    GroupChatVideoViewHolder_.super.doVibrate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
