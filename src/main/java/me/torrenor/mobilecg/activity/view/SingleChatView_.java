/*
 * Extends SingleChatView to wire up the single-chat screen and to control which thread each listed
 * method runs on. Every constructor calls init_, which fills the collaborator fields and registers
 * this view with its own notifier. Inflation then calls onViewChanged, which binds views and click
 * listeners and finally calls afterViews. The overridden methods hand the superclass's work either
 * to the main thread through handler_, sometimes after a delay, or to BackgroundExecutor. They
 * always return at once, before that work has run.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.SceneActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceStatusHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SingleChatView_ extends SingleChatView
        implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice: onFinishInflate is called explicitly by every build method
     * and is also called by the framework when the view comes from XML, so without this flag the
     * layout's children could be added a second time.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds the listeners registered during init_; notifyViewChanged on it is what triggers
     * onViewChanged, so view binding happens only after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the creating thread, so everything posted through it
     * runs on the UI thread even when the caller is a background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The superclass constructor runs before init_, so code in SingleChatView's constructor still
     * sees the collaborator fields as null.
     */
    public SingleChatView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the view is declared in XML; the framework later calls onFinishInflate, which
     * performs the inflation.
     */
    public SingleChatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Same as the other constructors, with a style attribute passed through to the superclass.
     */
    public SingleChatView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Creates the view in code. onFinishInflate must be called by hand because the framework calls
     * it only for XML inflation; without this call the layout would never be inflated and
     * afterViews would never run.
     */
    public static SingleChatView build(Context context) {
        SingleChatView_ instance = new SingleChatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call sets the flag and inflates; a second call, such as the framework's after
        // build, skips straight to super.onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the view_single_chat children directly under this
            // view.
            inflate(getContext(), R.layout.view_single_chat, this);
            // Dispatches to onViewChanged on this instance, because init_ registered it with this
            // notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats, so superclass finish logic is not skipped when
        // inflation is.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the current one so that the registration on the next
        // line targets it. The previous notifier is restored at the end, so construction of an
        // enclosing component keeps its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are set here, after super(...) and before inflation, so they already exist
        // when afterViews runs.
        app = MainApp_.getInstance();
        // Each getInstance_ receives the context plus this view, and fields are filled in the
        // order written; superclass code reading them is safe only after the constructor returns.
        videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        audioMessagePlayUtils = AudioMessagePlayUtils_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        groupCacheManager = GroupCacheManager_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        // configHandler and config are both filled from the same ConfigHandler_.getInstance_
        // factory call, with the same arguments.
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        unsentMessageCacheManager = UnsentMessageCacheManager_.getInstance_(getContext(), this);
        imService = IMService_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        audioHandler = AudioHandler_.getInstance_(getContext(), this);
        sceneActions = SceneActions_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        notifyUtils = NotifyUtils_.getInstance_(getContext(), this);
        conversationActions = ConversationActions_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(getContext(), this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        contactsAction = ContactsActions_.getInstance_(getContext(), this);
        // Wraps the context in a proxy typed as ILiveActivity, so calls made through liveActivity
        // are forwarded to the context's methods of the same signature.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        // Same pattern for chatEvent, giving the view an IChatEvent handle onto its hosting
        // context.
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, getContext());
        // Restoring here means any later view construction registers with its own notifier, not
        // this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SingleChatView build(Context context, AttributeSet attrs) {
        SingleChatView_ instance = new SingleChatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SingleChatView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SingleChatView_ instance = new SingleChatView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null when the layout lacks that id, which is why every listener
        // below is wrapped in a null check.
        tvNewMessage = (TextView) hasViews.findViewById(R.id.tv_new_message);
        txtIconBack = (TextView) hasViews.findViewById(R.id.txt_icon_back);
        ivChatLoading = (ProgressBar) hasViews.findViewById(R.id.iv_chat_loading);
        listDatas = (PullToRefreshRecyclerView) hasViews.findViewById(R.id.list_datas);
        newTipLayout = hasViews.findViewById(R.id.linear_new_tip);
        txtTitle = (TextView) hasViews.findViewById(R.id.txt_title_single);
        iconVideoCall = (IconFontTextView) hasViews.findViewById(R.id.txt_icon_video_call);
        iconAudioCall = (IconFontTextView) hasViews.findViewById(R.id.txt_icon_audio_call);
        rlStrangerContactsTips = (RelativeLayout) hasViews.findViewById(R.id.rl_stranger_contacts_tips);
        txtPlaceHolder = (TextView) hasViews.findViewById(R.id.txt_place_holder);
        rlTitleAvatar = (RelativeLayout) hasViews.findViewById(R.id.relative_title_avatar);
        imgEmpty = (ImageView) hasViews.findViewById(R.id.img_empty);
        // The two stranger buttons are kept only as locals; nothing beyond their click listeners
        // refers to them.
        View view_btn_add_stranger = hasViews.findViewById(R.id.btn_add_stranger);
        View view_btn_block_stranger = hasViews.findViewById(R.id.btn_block_stranger);
        // newTipLayout and tvNewMessage call two different superclass handlers, newMessageTipClick
        // and newMessageTipsClicked.
        if (newTipLayout != null) {
            newTipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.newMessageTipClick();
                }
            });
        }
        if (tvNewMessage != null) {
            tvNewMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.newMessageTipsClicked();
                }
            });
        }
        if (txtIconBack != null) {
            txtIconBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.titleBackClick();
                }
            });
        }
        // The add and block buttons act on the stranger bar found above as rlStrangerContactsTips.
        if (view_btn_add_stranger != null) {
            view_btn_add_stranger.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.btnAddStranger();
                }
            });
        }
        if (view_btn_block_stranger != null) {
            view_btn_block_stranger.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.btnBlockStranger();
                }
            });
        }
        // A tap on the title text calls titleAvatarClick, not a title-specific handler.
        if (txtTitle != null) {
            txtTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.titleAvatarClick();
                }
            });
        }
        // The video and audio call icons each delegate to their own superclass handler.
        if (iconVideoCall != null) {
            iconVideoCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.iconVideoCallClick();
                }
            });
        }
        if (iconAudioCall != null) {
            iconAudioCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleChatView_.this.iconAudioCallClick();
                }
            });
        }
        // Called last, so afterViews can rely on every view field being bound and every listener
        // in place.
        afterViews();
    }

    @Override
    public void delayToCheckEmptyTips() {
        // Defers the superclass check by 200 ms on the main thread; calling again before it fires
        // queues a second run instead of replacing the first.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.delayToCheckEmptyTips();
            }
        }, 200);
    }

    @Override
    public void batchSendMessageResponse(final DuduMessage duduMessage, final String batchId, final String contactId, final Runnable callback) {
        // The arguments are final so the Runnable can capture them; the superclass method runs
        // later on the UI thread, so callback runs no earlier than that.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.batchSendMessageResponse(duduMessage, batchId, contactId, callback);
            }
        });
    }

    @Override
    public void processCreateSceneResult(final VideoSceneInfo videoSceneInfo) {
        // Makes the scene-creation result safe to deliver from any thread, since the superclass
        // body always runs on the main looper.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.processCreateSceneResult(videoSceneInfo);
            }
        });
    }

    @Override
    public void playSendEditorAnimation() {
        // Waits 50 ms before the superclass animation runs on the UI thread.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.playSendEditorAnimation();
            }
        }, 50);
    }

    @Override
    public void showRecorderView(final int equPosition) {
        // The position is captured and applied 100 ms later, so a value valid now must still be
        // valid then.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.showRecorderView(equPosition);
            }
        }, 100);
    }

    @Override
    public void refresh() {
        // Posted with no delay, yet it still runs after whatever is already queued on the main
        // looper, never inline.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.refresh();
            }
        });
    }

    @Override
    public void refreshDataSet() {
        // The 10 ms delay means several quick calls each trigger their own superclass refresh;
        // they are not merged into one.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.refreshDataSet();
            }
        }, 10);
    }

    @Override
    public void delayToExitChat(final boolean doubleClick, final boolean isChangeUid) {
        // Leaving the chat waits 300 ms; both flags are captured now and passed through unchanged.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.delayToExitChat(doubleClick, isChangeUid);
            }
        }, 300);
    }

    @Override
    public void updateSceneView() {
        // Queued to the UI thread so scene view changes never run on the caller's thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.updateSceneView();
            }
        });
    }

    /**
     * Delivers a batch of messages to the UI thread; the array is captured as a reference, so
     * changes made to it before the post runs are visible to the superclass.
     */
    @Override
    public void showChatDatas(final boolean pending, final DuduMessage[] result) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.showChatDatas(pending, result);
            }
        });
    }

    /**
     * The tag and contact are forwarded as given, in a UI-thread post.
     */
    @Override
    public void getUserInfoResultResp(final String tag, final DuduContact returnContact) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.getUserInfoResultResp(tag, returnContact);
            }
        });
    }

    /**
     * Delivers the success flag of a scene stop to the UI thread.
     */
    @Override
    public void processStopSceneResult(final boolean succ) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.processStopSceneResult(succ);
            }
        });
    }

    /**
     * All four arguments are passed unchanged to the superclass on the main looper.
     */
    @Override
    public void setContactBlackResultResp(final DuduContact contact, final boolean succ, final boolean black, final int messageFlag) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.setContactBlackResultResp(contact, succ, black, messageFlag);
            }
        });
    }

    /**
     * The reason code is forwarded to the superclass on the UI thread without being interpreted
     * here.
     */
    @Override
    public void processAddContactResp(final int reason) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatView_.super.processAddContactResp(reason);
            }
        });
    }

    @Override
    public void stopAllPlayingVideo(final boolean sceneStop) {
        // Runs off the UI thread with no delay. It shares the "short_video" serial with
        // restartAllVideoPlaying, so those two run one at a time in the order they were submitted.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "short_video") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.stopAllPlayingVideo(sceneStop);
                } catch (Throwable e) {
                    // Any throwable is handed to the thread's default uncaught handler, so a
                    // failure on the executor thread is reported rather than silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void cleanDestroyMsg() {
        // The superclass cleanup runs on a background thread; the caller returns before it starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.cleanDestroyMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void cleanUnreadAndRefreshConversation(final String contactId) {
        // The contact id is captured and the work runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.cleanUnreadAndRefreshConversation(contactId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void restartAllVideoPlaying() {
        // Because it is serialized with stopAllPlayingVideo, a restart submitted after a stop
        // begins only once that stop has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "short_video") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.restartAllVideoPlaying();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void uploadImage(final String[] localPaths) {
        // Uploading runs in the background; the paths array is captured by reference, not copied
        // here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.uploadImage(localPaths);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadData(final String tag, final boolean pullToRefresh, final long messageId, final int completedAction) {
        // Every load shares the "load_chat_data" serial, so a pull-to-refresh queued after an
        // initial load runs only when that load has finished, and results arrive in submission
        // order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "load_chat_data") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.loadData(tag, pullToRefresh, messageId, completedAction);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void asyncSaveUnsentMessage(final String contactId, final String unsentContent) {
        // Shares the "unsent_msg" serial with showUnsentMsg, so a show queued after a save starts
        // only once that save has completed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "unsent_msg") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.asyncSaveUnsentMessage(contactId, unsentContent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showUnsentMsg() {
        // Runs behind any queued draft save on the same serial before the superclass reads the
        // unsent content.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "unsent_msg") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.showUnsentMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveLocalShareMessage(final DuduMessage message) {
        // The message is captured and saved by the superclass off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.saveLocalShareMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void stopSceneOnBackground() {
        // Stopping the scene runs in the background, while its result is delivered to the UI
        // thread through processStopSceneResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.stopSceneOnBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void createSceneOnBackground() {
        // Creation runs off the UI thread, and processCreateSceneResult posts its outcome back to
        // the main looper.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatView_.super.createSceneOnBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
