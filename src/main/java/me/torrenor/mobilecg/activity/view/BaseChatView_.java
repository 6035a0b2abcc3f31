/*
 * Subclass of BaseChatView that fills its helper fields, binds its child views and click handlers,
 * and sends selected parent methods to the main thread or to a background executor. The
 * constructors call init_, which registers this view on a private notifier while it is current.
 * The first onFinishInflate fires that notifier, and onViewChanged then looks up the list, loading
 * indicator, back button and new-message tip and wires their clicks to parent methods. Some
 * view-updating overrides post to the main-thread handler_ at once, and others after a fixed
 * delay. Loading, caching and video overrides run on BackgroundExecutor, where tasks that share a
 * serial name run one at a time.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.SceneActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.BackgroundExecutor.Task;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BaseChatView_<ADAPTER extends BaseChatListAdapter, CHAT_ENTITY extends BaseContact>
        extends BaseChatView<ADAPTER, CHAT_ENTITY>
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards the notifier so views are looked up and listeners attached only on the first
     * onFinishInflate, even though build also calls it before the framework might.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler shared by every posted and delayed override below; runnables run on the
     * UI thread in the order of their due times.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public BaseChatView_(Context context) {
        super(context);
        init_();
    }

    public BaseChatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseChatView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Constructs the view and immediately runs onFinishInflate, so the returned instance already
     * has its child views and click listeners set.
     */
    public static <ADAPTER extends BaseChatListAdapter, CHAT_ENTITY extends BaseContact> BaseChatView<ADAPTER, CHAT_ENTITY> build(Context context) {
        BaseChatView_ instance = new BaseChatView_<ADAPTER, CHAT_ENTITY>(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called after the binding step, so the parent's onFinishInflate can rely on the view
        // fields set in onViewChanged.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the current one so the registration below goes to it;
        // the previous notifier is restored once all fields are set, so later views register
        // elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // Each helper field comes from its getInstance_ factory, given this view's context and
        // this view.
        audioMessagePlayUtils = AudioMessagePlayUtils_.getInstance_(getContext(), this);
        audioHandler = AudioHandler_.getInstance_(getContext(), this);
        unsentMessageCacheManager = UnsentMessageCacheManager_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        imService = IMService_.getInstance_(getContext(), this);
        videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(getContext(), this);
        notifyUtils = NotifyUtils_.getInstance_(getContext(), this);
        conversationActions = ConversationActions_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        sceneActions = SceneActions_.getInstance_(getContext(), this);
        groupCacheManager = GroupCacheManager_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        // Both fields are reflective proxies that forward interface calls to the hosting context
        // object, one for ILiveActivity and one for IChatEvent.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static <ADAPTER extends BaseChatListAdapter, CHAT_ENTITY extends BaseContact> BaseChatView<ADAPTER, CHAT_ENTITY> build(Context context, AttributeSet attrs) {
        BaseChatView_ instance = new BaseChatView_<ADAPTER, CHAT_ENTITY>(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static <ADAPTER extends BaseChatListAdapter, CHAT_ENTITY extends BaseContact> BaseChatView<ADAPTER, CHAT_ENTITY> build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseChatView_ instance = new BaseChatView_<ADAPTER, CHAT_ENTITY>(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, so each field may stay null and
        // listeners are attached only where the view exists.
        txtIconBack = ((TextView) hasViews.findViewById(R.id.txt_icon_back));
        tvNewMessage = ((TextView) hasViews.findViewById(R.id.tv_new_message));
        listDatas = ((PullToRefreshRecyclerView) hasViews.findViewById(R.id.list_datas));
        ivChatLoading = ((ProgressBar) hasViews.findViewById(R.id.iv_chat_loading));
        // Kept as a plain View, since only a click listener is attached to it.
        newTipLayout = hasViews.findViewById(R.id.linear_new_tip);
        if ((tvNewMessage != null)) {
            tvNewMessage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The text view and the tip layout call different parent methods,
                    // newMessageTipsClicked and newMessageTipClick.
                    BaseChatView_.this.newMessageTipsClicked();
                }

            });
        }
        if ((txtIconBack != null)) {
            txtIconBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatView_.this.titleBackClick();
                }

            });
        }
        if ((newTipLayout != null)) {
            newTipLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatView_.this.newMessageTipClick();
                }

            });
        }
    }

    @Override
    public void showChatDatas(final boolean more, final DuduMessage[] dudus) {
        // The dudus array is captured by reference, so any change made to it after this call but
        // before the runnable runs is what the parent method sees.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.showChatDatas(more, dudus);
            }

        }
        );
    }

    @Override
    public void batchSendMessageResponse(final DuduMessage duduMessage, final String type, final String attr, final Runnable task) {
        // The task runnable is passed through untouched; whether and when it runs is decided by
        // the parent method on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.batchSendMessageResponse(duduMessage, type, attr, task);
            }

        }
        );
    }

    @Override
    public void playSendEditorAnimation() {
        // Runs the parent's animation on the main thread about 50 ms after the call; the other
        // delays in this class are 10 ms for refreshDataSet, 100 for showRecorderView, 200 for
        // delayToCheckEmptyTips and 300 for delayToExitChat.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.playSendEditorAnimation();
            }

        }
                , 50);
    }

    @Override
    public void processCreateSceneResult(final VideoSceneInfo videoSceneInfo) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.processCreateSceneResult(videoSceneInfo);
            }

        }
        );
    }

    @Override
    public void delayToCheckEmptyTips() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.delayToCheckEmptyTips();
            }

        }
                , 200);
    }

    @Override
    public void delayToExitChat(final boolean groupdissolved, final boolean groupchatMember) {
        // No earlier callback is removed, so calling this twice within 300 ms schedules two
        // separate exit runs.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.delayToExitChat(groupdissolved, groupchatMember);
            }

        }
                , 300);
    }

    @Override
    public void showRecorderView(final int prefer) {
        // The prefer value is captured at call time and passed unchanged to the parent about 100
        // ms later.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.showRecorderView(prefer);
            }

        }
                , 100);
    }

    @Override
    public void refreshDataSet() {
        // Each call schedules its own run, so two calls 5 ms apart cause two refreshes about 10 ms
        // after each call.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.refreshDataSet();
            }

        }
                , 10);
    }

    @Override
    public void refresh() {
        // refresh and updateSceneView are posted with no delay, so they run on the next looper
        // pass in call order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.refresh();
            }

        }
        );
    }

    @Override
    public void updateSceneView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatView_.super.updateSceneView();
            }

        }
        );
    }

    @Override
    public void loadData(final String maxMessageId, final boolean currentVisibleRangeLogs, final long currentMsgId, final int currentPosition) {
        // The serial load_chat_data makes loads run one at a time in call order: a second call
        // made while the first is still reading waits until the first returns.
        BackgroundExecutor.execute(new Task("", 0, "load_chat_data") {


            public void execute() {
                try {
                    BaseChatView_.super.loadData(maxMessageId, currentVisibleRangeLogs, currentMsgId, currentPosition);
                } catch (Throwable e) {
                    // A throwable from the parent is handed to the process-wide default handler,
                    // so it is reported like an uncaught crash and does not end silently with the
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void restartAllVideoPlaying() {
        // Shares the serial short_video with stopAllPlayingVideo, so a restart and a stop never
        // overlap; a stop called before a restart finishes before the restart begins.
        BackgroundExecutor.execute(new Task("", 0, "short_video") {


            public void execute() {
                try {
                    BaseChatView_.super.restartAllVideoPlaying();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanUnreadAndRefreshConversation(final String chatGuid) {
        // An empty serial adds no ordering, so this may run alongside other tasks with an empty
        // serial, such as cleanDestroyMsg and uploadImage.
        BackgroundExecutor.execute(new Task("", 0, "") {


            public void execute() {
                try {
                    BaseChatView_.super.cleanUnreadAndRefreshConversation(chatGuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showUnsentMsg() {
        // Shares the serial unsent_msg with asyncSaveUnsentMessage, so a save requested before
        // this call completes before the unsent message is shown.
        BackgroundExecutor.execute(new Task("", 0, "unsent_msg") {


            public void execute() {
                try {
                    BaseChatView_.super.showUnsentMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanDestroyMsg() {
        BackgroundExecutor.execute(new Task("", 0, "") {


            public void execute() {
                try {
                    BaseChatView_.super.cleanDestroyMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void asyncSaveUnsentMessage(final String guid, final String input) {
        // Both the chat guid and the input text are captured at call time, so later edits to the
        // input do not change what this task saves.
        BackgroundExecutor.execute(new Task("", 0, "unsent_msg") {


            public void execute() {
                try {
                    BaseChatView_.super.asyncSaveUnsentMessage(guid, input);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopAllPlayingVideo(final boolean stopAutoPlayId) {
        // Runs on the short_video serial in order with restartAllVideoPlaying; stopAutoPlayId is
        // passed through to the parent unchanged.
        BackgroundExecutor.execute(new Task("", 0, "short_video") {


            public void execute() {
                try {
                    BaseChatView_.super.stopAllPlayingVideo(stopAutoPlayId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void uploadImage(final String[] paths) {
        // The paths array is captured by reference and handed to the parent on a worker thread
        // with no ordering against other empty-serial tasks.
        BackgroundExecutor.execute(new Task("", 0, "") {


            public void execute() {
                try {
                    BaseChatView_.super.uploadImage(paths);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
