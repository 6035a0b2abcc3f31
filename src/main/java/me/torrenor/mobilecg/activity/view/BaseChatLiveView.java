package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;

/**
 * The call bar shown at the top of a single chat while a call with the contact is ringing
 * (ChatCallingView) or running (ChatLivingView). show and hide only change its visibility;
 * subclasses add their own work.
 */
@EViewGroup
public class BaseChatLiveView extends RelativeLayout {

    @App
    MainApp app;
    @Bean(CallServiceHandler.class)
    ICallService callService;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @ContextEvent
    ILiveActivity liveActivity;

    public BaseChatLiveView(Context context) {
        super(context);
    }

    public BaseChatLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChatLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
