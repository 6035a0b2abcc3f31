package me.torrenor.mobilecg.activity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FaceModelActions;
import me.torrenor.mobilecg.actions.interfaces.IFaceModelActions;
import me.torrenor.mobilecg.adapter.ViewPagerAdapter;
import me.torrenor.mobilecg.constant.RecorderMode;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.ShortVideoPreviewContainerHideEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills VideoAudioRecorderView's beans, inflates and binds view_video_audio_recorder once, wires its
 * clicks, and moves its UI-thread and background methods onto the main thread or the background
 * executor.
 */
public class VideoAudioRecorderView_ extends VideoAudioRecorderView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public VideoAudioRecorderView_(Context context) {
        super(context);
        init_();
    }

    public VideoAudioRecorderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static VideoAudioRecorderView build(Context context) {
        VideoAudioRecorderView_ instance = new VideoAudioRecorderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoAudioRecorderView build(Context context, AttributeSet attrs) {
        VideoAudioRecorderView_ instance = new VideoAudioRecorderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_audio_recorder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        adapterPager = me.torrenor.mobilecg.adapter.ViewPagerAdapter_.getInstance_(getContext(), this);
        animUtils = me.torrenor.mobilecg.util.AnimUtils_.getInstance_(getContext(), this);
        dialogHandle = me.torrenor.mobilecg.util.DialogHandle_.getInstance_(getContext(), this);
        fileUtils = me.torrenor.mobilecg.util.FileUtils_.getInstance_(getContext(), this);
        audioUtils = me.torrenor.mobilecg.util.AudioUtils_.getInstance_(getContext(), this);
        cameraHandler = me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(getContext(), this);
        faceStatusHandler = me.torrenor.mobilecg.handler.FaceStatusHandler_.getInstance_(getContext(), this);
        faceModelActions = me.torrenor.mobilecg.actions.FaceModelActions_.getInstance_(getContext(), this);
        fileHandler = me.torrenor.mobilecg.handler.FileHandler_.getInstance_(getContext(), this);
        voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(getContext(), this);
        config = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoAudioBar = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.id_video_audio_recorder_bar));
        viewPager = ((android.support.v4.view.ViewPager) hasViews.findViewById(R.id.id_video_audio_recorder_viewpager));
        rlInputSwitchBtn = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.id_input_switch_btn));
        rlBurnAfterRead = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_burn_after_read));
        ivBurnCheck = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_burn_check));
        recorderSelectionGroup = ((android.widget.RadioGroup) hasViews.findViewById(R.id.id_recorder_selection_group));
        View view_id_input_switch_btn = hasViews.findViewById(R.id.id_input_switch_btn);
        if (view_id_input_switch_btn != null) {
            view_id_input_switch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAudioRecorderView_.this.onInputSwitchClick();
                }
            });
        }
        View view_rl_burn_after_read = hasViews.findViewById(R.id.rl_burn_after_read);
        if (view_rl_burn_after_read != null) {
            view_rl_burn_after_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAudioRecorderView_.this.checkBurnAfterRead();
                }
            });
        }
        afterViews();
    }

    @Override
    public void showDownloadView() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.showDownloadView();
            }
        });
    }

    @Override
    public void stopVideoAudioPlay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoAudioRecorderView_.super.stopVideoAudioPlay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void restartVideoPlay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoAudioRecorderView_.super.restartVideoPlay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void resetBottomTextPos(final int preferRecordTab) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.resetBottomTextPos(preferRecordTab);
            }
        });
    }

    @Override
    public void showPreviewView(final boolean needUpdate) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.showPreviewView(needUpdate);
            }
        });
    }

    @Override
    void delayToResumeVideoRecorderView(final boolean startCamera) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.delayToResumeVideoRecorderView(startCamera);
            }
        }, 150L);
    }

    @Override
    void delayToPauseVideoPreviewView(final boolean stopCamera) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.delayToPauseVideoPreviewView(stopCamera);
            }
        }, 150L);
    }

    @Override
    public void showRecordAlertTips(final String tips, final Drawable backgroundDrwable, final Drawable leftIconDrawble) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.showRecordAlertTips(tips, backgroundDrwable, leftIconDrawble);
            }
        });
    }

    @Override
    void delayToHideRecordTips() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAudioRecorderView_.super.delayToHideRecordTips();
            }
        }, 1000L);
    }

    @Override
    public void playRecordSendSound() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoAudioRecorderView_.super.playRecordSendSound();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
