package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.List;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameDownloader;
import me.torrenor.mobilecg.activity.view.BaseRelativeLayout;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadEvent;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.events.GameDownloadTaskAddEvent;
import me.torrenor.mobilecg.events.GameExtractEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler;
import me.torrenor.mobilecg.handler.GameDownloader;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IGameDownloadDialogHandler;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills DownloadProgressButton's beans, inflates and binds layout_download_button once, wires its
 * clicks, and moves its UI-thread methods onto the main thread.
 */
public class DownloadProgressButton_ extends DownloadProgressButton implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public DownloadProgressButton_(Context context) {
        super(context);
        init_();
    }

    public DownloadProgressButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static DownloadProgressButton build(Context context) {
        DownloadProgressButton_ instance = new DownloadProgressButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DownloadProgressButton build(Context context, AttributeSet attrs) {
        DownloadProgressButton_ instance = new DownloadProgressButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_download_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        gameActions = me.torrenor.mobilecg.actions.GameActions_.getInstance_(getContext(), this);
        gameDownloader = me.torrenor.mobilecg.handler.GameDownloader_.getInstance_(getContext(), this);
        gameDialogHandler = me.torrenor.mobilecg.handler.GameDownloadDialogHandler_.getInstance_(getContext(), this);
        networkUtils = me.torrenor.mobilecg.util.NetworkUtils_.getInstance_(getContext(), this);
        fileHandler = me.torrenor.mobilecg.handler.FileHandler_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDownloadBtn = ((me.torrenor.mobilecg.views.IconFontTextView) hasViews.findViewById(R.id.btn_download));
        gameDownloadProgressBar = ((me.torrenor.mobilecg.views.DownloadProgressBar) hasViews.findViewById(R.id.download_progress));
        rlDownloadRoot = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_download_root));
        vRedDot = hasViews.findViewById(R.id.v_red_dot);
        View view_btn_download = hasViews.findViewById(R.id.btn_download);
        if (view_btn_download != null) {
            view_btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadProgressButton_.this.startDownload();
                }
            });
        }
        View view_download_progress = hasViews.findViewById(R.id.download_progress);
        if (view_download_progress != null) {
            view_download_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadProgressButton_.this.clickProgressBar();
                }
            });
        }
        afterViews();
    }

    @Override
    void handleProgress(final int progress) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DownloadProgressButton_.super.handleProgress(progress);
            }
        });
    }

    @Override
    void updateUI(final GameDownloadStatus gs) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DownloadProgressButton_.super.updateUI(gs);
            }
        });
    }

    @Override
    void showButtonStyle(final int btnStyle) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DownloadProgressButton_.super.showButtonStyle(btnStyle);
            }
        });
    }

}
