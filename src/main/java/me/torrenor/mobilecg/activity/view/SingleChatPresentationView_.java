/*
 * Wires a chat presentation view to its layout, its injected helpers and its thread rules on top
 * of SingleChatPresentationView. Each constructor runs init_, which fills the helper fields while
 * this view's own notifier is current. onFinishInflate inflates the layout once and fires that
 * notifier, which calls onViewChanged to bind child views and click handlers before the superclass
 * finishes. Overridden methods then reroute the parent's work: UI updates are posted to the main
 * thread, and loading and sending run on BackgroundExecutor threads.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SceneActions_;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler_;
import me.torrenor.mobilecg.handler.GroupVideoManager_;
import me.torrenor.mobilecg.handler.PaintHandler_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.views.CustomViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SingleChatPresentationView_
        extends SingleChatPresentationView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass when onFinishInflate is reached both from a build method
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds the listeners registered during init_ so that onFinishInflate can notify them once the
     * layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(Looper.getMainLooper());

    public SingleChatPresentationView_(Context context) {
        super(context);
        init_();
    }

    public SingleChatPresentationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SingleChatPresentationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view made in code, not from XML, is never inflated
     * by the framework.
     */
    public static SingleChatPresentationView build(Context context) {
        SingleChatPresentationView_ instance = new SingleChatPresentationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view itself.
            inflate(getContext(), R.layout.view_chat_presentation, this);
            // Runs onViewChanged with this view as the HasViews source, so the view fields are set
            // before super.onFinishInflate uses them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current for the lifetime of this method. Listeners
        // registered meanwhile go to it, and the previous notifier is restored at the end so other
        // views keep theirs.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        eventSender = EventSender_.getInstance_(getContext(), this);
        utils = UtilsImpl_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        groupVideoManager = GroupVideoManager_.getInstance_(getContext(), this);
        unsentMessageCacheManager = UnsentMessageCacheManager_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        paintHandler = PaintHandler_.getInstance_(getContext(), this);
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(getContext(), this);
        sceneActions = SceneActions_.getInstance_(getContext(), this);
        systemStatus = SystemStatus_.getInstance_(getContext(), this);
        messageHandler = MessageHandler_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        chatPresentationPreview = ChatPresentationPreview_.getInstance_(getContext(), this);
        // Builds an ILiveActivity proxy over the context, which forwards calls to matching methods
        // of the context by reflection.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as the one-argument build, carrying XML attributes to the constructor.
     */
    public static SingleChatPresentationView build(Context context, AttributeSet attrs) {
        SingleChatPresentationView_ instance = new SingleChatPresentationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same again, with a default style attribute added.
     */
    public static SingleChatPresentationView build(Context context, AttributeSet attrs, int defStyle) {
        SingleChatPresentationView_ instance = new SingleChatPresentationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null. The checks below skip wiring that
        // button rather than failing.
        btnAddMore = ((TextView) hasViews.findViewById(R.id.btn_add_more));
        txtPageInfo = ((TextView) hasViews.findViewById(R.id.txt_page_info));
        btnPaintBack = ((TextView) hasViews.findViewById(R.id.btn_paint_back));
        txtWatcherCount = ((TextView) hasViews.findViewById(R.id.txt_watcher_count));
        linearCounts = ((LinearLayout) hasViews.findViewById(R.id.linear_counts));
        btnMoreItem = ((TextView) hasViews.findViewById(R.id.btn_more_items));
        btnPaintClose = ((TextView) hasViews.findViewById(R.id.btn_paint_close));
        groupVideoRequestView = ((GroupVideoRequestView) hasViews.findViewById(R.id.view_group_video_request));
        videoContainer = ((ViewGroup) hasViews.findViewById(R.id.id_presentation_video_container));
        btnPenRevoke = ((TextView) hasViews.findViewById(R.id.btn_pen_revoke));
        btnPenColor = ((TextView) hasViews.findViewById(R.id.btn_pen_color));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.root_layout));
        viewPager = ((CustomViewPager) hasViews.findViewById(R.id.pager_img));
        btnShowKeyBoard = ((TextView) hasViews.findViewById(R.id.btn_show_keyboard));

        // Each listener only forwards to the matching superclass method, so click behaviour lives
        // there.
        if (btnPenColor != null) {
            btnPenColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPenColorClick();
                }
            });
        }
        if (btnPenRevoke != null) {
            btnPenRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPenRevokeClick();
                }
            });
        }
        if (btnPaintBack != null) {
            btnPaintBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPaintBackClick();
                }
            });
        }
        if (btnShowKeyBoard != null) {
            btnShowKeyBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showKeyBoard();
                }
            });
        }
        if (btnAddMore != null) {
            btnAddMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnAddMoreClick();
                }
            });
        }
        if (btnMoreItem != null) {
            btnMoreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnMoreItemsClick();
                }
            });
        }
        if (btnPaintClose != null) {
            btnPaintClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPaintCloseClick();
                }
            });
        }
    }

    /**
     * Posting rather than calling means the parent's update always runs later on the UI thread.
     * This holds even when the caller is already on that thread, so callers can't rely on the page
     * text having changed on return.
     */
    @Override
    public void setPageIndexInfo() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatPresentationView_.super.setPageIndexInfo();
            }
        });
    }

    /**
     * The resource is captured as final and shown on the UI thread after the post runs, not during
     * this call.
     */
    @Override
    public void showImage(final SlideSceneResource slideSceneResource) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatPresentationView_.super.showImage(slideSceneResource);
            }
        });
    }

    /**
     * Defers the watcher count refresh to the UI thread, so it can be triggered from a background
     * thread.
     */
    @Override
    public void updateGroupWatcherCounts() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SingleChatPresentationView_.super.updateGroupWatcherCounts();
            }
        });
    }

    /**
     * The serial name queues these tasks one after another, so messages are added in the order the
     * calls were made.
     */
    @Override
    public void asyncAddOneDanmakuMsg(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "asyncAddOneDanmakuMsg") {
            @Override
            public void execute() {
                try {
                    SingleChatPresentationView_.super.asyncAddOneDanmakuMsg(message);
                } catch (Throwable e) {
                    // Errors are passed to the thread's default uncaught handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * An empty id and serial with no delay let page loads run in parallel, with no order between
     * them.
     */
    @Override
    public void loadOtherPagerInBackground(final int page) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatPresentationView_.super.loadOtherPagerInBackground(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's image load off the UI thread. Like page loads, it has no serial, so it can
     * overlap other tasks.
     */
    @Override
    public void loadImage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SingleChatPresentationView_.super.loadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendSlideInfoPeriod() {
        // Starts the parent's send 2000 ms after the call. The task id lets BackgroundExecutor
        // cancel pending or running tasks of this kind by that name.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("send_slide_info_period", 2000, "") {
            @Override
            public void execute() {
                try {
                    SingleChatPresentationView_.super.sendSlideInfoPeriod();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
