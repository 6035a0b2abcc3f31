/*
 * Wires an AbstractCallingView to its collaborators and child views, and moves some of its calls
 * onto the right thread. Each constructor runs init_, which fills the preference, bean and
 * liveActivity fields while this view's own notifier is current, so the view is registered as the
 * listener there. The first onFinishInflate fires that notifier, and onViewChanged then binds
 * child views by id before the superclass's onFinishInflate runs. The build factories do the same
 * for views created in code. Four overrides defer the superclass behaviour: three go to the main
 * thread and one goes to a serial background queue.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that the build factories return; it gives each injected field of AbstractCallingView a
 * value.
 */
public class AbstractCallingView_
    extends AbstractCallingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so views are bound only once even if that method runs more
     * than once.
     */
    private boolean alreadyInflated_ = (false);
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AbstractCallingView_(Context context) {
        super(context);
        init_();
    }

    public AbstractCallingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AbstractCallingView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created views get no inflater callback, so onFinishInflate is called here to bind the
     * child views before the instance is returned.
     */
    public static AbstractCallingView build(Context context) {
        AbstractCallingView_ instance = new AbstractCallingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so superclass code in onFinishInflate already sees the child view
        // fields set.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, so it can be put back at the end;
        // while ours is current, listener registrations such as the one below go to this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        screenSp = new ScreenSP_(getContext());
        userInfoSp = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // Each getInstance_ call gets this view as its second argument alongside the context.
        imService = IMService_.getInstance_(getContext(), this);
        fileUtils = FileUtils_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        timeUtils = TimeUtils_.getInstance_(getContext(), this);
        // A reflection proxy that presents the context as ILiveActivity, forwarding calls to the
        // context's matching methods.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        // Restores the previous notifier so later registrations elsewhere do not land on this
        // view.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AbstractCallingView build(Context context, AttributeSet attrs) {
        AbstractCallingView_ instance = new AbstractCallingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AbstractCallingView build(Context context, AttributeSet attrs, int defStyle) {
        AbstractCallingView_ instance = new AbstractCallingView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each lookup casts the found view; an id absent from the layout leaves the field null, and a
     * view of another class throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txtBubbleCount = ((TextView) hasViews.findViewById(R.id.txt_bubble_count));
        layoutBubble = ((RelativeLayout) hasViews.findViewById(R.id.layout_bubble));
        viewTopShadow = hasViews.findViewById(R.id.view_top_shadow);
        relativeCallBtns = ((RelativeLayout) hasViews.findViewById(R.id.relative_call_btns));
        txtStatus = ((TextView) hasViews.findViewById(R.id.txt_status));
        imgGameBubble = ((ImageView) hasViews.findViewById(R.id.img_game_bubble));
        shimmerHangupFake = ((ShimmerTextView) hasViews.findViewById(R.id.shimmer_hangup_fake));
        txtBubblePlusOne = ((TextView) hasViews.findViewById(R.id.txt_bubble_plus_one));
        imagePreBack = ((ImageView) hasViews.findViewById(R.id.image_pre_back));
        txtNicknameWait = ((TextView) hasViews.findViewById(R.id.txt_nickname_wait));
        txtStatistics = ((TextView) hasViews.findViewById(R.id.txt_statistics));
        imgAvatarWait = ((CGImageView) hasViews.findViewById(R.id.img_avatar_wait));
        slidingBarHangup = ((SlidingBarRelativeLayout) hasViews.findViewById(R.id.slidingBar_hangup));
        shimmerHangup = ((ShimmerTextView) hasViews.findViewById(R.id.shimmer_hangup));
        imgCameraOnoff = ((IconFontTextView) hasViews.findViewById(R.id.img_camera_onoff));
        layoutPrev = ((RelativeLayout) hasViews.findViewById(R.id.layout_prev));
    }

    @Override
    public void showVideoEndAnimation(final boolean callEndBySelf, final Animator.AnimatorListener listener) {
        // Always posted, even from the main thread, so the superclass animation starts on a later
        // loop pass and this call returns at once.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AbstractCallingView_.super.showVideoEndAnimation(callEndBySelf, listener);
            }

        });
    }

    @Override
    public void showTrafficDatas() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AbstractCallingView_.super.showTrafficDatas();
            }

        });
    }

    @Override
    public void showSmallDelay() {
        // Delayed by 200 ms on the main thread before the superclass method runs.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                AbstractCallingView_.super.showSmallDelay();
            }

        }, 200);
    }

    @Override
    public void showCallAnalyticsTimer() {
        // Task with an empty id, a 1000 ms delay and the serial key "bg_serial_analytics_call";
        // tasks sharing that key run one after another off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "bg_serial_analytics_call") {


            @Override
            public void execute() {
                try {
                    AbstractCallingView_.super.showCallAnalyticsTimer();
                } catch (Throwable e) {
                    // Any error in the superclass method is handed to the default
                    // uncaught-exception handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
