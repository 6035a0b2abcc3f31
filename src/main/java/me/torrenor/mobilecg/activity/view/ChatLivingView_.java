/*
 * Subclass of ChatLivingView that wires in its collaborators and inflates its layout. Every
 * constructor calls init_, which fills the bean fields while this instance's view notifier is
 * installed, then restores the notifier that was there before. When onFinishInflate runs, it
 * inflates view_chat_living into this view once. It then fires the notifier, which calls
 * onViewChanged, and onViewChanged looks up the buttons and attaches click listeners that forward
 * to the click methods. The static build methods construct an instance and call onFinishInflate
 * straight away, because views created in code do not get that call from XML inflation.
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

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ChatLivingView_ extends ChatLivingView implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated a second time when onFinishInflate runs more than once,
     * for example from build and again from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatLivingView_(Context context) {
        super(context);
        init_();
    }

    public ChatLivingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatLivingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Use build when creating the view in code. It runs the inflation and listener wiring that XML
     * inflation would otherwise trigger.
     */
    public static ChatLivingView build(Context context) {
        ChatLivingView_ instance = new ChatLivingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.view_chat_living, this);
            // Calls onViewChanged on every listener registered with this instance's notifier,
            // including this view, so the fields and listeners are set only after the children
            // exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass's onFinishInflate runs after the child views and click listeners are in
        // place.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one while the beans below are created, so
        // this view's registration goes to it. The previous notifier is put back at the end of
        // init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        callService = CallServiceHandler_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        // liveActivity is a reflective proxy over the context: ILiveActivity calls made on it are
        // forwarded to the context object.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChatLivingView build(Context context, AttributeSet attrs) {
        ChatLivingView_ instance = new ChatLivingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatLivingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatLivingView_ instance = new ChatLivingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no view with that id. Each listener below
        // is attached only when its view was found.
        cameraSwitchBtn = (TextView) hasViews.findViewById(R.id.chat_living_camera_switch_btn);
        cameraBtn = (TextView) hasViews.findViewById(R.id.chat_living_camera_btn);
        {
            if (cameraSwitchBtn != null) {
                cameraSwitchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatLivingView_.this.cameraSwitchClick();
                    }

                });
            }
        }
        {
            // The fullscreen and hangup views are not kept in fields. They are looked up only to
            // attach their click listeners.
            View view = hasViews.findViewById(R.id.chat_living_fullscreen_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatLivingView_.this.fullScreenClick();
                    }

                });
            }
        }
        {
            if (cameraBtn != null) {
                cameraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatLivingView_.this.cameraBtnClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.chat_living_hangup_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatLivingView_.this.hangupClick();
                    }

                });
            }
        }
    }

}
