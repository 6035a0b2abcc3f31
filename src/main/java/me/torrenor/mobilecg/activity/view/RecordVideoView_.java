/*
 * Wires the view's dependencies and lifecycle. Each constructor calls init_, which assigns every
 * handler field from its singleton accessor and then runs afterInject while this view's notifier
 * is installed. The build factories construct an instance and call onFinishInflate themselves, and
 * loadBitmap is overridden to move costume loading off the calling thread.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RecordVideoView_ extends RecordVideoView implements HasViews {

    /**
     * Guards notifyViewChanged so it runs once, even if onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecordVideoView_(Context context) {
        super(context);
        init_();
    }

    public RecordVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecordVideoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static RecordVideoView build(Context context) {
        RecordVideoView_ instance = new RecordVideoView_(context);
        // Calling onFinishInflate here gives views built in code the same view-changed
        // notification as inflated ones.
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
        // The previous notifier is swapped out for the duration of injection and restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        app = MainApp_.getInstance();
        costumeHandler = CostumHandler_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        // afterInject runs only after every field above is assigned, since updateCostume reads
        // config and costumeHandler.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecordVideoView build(Context context, AttributeSet attrs) {
        RecordVideoView_ instance = new RecordVideoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecordVideoView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecordVideoView_ instance = new RecordVideoView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void loadBitmap(final Costume costume, final boolean failOperate) {
        // The superclass load runs as a background task, so callers such as onDraw return before
        // the bitmaps exist. Errors go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "load.costume.bitmap") {
            @Override
            public void execute() {
                try {
                    RecordVideoView_.super.loadBitmap(costume, failOperate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
