package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.umeng.analytics.MobclickAgent;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.view.interfaces.IGameCallPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.SlidingBarWithShimmerText;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills GameCallingView's beans, inflates and binds view_game_calling once, and moves its UI-thread
 * and background methods onto the main thread or the background executor.
 */
public class GameCallingView_ extends GameCallingView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GameCallingView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static GameCallingView build(Context context) {
        GameCallingView_ instance = new GameCallingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_game_calling, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
        gameActions = me.torrenor.mobilecg.actions.GameActions_.getInstance_(getContext(), this);
        liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
        preview = me.torrenor.mobilecg.activity.view.GameCallPreview_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.relative_game_calling_container));
        gameTitle = ((me.torrenor.mobilecg.activity.view.GameTitle) hasViews.findViewById(R.id.game_call_title));
        slidingBarHangup = ((me.torrenor.mobilecg.views.SlidingBarWithShimmerText) hasViews.findViewById(R.id.slide_hangup));
    }

    @Override
    void loadGameLogo(final String gameId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameCallingView_.super.loadGameLogo(gameId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMyAvatar() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameCallingView_.super.loadMyAvatar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showVideoEndAnimation(final String txt, final Animator.AnimatorListener listener) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameCallingView_.super.showVideoEndAnimation(txt, listener);
            }
        });
    }

    @Override
    public void setGameId(final String gameId) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameCallingView_.super.setGameId(gameId);
            }
        });
    }

}
