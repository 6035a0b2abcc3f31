package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.List;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FacePanelActions;
import me.torrenor.mobilecg.actions.interfaces.IFacePanelActions;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.adapter.FacePannelPagerAdapter;
import me.torrenor.mobilecg.adapter.FaceSwitchAdapter;
import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.events.DeleteConfigFaceEvent;
import me.torrenor.mobilecg.events.EmotionPannelShowOrHideEvent;
import me.torrenor.mobilecg.events.FaceConfigEvent;
import me.torrenor.mobilecg.events.FaceMagicCreateEvent;
import me.torrenor.mobilecg.events.FacesUpdateEvent;
import me.torrenor.mobilecg.events.VideoIncomingEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EmotionPanelHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEmotionPanelHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.FaceSwitchData;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills EmotionPanel's beans, inflates and binds layout_face_emotions once, and moves its UI-thread
 * methods onto the main thread.
 */
public class EmotionPanel_ extends EmotionPanel implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public EmotionPanel_(Context context) {
        super(context);
        init_();
    }

    public EmotionPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static EmotionPanel build(Context context) {
        EmotionPanel_ instance = new EmotionPanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static EmotionPanel build(Context context, AttributeSet attrs) {
        EmotionPanel_ instance = new EmotionPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_face_emotions, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        facePanelActions = me.torrenor.mobilecg.actions.FacePanelActions_.getInstance_(getContext(), this);
        faceUtils = me.torrenor.mobilecg.util.FaceUtils_.getInstance_(getContext(), this);
        emotionPanelHandler = me.torrenor.mobilecg.handler.EmotionPanelHandler_.getInstance_(getContext(), this);
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
        dialogHandle = me.torrenor.mobilecg.util.DialogHandle_.getInstance_(getContext(), this);
        faceSwitchAdapter = me.torrenor.mobilecg.adapter.FaceSwitchAdapter_.getInstance_(getContext(), this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        vpHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.face_tab_pannel_height);
        faceItemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.face_item_image_size);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listFaceSwitch = ((android.support.v7.widget.RecyclerView) hasViews.findViewById(R.id.list_face_switch));
        pagerFaces = ((android.support.v4.view.ViewPager) hasViews.findViewById(R.id.pager_faces));
        groupIndicator = ((android.widget.RadioGroup) hasViews.findViewById(R.id.group_indicator));
        afterViews();
    }

    @Override
    void afterReadTabDatas(final int tab, final List<FaceItemData> datas) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EmotionPanel_.super.afterReadTabDatas(tab, datas);
            }
        });
    }

    @Override
    public void refreshOneTab(final int tab) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EmotionPanel_.super.refreshOneTab(tab);
            }
        });
    }

}
