package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import java.lang.ref.WeakReference;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.ICostumeVideoView;
import me.torrenor.mobilecg.activity.view.interfaces.IShortVideoView;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.IconFontHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IIconFont;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.OnVideoPlayCallback;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills ShortVideoView's beans and runs its init once they are set.
 */
public class ShortVideoView_ extends ShortVideoView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ShortVideoView_(Context context) {
        super(context);
        init_();
    }

    public ShortVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShortVideoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static ShortVideoView build(Context context) {
        ShortVideoView_ instance = new ShortVideoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShortVideoView build(Context context, AttributeSet attrs) {
        ShortVideoView_ instance = new ShortVideoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShortVideoView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShortVideoView_ instance = new ShortVideoView_(context, attrs, defStyleAttr);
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
        costumeAction = me.torrenor.mobilecg.actions.CostumeActions_.getInstance_(getContext(), this);
        voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(getContext(), this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(getContext(), this);
        iconFontHandler = me.torrenor.mobilecg.handler.IconFontHandler_.getInstance_(getContext(), this);
        fileHandler = me.torrenor.mobilecg.handler.FileHandler_.getInstance_(getContext(), this);
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(getContext(), this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
