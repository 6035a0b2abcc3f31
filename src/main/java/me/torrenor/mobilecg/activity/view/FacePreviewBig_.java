/*
 * Subclass of FacePreviewBig that each constructor fills with shared handler instances, and then
 * runs afterInject. The build factories construct the view and call onFinishInflate themselves, so
 * a view made in code gets the same setup as an inflated one. loadBitmap is moved onto a
 * background executor, where the inherited version then runs.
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

public class FacePreviewBig_
        extends FacePreviewBig
        implements HasViews {

    /**
     * Guards the view-changed notification so it fires only once, although build and layout
     * inflation may both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FacePreviewBig_(Context context) {
        super(context);
        init_();
    }

    public FacePreviewBig_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FacePreviewBig build(Context context) {
        FacePreviewBig_ instance = new FacePreviewBig_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Tells the listeners registered during construction that the view is ready, then
            // defers to the normal inflate handling.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier while the handlers are fetched, so that any listeners they
        // register attach here. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        app = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        costumeHandler = CostumHandler_.getInstance_(getContext(), this);
        // Runs only after every handler field has been assigned, so afterInject can use any of
        // them.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FacePreviewBig build(Context context, AttributeSet attrs) {
        FacePreviewBig_ instance = new FacePreviewBig_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void loadBitmap(final Costume costume, final boolean failOperate) {
        // Runs the inherited load off the calling thread. All loads share the serial key
        // "load.costume.bitmap", so they run one after another, not at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "load.costume.bitmap") {
            @Override
            public void execute() {
                try {
                    FacePreviewBig_.super.loadBitmap(costume, failOperate);
                } catch (Throwable e) {
                    // Sends any failure to the default uncaught-exception handler, so it is not
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
