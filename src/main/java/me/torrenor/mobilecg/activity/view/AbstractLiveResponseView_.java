package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.imagepipeline.common.ResizeOptions;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.MessagePannel;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills AbstractLiveResponseView's beans, binds its views and clicks, and moves its UI-thread
 * methods onto the main thread.
 */
public class AbstractLiveResponseView_ extends AbstractLiveResponseView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AbstractLiveResponseView_(Context context) {
        super(context);
        init_();
    }

    public AbstractLiveResponseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AbstractLiveResponseView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static AbstractLiveResponseView build(Context context) {
        AbstractLiveResponseView_ instance = new AbstractLiveResponseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AbstractLiveResponseView build(Context context, AttributeSet attrs) {
        AbstractLiveResponseView_ instance = new AbstractLiveResponseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AbstractLiveResponseView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AbstractLiveResponseView_ instance = new AbstractLiveResponseView_(context, attrs, defStyleAttr);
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
        liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
        faceUtils = me.torrenor.mobilecg.util.FaceUtils_.getInstance_(getContext(), this);
        analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(getContext(), this);
        contactsAction = me.torrenor.mobilecg.actions.ContactsActions_.getInstance_(getContext(), this);
        messagePannel = me.torrenor.mobilecg.views.MessagePannel_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        duduMessageActions = me.torrenor.mobilecg.actions.DuduMessageActions_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutResponseRoot = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.layout_response_root));
        layoutResponse = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.layout_response));
        layoutAnswer = hasViews.findViewById(R.id.layout_answer);
        imgCircle1 = hasViews.findViewById(R.id.img_circle_1);
        imgCircle2 = hasViews.findViewById(R.id.img_circle_2);
        txtCallingName = ((android.widget.TextView) hasViews.findViewById(R.id.txt_calling_name));
        imgAvatar = ((me.torrenor.mobilecg.views.CGImageView) hasViews.findViewById(R.id.img_avatar));
        viewHangup = hasViews.findViewById(R.id.view_hangup);
        viewSwitch2Voice = hasViews.findViewById(R.id.view_switch2voice);
        rlAnswer = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_answer));
        rlHangup = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_hangup));
        rlSwitch2voice = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_switch2voice));
        txtCalling = ((android.widget.TextView) hasViews.findViewById(R.id.txt_calling));
        txtAnswer = ((android.widget.TextView) hasViews.findViewById(R.id.txt_answer));
        View view_rl_answer = hasViews.findViewById(R.id.rl_answer);
        if (view_rl_answer != null) {
            view_rl_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbstractLiveResponseView_.this.answerClick();
                }
            });
        }
        View view_rl_hangup = hasViews.findViewById(R.id.rl_hangup);
        if (view_rl_hangup != null) {
            view_rl_hangup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbstractLiveResponseView_.this.rejectCall();
                }
            });
        }
    }

    @Override
    public void showContactInfo() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AbstractLiveResponseView_.super.showContactInfo();
            }
        });
    }

}
