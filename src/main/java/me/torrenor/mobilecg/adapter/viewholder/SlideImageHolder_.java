/*
 * Wires a SlideImageHolder view to its helpers and child views, and moves several of its calls
 * onto the right thread. The constructor runs init_, which injects helper instances while this
 * object's notifier is set as the current one. build then calls onFinishInflate, which inflates
 * slide_img_preview once and fires onViewChanged to look up the child views and hook up the retry
 * button. handlePaintEvent and loadImage post the inherited logic to the main thread, while
 * uploadResource and loadCompressImage run it on BackgroundExecutor, so each of them returns
 * before the work is done.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.PaintHandler_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.views.painter.PenView;
import me.torrenor.mobilecg.views.photoview.PhotoView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SlideImageHolder_
        extends SlideImageHolder
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread whichever thread
     * made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public SlideImageHolder_(Context context) {
        super(context);
        init_();
    }

    public static SlideImageHolder build(Context context) {
        SlideImageHolder_ instance = new SlideImageHolder_(context);
        // Calling onFinishInflate here inflates the layout and binds the child views before the
        // instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.slide_img_preview, this);
            // Dispatches to onViewChanged so the view fields are set only after the layout exists;
            // the superclass hook runs after this.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this holder's notifier so the listener registration, and anything registered
        // during the getInstance_ calls, attaches to it; the previous notifier is put back at the
        // end so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        paintHandler = PaintHandler_.getInstance_(getContext(), this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(getContext(), this);
        fileUtils = FileUtils_.getInstance_(getContext(), this);
        systemStatus = SystemStatus_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgPreview = (PhotoView) hasViews.findViewById(R.id.img_preview);
        viewUploadingBackground = hasViews.findViewById(R.id.view_uploading_background);
        rlLoading = (RelativeLayout) hasViews.findViewById(R.id.rl_loading);
        penView = (PenView) hasViews.findViewById(R.id.pen_view);
        rlLoadFail = (RelativeLayout) hasViews.findViewById(R.id.rl_load_fail);
        pbarLoading = (ProgressBar) hasViews.findViewById(R.id.pbar_loading);
        btnRetry = (TextView) hasViews.findViewById(R.id.btn_retry);
        // findViewById returns null when the id is not in the layout, and the click hook is then
        // skipped.
        if (btnRetry != null) {
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideImageHolder_.this.downloadClick();
                }
            });
        }
    }

    @Override
    public void handlePaintEvent(final PaintEvent paintEvent) {
        // Posting defers the work even when already on the main thread, so the superclass call
        // runs after the current message finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SlideImageHolder_.super.handlePaintEvent(paintEvent);
            }
        });
    }

    @Override
    public void loadImage(final String path) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SlideImageHolder_.super.loadImage(path);
            }
        });
    }

    @Override
    public void uploadResource(final SlideSceneResource resource, final boolean isForceUpload) {
        // Runs the upload off the calling thread; any Throwable is handed to the default uncaught
        // exception handler instead of staying inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SlideImageHolder_.super.uploadResource(resource, isForceUpload);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadCompressImage(final SlideSceneResource resource) {
        // Returns at once; the compression work and any failure it raises happen on the executor
        // thread, with errors forwarded to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SlideImageHolder_.super.loadCompressImage(resource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
