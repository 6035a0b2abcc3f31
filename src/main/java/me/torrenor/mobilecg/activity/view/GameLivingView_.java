package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.umeng.analytics.MobclickAgent;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IGameLivePreview;
import me.torrenor.mobilecg.activity.view.interfaces.IGameLiveVideoPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.game.GameLiveCallCheckGameAvailableState;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusManager;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusView;
import me.torrenor.mobilecg.call.game.IGameLiveCallStatusManager;
import me.torrenor.mobilecg.events.CallEndEvent;
import me.torrenor.mobilecg.events.CloseGameEvent;
import me.torrenor.mobilecg.events.ExitSingleChatPresentationEvent;
import me.torrenor.mobilecg.events.GameOverEvent;
import me.torrenor.mobilecg.events.GameStatusEvent;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IResource;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.NumberFormatUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.RoundProgressBarWithNumber;
import me.torrenor.mobilecg.views.SlidingBarWithShimmerText;
import me.torrenor.mobilecg.views.ThreePointsWaitingBar;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills GameLivingView's beans, inflates and binds view_game_living once, wires its clicks, and
 * moves its UI-thread and background methods onto the main thread or the background executor.
 */
public class GameLivingView_ extends GameLivingView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GameLivingView_(Context context) {
        super(context);
        init_();
    }

    public GameLivingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GameLivingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static GameLivingView build(Context context) {
        GameLivingView_ instance = new GameLivingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GameLivingView build(Context context, AttributeSet attrs) {
        GameLivingView_ instance = new GameLivingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GameLivingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GameLivingView_ instance = new GameLivingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_game_living, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        gameLivePreview = me.torrenor.mobilecg.activity.view.GameLivePreview_.getInstance_(getContext(), this);
        gameVideoPreview = me.torrenor.mobilecg.activity.view.GameLiveVideoPreview_.getInstance_(getContext(), this);
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(getContext(), this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        statusManager = me.torrenor.mobilecg.call.game.GameLiveCallStatusManager_.getInstance_(getContext(), this);
        dialogHandle = me.torrenor.mobilecg.util.DialogHandle_.getInstance_(getContext(), this);
        resourceUtil = me.torrenor.mobilecg.handler.ResouceUtil_.getInstance_(getContext(), this);
        costumeHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(getContext(), this);
        liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtState = ((android.widget.TextView) hasViews.findViewById(R.id.txt_game_living_state));
        prgDownload = ((me.torrenor.mobilecg.views.RoundProgressBarWithNumber) hasViews.findViewById(R.id.prg_download));
        prgWaiting = ((me.torrenor.mobilecg.views.ThreePointsWaitingBar) hasViews.findViewById(R.id.prg_waiting));
        btnRetry = ((me.torrenor.mobilecg.views.IconFontTextView) hasViews.findViewById(R.id.btn_retry));
        layoutButtons = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.layout_buttons));
        container = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.relative_game_living_container));
        slidingBarHangup = ((me.torrenor.mobilecg.views.SlidingBarWithShimmerText) hasViews.findViewById(R.id.slide_hangup));
        imgBackground = ((android.widget.ImageView) hasViews.findViewById(R.id.img_background));
        View view_btn_retry = hasViews.findViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameLivingView_.this.btnRetryClick();
                }
            });
        }
        afterViews();
    }

    @Override
    void loadbackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameLivingView_.super.loadbackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setBackground(final Bitmap backImage) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.setBackground(backImage);
            }
        });
    }

    @Override
    void showButtonStatus(final ButtonState state) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.showButtonStatus(state);
            }
        });
    }

    @Override
    void askDownload(final int size, final GameLiveCallCheckGameAvailableState.AskGoOnDownloadActionListener askGoOnDownloadActionListener) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.askDownload(size, askGoOnDownloadActionListener);
            }
        });
    }

    @Override
    void startGame(final String gameId) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.startGame(gameId);
            }
        });
    }

    @Override
    public void showStatus(final int txtId, final Object... args) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.showStatus(txtId, args);
            }
        });
    }

    @Override
    public void showVideoEndAnimation(final String hangupText, final Animator.AnimatorListener callBack) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameLivingView_.super.showVideoEndAnimation(hangupText, callBack);
            }
        });
    }

}
