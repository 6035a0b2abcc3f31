/*
 * Wraps GroupChatView so the view builds and wires itself. The constructors first fill its helper
 * fields in init_. onFinishInflate then inflates R.layout.view_group_chat, and onViewChanged binds
 * views and click handlers before calling afterViews. The remaining overrides change the thread or
 * timing of base-class methods. Some are posted to the main looper, either at once or after a
 * fixed delay. The others run through AndroidAnnotations' BackgroundExecutor, where a serial key
 * keeps related tasks in order and any throwable is passed to the default uncaught-exception
 * handler.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.actions.GroupVideoActions_;
import me.torrenor.mobilecg.actions.SceneActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.GroupVideoManager_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupChatView_
    extends GroupChatView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice. The build methods call onFinishInflate explicitly, and the
     * framework calls it again when the view comes from XML; only the first call inflates and
     * binds views.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds the listeners registered while init_ runs, including this view itself. They are
     * notified once inflation has put the child views in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted below runs on the UI thread whichever
     * thread called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GroupChatView_(Context context) {
        super(context);
        // init_ runs right after the superclass constructor, so the helper fields are set before
        // any inflation can call onViewChanged or afterViews.
        init_();
    }

    public GroupChatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GroupChatView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate itself because no LayoutInflater does so for a view built in code;
     * without it the children, the view fields and the click listeners would stay unset.
     */
    public static GroupChatView build(Context context) {
        GroupChatView_ instance = new GroupChatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's children straight into this view, so
            // findViewById on this view can find them in onViewChanged.
            inflate(getContext(), R.layout.view_group_chat, this);
            // Calls onViewChanged on each registered listener, this view among them. View fields
            // and click handlers are therefore bound before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every invocation, including the second one that the alreadyInflated_ guard
        // turns into a no-op, so the superclass sees each call.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one and returns the previous one.
        // The static register call on the next line therefore adds this view to its own notifier,
        // and the previous notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);

        app = MainApp_.getInstance();
        // Each getInstance_ call receives the context and this view, and the result is stored in a
        // field declared by GroupChatView for use in its methods.
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        imService = IMService_.getInstance_(getContext(), this);
        conversationActions = ConversationActions_.getInstance_(getContext(), this);
        groupCacheManager = GroupCacheManager_.getInstance_(getContext(), this);
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        unsentMessageCacheManager = UnsentMessageCacheManager_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(getContext(), this);
        audioHandler = AudioHandler_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        audioMessagePlayUtils = AudioMessagePlayUtils_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        notifyUtils = NotifyUtils_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        sceneActions = SceneActions_.getInstance_(getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        jsonUtils = JsonUtils_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        groupActions = GroupActions_.getInstance_(getContext(), this);
        systemStatus = SystemStatus_.getInstance_(getContext(), this);
        localMessageUtils = LocalMessageUtils_.getInstance_(getContext(), this);
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(getContext(), this);
        utils = UtilsImpl_.getInstance_(getContext(), this);
        groupVideoManager = GroupVideoManager_.getInstance_(getContext(), this);
        groupVideoActions = GroupVideoActions_.getInstance_(getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(getContext(), this);
        networkUtils = NetworkUtils_.getInstance_(getContext(), this);
        // ReflectInterfaceProxy builds an IChatEvent backed by the Context object, so calls on
        // chatEvent are forwarded by reflection to that context; liveActivity on the next line
        // works the same way for ILiveActivity.
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, getContext());
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        // Puts back the notifier that was current before this view, so later views register with
        // their own notifier and not with this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GroupChatView build(Context context, AttributeSet attrs) {
        GroupChatView_ instance = new GroupChatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GroupChatView build(Context context, AttributeSet attrs, int defStyle) {
        GroupChatView_ instance = new GroupChatView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks the id, and a cast throws ClassCastException
        // if the view there has another type. The null checks below only guard the listener setup.
        listDatas = ((PullToRefreshRecyclerView) hasViews.findViewById(R.id.list_datas));
        newTipLayout = hasViews.findViewById(R.id.linear_new_tip);
        tvNewMessage = ((TextView) hasViews.findViewById(R.id.tv_new_message));
        txtIconBack = ((TextView) hasViews.findViewById(R.id.txt_icon_back));
        ivChatLoading = ((ProgressBar) hasViews.findViewById(R.id.iv_chat_loading));
        imgEmpty = ((ImageView) hasViews.findViewById(R.id.img_empty));
        layoutTitle = hasViews.findViewById(R.id.layout_title);
        groupVideoRequestView = ((GroupVideoRequestView) hasViews.findViewById(R.id.rl_group_video_request));
        btnIconExit = ((IconFontTextView) hasViews.findViewById(R.id.txt_icon_exit));
        btnIconSwitch = ((IconFontTextView) hasViews.findViewById(R.id.txt_icon_switch));
        rlGroupVideoTips = ((RelativeLayout) hasViews.findViewById(R.id.rl_group_video_tips));
        txtGroupVideoInfo = ((TextView) hasViews.findViewById(R.id.txt_group_video_info));
        frameTitle = ((FrameLayout) hasViews.findViewById(R.id.frame_title));
        layoutTitleVideo = hasViews.findViewById(R.id.layout_title_video);
        txtAnalytics = ((TextView) hasViews.findViewById(R.id.txt_analytics));
        txtPlaceHolder = ((TextView) hasViews.findViewById(R.id.txt_place_holder));
        titleSplit = hasViews.findViewById(R.id.title_split);
        rlGroupTitle = ((RelativeLayout) hasViews.findViewById(R.id.rl_title));
        txtTitleGroupVideo = ((TextView) hasViews.findViewById(R.id.txt_title_group_video));
        btnIconGroupCall = ((IconFontTextView) hasViews.findViewById(R.id.txt_icon_group_video));
        btnIconHangup = ((IconFontTextView) hasViews.findViewById(R.id.txt_icon_hangup));
        txtTitleGroup = ((TextView) hasViews.findViewById(R.id.txt_title_group));
        {
            // Looks up linear_new_tip again, the same view stored in newTipLayout, and attaches
            // the click handler only if the view exists.
            View view = hasViews.findViewById(R.id.linear_new_tip);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        GroupChatView_.this.newMessageTipClick();
                    }

                }
                );
            }
        }
        // txtIconBack gets a listener here and again just below through a fresh lookup of the same
        // id. A View keeps only one OnClickListener, so the second replaces the first, and both
        // call titleBackClick.
        if (txtIconBack!= null) {
            txtIconBack.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.titleBackClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.txt_icon_back);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        GroupChatView_.this.titleBackClick();
                    }

                }
                );
            }
        }
        if (tvNewMessage!= null) {
            tvNewMessage.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.newMessageTipsClicked();
                }

            }
            );
        }
        {
            // rl_watch_group_video is kept in no field; it is looked up only so a click on it can
            // start joinVideoGroup.
            View view = hasViews.findViewById(R.id.rl_watch_group_video);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        GroupChatView_.this.joinVideoGroup();
                    }

                }
                );
            }
        }
        if (txtTitleGroup!= null) {
            txtTitleGroup.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.enterGroupSetting();
                }

            }
            );
        }
        {
            // txt_icon_exit is the view stored in btnIconExit; its clicks go to
            // exitWatchGroupVideoClick.
            View view = hasViews.findViewById(R.id.txt_icon_exit);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        GroupChatView_.this.exitWatchGroupVideoClick();
                    }

                }
                );
            }
        }
        if (btnIconHangup!= null) {
            btnIconHangup.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.groupVideoHangupClick();
                }

            }
            );
        }
        if (btnIconSwitch!= null) {
            btnIconSwitch.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.groupVideoCameraSwitchClick();
                }

            }
            );
        }
        // The group-video title button sends its clicks to groupTitleRightClick, not to a method
        // named after the button.
        if (btnIconGroupCall!= null) {
            btnIconGroupCall.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    GroupChatView_.this.groupTitleRightClick();
                }

            }
            );
        }
        // Runs last, so afterViews can rely on every view field and click handler being set.
        afterViews();
    }

    @Override
    public void delayToCheckEmptyTips() {
        // postDelayed returns at once and runs the base method on the main thread 200 ms later,
        // even if the caller is already on that thread.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.delayToCheckEmptyTips();
            }

        }
        , 200L);
    }

    @Override
    public void batchSendMessageResponse(final DuduMessage sendMessage, final String msg, final String msgId, final Runnable _runnable) {
        // The arguments are final so the runnable can capture them. The base method runs on a
        // later main-thread turn, never during this call, so state it changes is not visible when
        // this method returns.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.batchSendMessageResponse(sendMessage, msg, msgId, _runnable);
            }

        }
        );
    }

    @Override
    public void showRecorderView(final int tab) {
        // Waits 100 ms before the base method runs; the tab value is captured as it was at call
        // time.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.showRecorderView(tab);
            }

        }
        , 100L);
    }

    @Override
    public void refresh() {
        // post queues the call behind any work already waiting on the main looper, including the
        // case where refresh is called from the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.refresh();
            }

        }
        );
    }

    @Override
    public void showChatDatas(final boolean startupRefresh, final DuduMessage[] messages) {
        // Lets a background loader hand its DuduMessage array straight to this method; the base
        // method then works with the list views on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.showChatDatas(startupRefresh, messages);
            }

        }
        );
    }

    @Override
    public void processCreateSceneResult(final VideoSceneInfo sceneInfo) {
        // Moves the scene-creation result onto the main thread, so a result made on a background
        // thread reaches the base method on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.processCreateSceneResult(sceneInfo);
            }

        }
        );
    }

    @Override
    public void delayToExitChat(final boolean stopCamera, final boolean active) {
        // Waits 300 ms before running the base exit method; both flags are captured when the call
        // is made.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.delayToExitChat(stopCamera, active);
            }

        }
        , 300L);
    }

    @Override
    public void refreshDataSet() {
        // A 10 ms delay is enough to move the refresh out of the current call stack and into a
        // later main-thread message.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.refreshDataSet();
            }

        }
        , 10L);
    }

    @Override
    public void updateSceneView() {
        // Posted without delay, so views are updated on the UI thread after the current message
        // finishes.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.updateSceneView();
            }

        }
        );
    }

    @Override
    public void playSendEditorAnimation() {
        // Starts the base animation 50 ms after the call on the main thread.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.playSendEditorAnimation();
            }

        }
        , 50L);
    }

    @Override
    public void delayStopVideoAudio() {
        // Posted with no delay, so the base method runs on the next free main-thread turn.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.delayStopVideoAudio();
            }

        }
        );
    }

    @Override
    public void getGroupVideoInfoResp(final DuduGroup group, final GroupVideoResult result, final int type) {
        // Carries the group, result and type onto the main thread unchanged for the base method.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.getGroupVideoInfoResp(group, result, type);
            }

        }
        );
    }

    @Override
    public void processStopSceneResult(final boolean ok, final boolean abnormal) {
        // Carries both result flags to the base method on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.processStopSceneResult(ok, abnormal);
            }

        }
        );
    }

    @Override
    public void notifyVideoChanged() {
        // Posted at once, so video-change handling in the base method runs on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.notifyVideoChanged();
            }

        }
        );
    }

    @Override
    public void showAnalyticsInfo() {
        // Posted at once, so the base method updates the analytics info on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.showAnalyticsInfo();
            }

        }
        );
    }

    @Override
    public void showGroupVideoFinishTips() {
        // Posted at once, so the base method runs on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                GroupChatView_.super.showGroupVideoFinishTips();
            }

        }
        );
    }

    @Override
    public void delayChangePlaceHolder() {
        // The longest main-thread delay in this class: the base method runs 500 ms after the call.
        handler_.postDelayed(new Runnable() {


            public void run() {
                GroupChatView_.super.delayChangePlaceHolder();
            }

        }
        , 500L);
    }

    @Override
    public void stopAllPlayingVideo(final boolean pauseAll) {
        // The serial key short_video is shared with restartAllVideoPlaying. BackgroundExecutor
        // runs tasks with the same key one at a time in submission order, so a stop and a later
        // restart never overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "short_video") {


            public void execute() {
                try {
                    GroupChatView_.super.stopAllPlayingVideo(pauseAll);
                } catch (Throwable e) {
                    // A throwable from the base method goes to the default uncaught-exception
                    // handler, so it is reported as an uncaught error on this thread and not lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanUnreadAndRefreshConversation(final String conversationId) {
        // An empty id and an empty serial key leave the task uncancellable by id and unordered
        // against other tasks, so it may run at the same time as them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.cleanUnreadAndRefreshConversation(conversationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void asyncSaveUnsentMessage(final String conversationId, final String message) {
        // Shares the unsent_msg serial key with showUnsentMsg, so a save queued before a show
        // finishes before that show starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "unsent_msg") {


            public void execute() {
                try {
                    GroupChatView_.super.asyncSaveUnsentMessage(conversationId, message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void restartAllVideoPlaying() {
        // Queued behind any stopAllPlayingVideo task already waiting on the short_video key, and
        // runs on a pool thread, not the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "short_video") {


            public void execute() {
                try {
                    GroupChatView_.super.restartAllVideoPlaying();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showUnsentMsg() {
        // Runs on a pool thread in order with asyncSaveUnsentMessage through the shared unsent_msg
        // key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "unsent_msg") {


            public void execute() {
                try {
                    GroupChatView_.super.showUnsentMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadData(final String conversationId, final boolean isRefresh, final long messageid, final int showCount) {
        // Its own serial key, load_chat_data, makes successive loads run one after another in call
        // order. A refresh and a page load can therefore never run at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "load_chat_data") {


            public void execute() {
                try {
                    GroupChatView_.super.loadData(conversationId, isRefresh, messageid, showCount);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanDestroyMsg() {
        // Empty id and serial key: the base method runs on a pool thread with no ordering against
        // other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.cleanDestroyMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void uploadImage(final String[] filenames) {
        // The filename array is captured as given; no serial key is set, so several uploads may
        // run in parallel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.uploadImage(filenames);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopSceneOnBackground(final DuduGroup group, final GroupVideoResult result, final boolean abnormal) {
        // Runs on a pool thread without a serial key, so it is not ordered against
        // createSceneOnBackground; callers that need ordering must wait for one to finish before
        // starting the other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.stopSceneOnBackground(group, result, abnormal);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void createSceneOnBackground(final DuduGroup group, final GroupVideoResult result) {
        // Runs on a pool thread. processCreateSceneResult above is the main-thread path by which a
        // creation result can reach the views.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.createSceneOnBackground(group, result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showCallAnalyticsTimer() {
        // The 1000 ms argument delays the start by one second, and the bg_serial_analytics_call
        // key keeps these timer tasks from running at the same time as each other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "bg_serial_analytics_call") {


            public void execute() {
                try {
                    GroupChatView_.super.showCallAnalyticsTimer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendMyVideoInfoPeriod() {
        // The id id_send_costume lets BackgroundExecutor.cancelAll remove a pending run. The start
        // is delayed 3000 ms, and with no serial key these tasks are not queued behind one
        // another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("id_send_costume", 3000, "") {


            public void execute() {
                try {
                    GroupChatView_.super.sendMyVideoInfoPeriod();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void handlePraiseMessage(final DuduMessage duduMessage) {
        // Runs on a pool thread with no serial key; the message object is passed as given.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GroupChatView_.super.handlePraiseMessage(duduMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
