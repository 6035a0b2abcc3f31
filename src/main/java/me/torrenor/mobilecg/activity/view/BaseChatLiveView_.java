package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills BaseChatLiveView's beans.
 */
public class BaseChatLiveView_ extends BaseChatLiveView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public BaseChatLiveView_(Context context) {
        super(context);
        init_();
    }

    public BaseChatLiveView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseChatLiveView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static BaseChatLiveView build(Context context) {
        BaseChatLiveView_ instance = new BaseChatLiveView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseChatLiveView build(Context context, AttributeSet attrs) {
        BaseChatLiveView_ instance = new BaseChatLiveView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseChatLiveView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseChatLiveView_ instance = new BaseChatLiveView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(getContext(), this);
        analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        cameraHandler = me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(getContext(), this);
        liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
