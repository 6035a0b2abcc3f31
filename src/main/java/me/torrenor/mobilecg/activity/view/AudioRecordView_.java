package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FileSendManager_;
import me.torrenor.mobilecg.handler.AudioRecorder_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.AudioUtils_;
import me.torrenor.mobilecg.util.ToastUtils_;
import me.torrenor.mobilecg.views.AudioRecordWaveView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills AudioRecordView's dependencies, inflates and binds view_audio_record once, and runs its
 * UI-thread methods on the main thread and stopRecord on a background executor.
 */
public class AudioRecordView_ extends AudioRecordView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AudioRecordView_(Context context) {
        super(context);
        init_();
    }

    public AudioRecordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate and bind the layout.
     */
    public static AudioRecordView build(Context context) {
        AudioRecordView_ instance = new AudioRecordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AudioRecordView build(Context context, AttributeSet attrs) {
        AudioRecordView_ instance = new AudioRecordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_audio_record, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Base class fields.
        app = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getContext(), this);
        ((BaseRecorderView) this).eventSender = EventSender_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        audioUtils = AudioUtils_.getInstance_(getContext(), this);
        // AudioRecordView's own fields; its eventSender hides the base class's.
        toastUtils = ToastUtils_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        mainApp = MainApp_.getInstance();
        fileSendManager = FileSendManager_.getInstance_(getContext(), this);
        fileHandler = FileHandler_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        audioRecorder = AudioRecorder_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wheelProgress = ((ProgressWheel) hasViews.findViewById(R.id.whellprogress));
        recordWaveView = ((AudioRecordWaveView) hasViews.findViewById(R.id.record_waveview));
        sendText = ((TextView) hasViews.findViewById(R.id.id_text_video_send));
        btnStart = ((IconFontTextView) hasViews.findViewById(R.id.id_btn_video_recorder));
        tvStartDeleteRecord = ((TextView) hasViews.findViewById(R.id.tv_start_delete_record));
        btnCancel = ((TextView) hasViews.findViewById(R.id.id_btn_video_record_cancel));
        afterViews();
    }

    @Override
    void processRecordTimeOut(final boolean isDirectlyStop) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioRecordView_.super.processRecordTimeOut(isDirectlyStop);
            }
        });
    }

    @Override
    void enableParentTouch() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioRecordView_.super.enableParentTouch();
            }
        });
    }

    @Override
    void disableParentTouch() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioRecordView_.super.disableParentTouch();
            }
        });
    }

    @Override
    void showNeedLongPressTips() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioRecordView_.super.showNeedLongPressTips();
            }
        });
    }

    @Override
    public void stopRecord(final boolean cancel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AudioRecordView_.super.stopRecord(cancel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
