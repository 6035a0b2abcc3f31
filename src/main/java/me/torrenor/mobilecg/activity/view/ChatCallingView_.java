/*
 * Concrete subclass that builds ChatCallingView at runtime. Each constructor runs init_, which
 * registers this view as a listener on its own notifier and assigns app, callService,
 * analyticsUtils, eventSender, cameraHandler and liveActivity. onFinishInflate then inflates
 * view_chat_calling once and fires the notifier, which calls onViewChanged to look up titleTv and
 * cameraBtn and attach the two click handlers. doHangup is overridden to move the inherited
 * hang-up work onto BackgroundExecutor under the serial key call.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.handler.CallServiceHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ChatCallingView_
        extends ChatCallingView
        implements HasViews, OnViewChangedListener {

    /**
     * Limits layout inflation and view binding to a single run, even if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatCallingView_(Context context) {
        super(context);
        init_();
    }

    public ChatCallingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatCallingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ChatCallingView build(Context context) {
        ChatCallingView_ instance = new ChatCallingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notifyViewChanged, because onViewChanged looks the child
            // views up by id.
            inflate(getContext(), R.layout.view_chat_calling, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering while this view's notifier is current is how onViewChanged later gets called
        // from onFinishInflate. The outer notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        callService = CallServiceHandler_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        // liveActivity is an ILiveActivity proxy over the hosting context, made through
        // ReflectInterfaceProxy.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChatCallingView build(Context context, AttributeSet attrs) {
        ChatCallingView_ instance = new ChatCallingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatCallingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatCallingView_ instance = new ChatCallingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Any view not found in the layout is left null and gets no listener. Both clicks go through
     * the debounced handlers in ChatCallingView.
     */
    public void onViewChanged(HasViews hasViews) {
        titleTv = ((TextView) hasViews.findViewById(R.id.chat_calling_title));
        cameraBtn = ((TextView) hasViews.findViewById(R.id.chat_calling_camera_btn));
        View view_hangup_btn = hasViews.findViewById(R.id.chat_calling_hangup_btn);
        if (view_hangup_btn != null) {
            view_hangup_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatCallingView_.this.hangupClick();
                }
            });
        }
        if (cameraBtn != null) {
            cameraBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatCallingView_.this.cameraBtnClick();
                }
            });
        }
    }

    public void doHangup() {
        // Tasks with the serial key call run one at a time in submission order, so repeated
        // hangups cannot overlap. A Throwable from the inherited method goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call") {

            @Override
            public void execute() {
                try {
                    ChatCallingView_.super.doHangup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
