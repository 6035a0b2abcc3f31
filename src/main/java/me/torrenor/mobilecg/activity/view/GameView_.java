/*
 * Builds a GameView, injects its collaborators, binds its views and moves two methods onto their
 * threads. The constructor runs init_ to inject beans. build() then calls onFinishInflate, which
 * inflates view_game once and fires the notifier; that leads to onViewChanged, which binds the
 * three views and calls afterViews. loadbackground runs on BackgroundExecutor and setBackground is
 * posted to the main looper, and each reaches the GameView body through super.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.views.ThreePointsWaitingBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameView_ extends GameView implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation, since build() calls onFinishInflate itself and the framework may call it
     * again; a second call goes straight to super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GameView_(Context context) {
        super(context);
        init_();
    }

    public static GameView build(Context context) {
        GameView_ instance = new GameView_(context);
        // Creating the view in code does not inflate it, so this call inflates the layout and
        // binds views before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_game, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the global one while beans are injected, so listeners
        // registered during injection attach here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventSender= EventSender_.getInstance_(getContext(), this);
        gameLivePreview= GameLivePreview_.getInstance_(getContext(), this);
        configHandler= ConfigHandler_.getInstance_(getContext(), this);
        costumeHandler= CostumHandler_.getInstance_(getContext(), this);
        cameraHandler= CameraHandler_.getInstance_(getContext(), this);
        liveActivity=ReflectInterfaceProxy.newInstance(ILiveActivity.class,getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgBackground = ((ImageView) hasViews.findViewById(R.id.img_background));
        layoutRoot = ((ViewGroup) hasViews.findViewById(R.id.layout_root));
        prgWaiting = ((ThreePointsWaitingBar) hasViews.findViewById(R.id.prg_waiting));
        // afterViews runs only after all three views are assigned, since it uses prgWaiting and
        // starts the background load.
        afterViews();
    }

    @Override
    public void setBackground(final Bitmap bitmap) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Calling super runs the GameView body directly instead of posting again.
                GameView_.super.setBackground(bitmap);
            }
        });
    }

    @Override
    public void loadbackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GameView_.super.loadbackground();
                } catch (Throwable e) {
                    // Hands any failure to the default handler, so it is reported as an uncaught
                    // exception instead of vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
