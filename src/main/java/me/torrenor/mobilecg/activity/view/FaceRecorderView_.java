/*
 * Builds on FaceRecorderView by filling its helper fields, inflating the video recorder layout
 * into the view, binding the child views and their click handlers, and then running afterViews.
 * init_ runs in every constructor so the helpers are assigned before any inflation.
 * onFinishInflate does the inflation once, and its notifier calls back into onViewChanged. The UI
 * methods run on the main thread through handler_. startPreview and stopPreview run on a
 * background executor in one serial queue.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.AudioRecordWaveView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FaceRecorderView_
  extends FaceRecorderView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards onFinishInflate. The build methods call it by hand, and the framework may call it again
   * after XML inflation, so without this flag the layout could be inflated and bound twice.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-view notifier. Listeners registered in init_ while it is the current notifier get
   * onViewChanged(this) when notifyViewChanged runs after inflation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Bound to the main looper, so the posted overrides below run on the UI thread whichever thread
   * calls them.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  public FaceRecorderView_(Context context) {
    super(context);
    init_();
  }

  public FaceRecorderView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public FaceRecorderView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Used when the view is created in code. No XML inflater will call onFinishInflate then, so
   * build calls it itself to inflate and bind before returning.
   */
  public static FaceRecorderView build(Context context) {
    FaceRecorderView_ instance = new FaceRecorderView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflates with this view as the root, so the layout's children become children of this view
      // and the findViewById calls in onViewChanged can find them.
      inflate(getContext(), R.layout.view_video_recorder, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Reached on every call, including repeat calls, so the superclass still gets its
    // finish-inflate callback.
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this view's notifier current so that registerOnViewChangedListener and any listener
    // registered during the assignments below attach to it. The last line restores the previous
    // notifier so other views are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Every field assigned here is inherited from FaceRecorderView. The helpers get this view as
    // their root.
    app = me.torrenor.mobilecg.MainApp_.getInstance();
    voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(getContext(), this);
    beautyThinUtils = me.torrenor.mobilecg.util.BeautyThinUtils_.getInstance_(getContext(), this);
    fileSendManager = me.torrenor.mobilecg.actions.FileSendManager_.getInstance_(getContext(), this);
    cameraHandler = me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(getContext(), this);
    analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(getContext(), this);
    voipImageHandler = me.torrenor.mobilecg.handler.VoipImageHandler_.getInstance_(getContext(), this);
    fileUtils = me.torrenor.mobilecg.util.FileUtils_.getInstance_(getContext(), this);
    systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(getContext(), this);
    imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(getContext(), this);
    fileHandler = me.torrenor.mobilecg.handler.FileHandler_.getInstance_(getContext(), this);
    eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(getContext(), this);
    voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(getContext(), this);
    animUtils = me.torrenor.mobilecg.util.AnimUtils_.getInstance_(getContext(), this);
    config = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
    audioUtils = me.torrenor.mobilecg.util.AudioUtils_.getInstance_(getContext(), this);
    languageUtils = me.torrenor.mobilecg.util.LanguageUtils_.getInstance_(getContext(), this);
    faceStatusHandler = me.torrenor.mobilecg.handler.FaceStatusHandler_.getInstance_(getContext(), this);
    // liveActivity is a reflection proxy that presents the context through the ILiveActivity
    // interface.
    liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
    liveActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity.class, getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FaceRecorderView build(Context context, AttributeSet attrs) {
    FaceRecorderView_ instance = new FaceRecorderView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static FaceRecorderView build(Context context, AttributeSet attrs, int defStyleAttr) {
    FaceRecorderView_ instance = new FaceRecorderView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null if the layout has no such id. The click listeners below are attached
    // only to views that were found.
    wheelProgress = ((ProgressWheel)hasViews.findViewById(R.id.whellprogress));
    recordWaveView = ((AudioRecordWaveView)hasViews.findViewById(R.id.record_waveview));
    sendText = ((TextView)hasViews.findViewById(R.id.id_text_video_send));
    btnStart = ((IconFontTextView)hasViews.findViewById(R.id.id_btn_video_recorder));
    tvStartDeleteRecord = ((TextView)hasViews.findViewById(R.id.tv_start_delete_record));
    btnCancel = ((TextView)hasViews.findViewById(R.id.id_btn_video_record_cancel));
    if (btnCancel != null) {
      btnCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onBtnRecordCancelClick();
        }
      });
    }
    if (wheelProgress != null) {
      wheelProgress.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onBtnRecordSendClick();
        }
      });
    }
    // Runs last, so afterViews sees every bound view and every listener in place.
    afterViews();
  }

  @Override
  public void enableParentTouch() {
    // post queues the call even when already on the UI thread, so the caller returns before the
    // superclass method runs.
    handler_.post(new Runnable() {
      public void run() {
        FaceRecorderView_.super.enableParentTouch();
      }
    });
  }

  @Override
  public void delayToShare() {
    // Runs the superclass delayToShare on the UI thread 200 ms after the call.
    handler_.postDelayed(new Runnable() {
      public void run() {
        FaceRecorderView_.super.delayToShare();
      }
    }, 200);
  }

  @Override
  public void showNeedLongPressTips() {
    handler_.post(new Runnable() {
      public void run() {
        FaceRecorderView_.super.showNeedLongPressTips();
      }
    });
  }

  @Override
  public void doVideoRecordEnd(final boolean success, final boolean reachMaxTime) {
    handler_.post(new Runnable() {
      public void run() {
        FaceRecorderView_.super.doVideoRecordEnd(success, reachMaxTime);
      }
    });
  }

  @Override
  public void disableParentTouch() {
    handler_.post(new Runnable() {
      public void run() {
        FaceRecorderView_.super.disableParentTouch();
      }
    });
  }

  @Override
  public void startPreview(final boolean startCamera) {
    // Tasks that share the serial "video_record" run one at a time in submission order, so a
    // startPreview and a later stopPreview cannot overlap.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "video_record") {
      public void execute() {
        try {
          FaceRecorderView_.super.startPreview(startCamera);
        } catch (Throwable e) {
          // Hands any failure to the default uncaught handler so it is not lost inside the
          // executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void stopPreview() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "video_record") {
      public void execute() {
        try {
          FaceRecorderView_.super.stopPreview();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

}
