/*
 * Constructs a GroupChatPresentationView, injects its collaborators, binds its views, wires its
 * buttons and moves several methods onto the right thread. Each constructor runs init_, and each
 * build() factory then calls onFinishInflate, which inflates view_chat_presentation once and
 * triggers onViewChanged. That method binds fourteen views and attaches click listeners to seven
 * buttons, each forwarding to a method of the base view. Page info, watcher counts and image
 * display are posted to the main looper, while danmaku messages, image loading, other pages and
 * the periodic slide info run on BackgroundExecutor, all reaching the base bodies through super.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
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
import me.torrenor.mobilecg.handler.DBHandler_;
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

public class GroupChatPresentationView_ extends GroupChatPresentationView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so the layout is added only once, even when build() and the framework
     * both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so the posted UI methods below run on the UI thread whichever
     * thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GroupChatPresentationView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the view is declared in a layout; the attributes reach the base constructor before
     * injection starts.
     */
    public GroupChatPresentationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GroupChatPresentationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views built in code are not inflated automatically, so each factory calls onFinishInflate
     * before returning the instance.
     */
    public static GroupChatPresentationView build(Context context) {
        GroupChatPresentationView_ instance = new GroupChatPresentationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GroupChatPresentationView build(Context context, AttributeSet attrs) {
        GroupChatPresentationView_ instance = new GroupChatPresentationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GroupChatPresentationView build(Context context, AttributeSet attrs, int defStyle) {
        GroupChatPresentationView_ instance = new GroupChatPresentationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view; the notifier call after it is what binds
            // the views and wires the listeners.
            inflate(getContext(), R.layout.view_chat_presentation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier while beans are injected, so any listener registered
        // during injection is tied to this view; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application object comes from a static accessor rather than from this view's
        // context.
        app= MainApp_.getInstance();
        utils= UtilsImpl_.getInstance_(getContext(), this);
        slideSceneHandler=SlideSceneHandler_.getInstance_(getContext(), this);
        configHandler= ConfigHandler_.getInstance_(getContext(), this);
        unsentMessageCacheManager= UnsentMessageCacheManager_.getInstance_(getContext(), this);
        sceneActions= SceneActions_.getInstance_(getContext(), this);
        groupVideoContactsHandler= GroupVideoContactsHandler_.getInstance_(getContext(), this);
        eventSender= EventSender_.getInstance_(getContext(), this);
        paintHandler= PaintHandler_.getInstance_(getContext(), this);
        faceUtils= FaceUtils_.getInstance_(getContext(), this);
        groupVideoManager= GroupVideoManager_.getInstance_(getContext(), this);
        eventSender= EventSender_.getInstance_(getContext(), this);
        systemStatus= SystemStatus_.getInstance_(getContext(), this);
        dialogHandle= DialogHandle_.getInstance_(getContext(), this);
        messageHandler= MessageHandler_.getInstance_(getContext(), this);
        dbHandler= DBHandler_.getInstance_(getContext(), this);
        // groupVideoPreview receives a PresentationVideoPreview instance.
        groupVideoPreview= PresentationVideoPreview_.getInstance_(getContext(), this);
        // liveActivity is a reflective proxy that forwards ILiveActivity calls to the context.
        liveActivity=ReflectInterfaceProxy.newInstance(ILiveActivity.class,getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the inflated layout, which is why
        // every listener below is attached only to a button that was found.
        groupVideoRequestView = ((GroupVideoRequestView) hasViews.findViewById(R.id.view_group_video_request));
        linearCounts = ((LinearLayout) hasViews.findViewById(R.id.linear_counts));
        btnPaintBack = ((TextView) hasViews.findViewById(R.id.btn_paint_back));
        btnPenColor = ((TextView) hasViews.findViewById(R.id.btn_pen_color));
        viewPager = ((CustomViewPager) hasViews.findViewById(R.id.pager_img));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.root_layout));
        btnMoreItem = ((TextView) hasViews.findViewById(R.id.btn_more_items));
        btnAddMore = ((TextView) hasViews.findViewById(R.id.btn_add_more));
        txtWatcherCount = ((TextView) hasViews.findViewById(R.id.txt_watcher_count));
        btnShowKeyBoard = ((TextView) hasViews.findViewById(R.id.btn_show_keyboard));
        btnPenRevoke = ((TextView) hasViews.findViewById(R.id.btn_pen_revoke));
        videoContainer = ((ViewGroup) hasViews.findViewById(R.id.id_presentation_video_container));
        btnPaintClose = ((TextView) hasViews.findViewById(R.id.btn_paint_close));
        txtPageInfo = ((TextView) hasViews.findViewById(R.id.txt_page_info));
        // Copied into a local before the null check, so the listener is attached to the view found
        // at binding time.
        TextView view_btnShowKeyBoard = btnShowKeyBoard;
        if (view_btnShowKeyBoard!= null) {
            view_btnShowKeyBoard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Click callbacks arrive on the main thread, so this handler and the ones
                    // below run there too.
                    GroupChatPresentationView_.this.showKeyBoard();
                }
            });
        }
        TextView view_btnPenRevoke = btnPenRevoke;
        if (view_btnPenRevoke!= null) {
            // Same pattern: a missing button is skipped silently, and the rest of the wiring still
            // proceeds.
            view_btnPenRevoke.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnPenRevokeClick();
                }
            });
        }
        TextView view_btnPaintClose = btnPaintClose;
        if (view_btnPaintClose!= null) {
            view_btnPaintClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnPaintCloseClick();
                }
            });
        }
        TextView view_btnMoreItem = btnMoreItem;
        if (view_btnMoreItem!= null) {
            view_btnMoreItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnMoreItemsClick();
                }
            });
        }
        TextView view_btnPenColor = btnPenColor;
        if (view_btnPenColor!= null) {
            // Listeners are attached in a fixed order, but each is independent; adding or removing
            // one does not affect the others.
            view_btnPenColor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnPenColorClick();
                }
            });
        }
        TextView view_btnAddMore = btnAddMore;
        if (view_btnAddMore!= null) {
            view_btnAddMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnAddMoreClick();
                }
            });
        }
        TextView view_btnPaintBack = btnPaintBack;
        if (view_btnPaintBack!= null) {
            view_btnPaintBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPresentationView_.this.btnPaintBackClick();
                }
            });
        }
    }

    @Override
    public void setPageIndexInfo() {
        // Posted even when the caller is already on the main thread, so the page text changes only
        // after the current message finishes.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatPresentationView_.super.setPageIndexInfo();
            }
        });
    }

    @Override
    public void updateGroupWatcherCounts() {
        // The count is shown in txtWatcherCount, a view, so the update is moved to the main
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatPresentationView_.super.updateGroupWatcherCounts();
            }
        });
    }

    @Override
    public void showImage(final SlideSceneResource slideSceneResource) {
        // The resource is captured as final so the runnable can pass it on later; it reaches the
        // base method unchanged.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupChatPresentationView_.super.showImage(slideSceneResource);
            }
        });
    }

    @Override
    public void asyncAddOneDanmakuMsg(final DuduMessage message) {
        // The third argument names a serial queue, so the executor runs these tasks one at a time
        // in submission order and messages are added in the order they are passed in here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "asyncAddOneDanmakuMsg") {

            @Override
            public void execute() {
                try {
                    GroupChatPresentationView_.super.asyncAddOneDanmakuMsg(message);
                } catch (Throwable e) {
                    // A failure is handed to the default handler, so it shows up as an uncaught
                    // exception instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadImage() {
        // Zero delay, so the load is queued on the executor at once and the caller returns without
        // waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupChatPresentationView_.super.loadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadOtherPagerInBackground(final int page) {
        // page is captured as final for the task, and the base method receives the same index on a
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GroupChatPresentationView_.super.loadOtherPagerInBackground(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendSlideInfoPeriod() {
        // Tagged with the id send_slide_info_period and started 2000 ms after the call rather than
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("send_slide_info_period", 2000, "") {

            @Override
            public void execute() {
                try {
                    GroupChatPresentationView_.super.sendSlideInfoPeriod();
                } catch (Throwable e) {
                    // As with the other background tasks, a failure in the periodic send surfaces
                    // through the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
