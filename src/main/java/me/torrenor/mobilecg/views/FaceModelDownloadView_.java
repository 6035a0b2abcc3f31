package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FaceModelActions_;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_face_model_download into FaceModelDownloadView, injects its beans, binds its views
 * and clicks, and moves the view-interface callbacks of FaceModelActions onto the main thread.
 */
public class FaceModelDownloadView_ extends FaceModelDownloadView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public FaceModelDownloadView_(Context context) {
        super(context);
        init_();
    }

    public FaceModelDownloadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so it is called here to inflate the
     * layout.
     */
    public static FaceModelDownloadView build(Context context) {
        FaceModelDownloadView_ instance = new FaceModelDownloadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FaceModelDownloadView build(Context context, AttributeSet attrs) {
        FaceModelDownloadView_ instance = new FaceModelDownloadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_face_model_download, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // FaceModelActions reports back to this view through its view interface.
        faceModelActions = FaceModelActions_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnDownload = ((TextView) hasViews.findViewById(R.id.btn_download));
        progressBar = ((DownloadProgressBar) hasViews.findViewById(R.id.face_download_progress));
        txtStatus = ((TextView) hasViews.findViewById(R.id.txt_status));
        btnChooseFace = hasViews.findViewById(R.id.tv_choose_face);
        if (btnDownload != null) {
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceModelDownloadView_.this.downloadClick();
                }
            });
        }
        View view_btn_close = hasViews.findViewById(R.id.btn_close);
        if (view_btn_close != null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceModelDownloadView_.this.closeClick();
                }
            });
        }
        if (btnChooseFace != null) {
            btnChooseFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaceModelDownloadView_.this.chooseFaceClick();
                }
            });
        }
        afterViews();
    }

    @Override
    public void showPreviewView(final boolean isShow) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceModelDownloadView_.super.showPreviewView(isShow);
            }
        });
    }

    @Override
    public void showDownloadView() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceModelDownloadView_.super.showDownloadView();
            }
        });
    }

    @Override
    public void showDownloadingStatus(final int resCode, final int fileNum) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceModelDownloadView_.super.showDownloadingStatus(resCode, fileNum);
            }
        });
    }

    @Override
    public void showTaskStatus(final TugTask tugTask) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceModelDownloadView_.super.showTaskStatus(tugTask);
            }
        });
    }

    @Override
    public void warnMobileNetWork(final long size) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceModelDownloadView_.super.warnMobileNetWork(size);
            }
        });
    }
}
