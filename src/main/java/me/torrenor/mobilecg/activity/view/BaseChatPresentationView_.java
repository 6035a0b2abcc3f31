/*
 * Subclass of BaseChatPresentationView that supplies its helper fields, binds its child views and
 * click handlers, and moves selected parent methods onto the right thread. Each constructor calls
 * init_, which fills the helper fields and registers this view as a listener on its own private
 * notifier. The first onFinishInflate fires that notifier, so onViewChanged looks up the child
 * views and wires each button to a parent click method. The static build methods construct an
 * instance and call onFinishInflate themselves, so a view created in code is bound the same way as
 * an inflated one. View-updating overrides post the parent's logic to the main-thread handler_,
 * and loading overrides run it on BackgroundExecutor.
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
import me.torrenor.mobilecg.database.entity.BaseContact;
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
import org.androidannotations.api.BackgroundExecutor.Task;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BaseChatPresentationView_<CHAT_ENTITY extends BaseContact>
        extends BaseChatPresentationView<CHAT_ENTITY>
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the notifier fires only once; build calls
     * onFinishInflate itself, and a later call from the framework would otherwise look up views
     * and attach listeners a second time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listeners registered while init_ has it installed as the current notifier;
     * notifyViewChanged then calls their onViewChanged with this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Tied to the main looper, so posted runnables run on the UI thread in posting order,
     * whichever thread called the wrapper method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public BaseChatPresentationView_(Context context) {
        super(context);
        init_();
    }

    public BaseChatPresentationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseChatPresentationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Runs onFinishInflate right after construction, so the caller gets an instance whose child
     * views are already looked up and whose click listeners are already attached.
     */
    public static <CHAT_ENTITY extends BaseContact> BaseChatPresentationView<CHAT_ENTITY> build(Context context) {
        BaseChatPresentationView_ instance = new BaseChatPresentationView_<CHAT_ENTITY>(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the binding step on every call, so any use of the view fields inside the
        // parent's onFinishInflate finds them already set.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes the private notifier current while init_ runs, so the registration below, and any
        // made while it stays current, land on this view; the earlier notifier is restored at the
        // end so that views built later register elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // Each helper comes from its getInstance_ factory, given this view's context and this
        // view.
        eventSender = EventSender_.getInstance_(getContext(), this);
        utils = UtilsImpl_.getInstance_(getContext(), this);
        paintHandler = PaintHandler_.getInstance_(getContext(), this);
        sceneActions = SceneActions_.getInstance_(getContext(), this);
        groupVideoManager = GroupVideoManager_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        unsentMessageCacheManager = UnsentMessageCacheManager_.getInstance_(getContext(), this);
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(getContext(), this);
        messageHandler = MessageHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        systemStatus = SystemStatus_.getInstance_(getContext(), this);
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        // A reflective proxy that forwards ILiveActivity calls to the hosting context object.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static <CHAT_ENTITY extends BaseContact> BaseChatPresentationView<CHAT_ENTITY> build(Context context, AttributeSet attrs) {
        BaseChatPresentationView_ instance = new BaseChatPresentationView_<CHAT_ENTITY>(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static <CHAT_ENTITY extends BaseContact> BaseChatPresentationView<CHAT_ENTITY> build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseChatPresentationView_ instance = new BaseChatPresentationView_<CHAT_ENTITY>(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no view with that id, so any of these
        // fields may stay null; listeners below are attached only to views that exist.
        btnShowKeyBoard = ((TextView) hasViews.findViewById(R.id.btn_show_keyboard));
        btnPaintBack = ((TextView) hasViews.findViewById(R.id.btn_paint_back));
        txtWatcherCount = ((TextView) hasViews.findViewById(R.id.txt_watcher_count));
        viewPager = ((CustomViewPager) hasViews.findViewById(R.id.pager_img));
        btnPenRevoke = ((TextView) hasViews.findViewById(R.id.btn_pen_revoke));
        btnPenColor = ((TextView) hasViews.findViewById(R.id.btn_pen_color));
        btnMoreItem = ((TextView) hasViews.findViewById(R.id.btn_more_items));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.root_layout));
        txtPageInfo = ((TextView) hasViews.findViewById(R.id.txt_page_info));
        linearCounts = ((LinearLayout) hasViews.findViewById(R.id.linear_counts));
        btnPaintClose = ((TextView) hasViews.findViewById(R.id.btn_paint_close));
        videoContainer = ((ViewGroup) hasViews.findViewById(R.id.id_presentation_video_container));
        groupVideoRequestView = ((GroupVideoRequestView) hasViews.findViewById(R.id.view_group_video_request));
        btnAddMore = ((TextView) hasViews.findViewById(R.id.btn_add_more));
        if ((btnPenColor != null)) {
            btnPenColor.setOnClickListener(new View.OnClickListener() {


                // Routes the click to the parent's handler; every button below follows the same
                // pattern.
                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnPenColorClick();
                }

            });
        }
        if ((btnMoreItem != null)) {
            btnMoreItem.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnMoreItemsClick();
                }

            });
        }
        if ((btnPaintBack != null)) {
            btnPaintBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnPaintBackClick();
                }

            });
        }
        if ((btnPenRevoke != null)) {
            btnPenRevoke.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnPenRevokeClick();
                }

            });
        }

        if ((btnPaintClose != null)) {
            btnPaintClose.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnPaintCloseClick();
                }

            });
        }
        if ((btnAddMore != null)) {
            btnAddMore.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.btnAddMoreClick();
                }

            });
        }
        if ((btnShowKeyBoard != null)) {
            btnShowKeyBoard.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BaseChatPresentationView_.this.showKeyBoard();
                }

            });
        }
    }

    @Override
    public void showImage(final SlideSceneResource slideSceneResource) {
        // The parent's showImage is posted even when this is called on the main thread, so it runs
        // on a later looper pass and the caller returns before the image is shown.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatPresentationView_.super.showImage(slideSceneResource);
            }

        }
        );
    }

    @Override
    public void updateGroupWatcherCounts() {
        // The watcher count update and the page info update below are also moved onto the main
        // thread, so callers on any thread can use them.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatPresentationView_.super.updateGroupWatcherCounts();
            }

        }
        );
    }

    @Override
    public void setPageIndexInfo() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatPresentationView_.super.setPageIndexInfo();
            }

        }
        );
    }

    @Override
    public void asyncAddOneDanmakuMsg(final DuduMessage message) {
        // Task arguments are id, delay in milliseconds and serial; the non-empty serial makes
        // successive danmaku additions run one after another in submission order instead of at the
        // same time.
        BackgroundExecutor.execute(new Task("", 0, "asyncAddOneDanmakuMsg") {


            public void execute() {
                try {
                    BaseChatPresentationView_.super.asyncAddOneDanmakuMsg(message);
                } catch (Throwable e) {
                    // A throwable from the parent's method is handed to the process-wide default
                    // handler, so it is reported like an uncaught crash and does not end silently
                    // with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadOtherPagerInBackground(final int page) {
        // An empty serial puts no ordering on these tasks, so loads for two different pages
        // requested back to back can run at the same time.
        BackgroundExecutor.execute(new Task("", 0, "") {


            public void execute() {
                try {
                    BaseChatPresentationView_.super.loadOtherPagerInBackground(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadImage() {
        // Also has an empty serial and no delay, so it may run alongside page loads started above.
        BackgroundExecutor.execute(new Task("", 0, "") {


            public void execute() {
                try {
                    BaseChatPresentationView_.super.loadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
