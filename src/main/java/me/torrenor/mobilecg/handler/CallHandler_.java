/*
 * Wires a CallHandler with its preferences, system audio service, app instance and helper objects,
 * then routes certain CallHandler methods onto other threads before running the inherited body.
 * init_ fills the inherited fields, handing this object to each helper's factory so the helpers
 * can refer back to it. UI-bound methods are posted to a main-looper Handler, some at once and
 * some after 500 or 1000 ms. Other methods run the inherited body on the AndroidAnnotations
 * BackgroundExecutor, and any Throwable is passed to the thread's default uncaught-exception
 * handler.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import cn.v5.hwcodec.HWVideoCodec;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AudioUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.VideoRender;

import org.androidannotations.api.BackgroundExecutor;

public class CallHandler_
  extends CallHandler
{
  /**
   * Bound to the main looper, so every Runnable posted here runs on the UI thread whichever thread
   * called the method.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  private Context context_;
  private Object view_;
  
  /**
   * Private, so instances come only from getInstance_, and fields are fully set by init_ before
   * the object is returned.
   */
  private CallHandler_(Context context, Object view)
  {
    this.context_ = context;
    this.view_ = view;
    init_();
  }
  
  /**
   * Builds a fresh instance and collaborator graph on each call; nothing is cached, so two calls
   * give two independent handlers.
   */
  public static CallHandler_ getInstance_(Context context, Object view)
  {
    return new CallHandler_(context, view);
  }
  
  public static CallHandler_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
  
  /**
   * Runs from the constructor and again from rebind, replacing every inherited collaborator with a
   * new one built from the current context_.
   */
  private void init_()
  {
    this.faceBeautySp = new FaceBeautySP_(this.context_);
    this.userInfoSp = new UserInfoSP_(this.context_);
    this.phoneSp = new PhoneSP_(this.context_);
    this.audioManager = ((AudioManager)this.context_.getSystemService(Context.AUDIO_SERVICE));
    this.app = MainApp_.getInstance();
    // Copies the context into the inherited field, which the superclass code reads.
    this.context = this.context_;
    this.callManager = CallManager_.getInstance_(this.context_, this);
    this.speakerHandler = SpeakerHandler_.getInstance_(this.context_, this);
    this.network = NetworkUtils_.getInstance_(this.context_, this);
    this.audioUtils = AudioUtils_.getInstance_(this.context_, this);
    this.duduMessageActions = DuduMessageActions_.getInstance_(this.context_, this);
    this.analyticsUtils = AnalyticsUtils_.getInstance_(this.context_, this);
    this.callStatusManager = CallStatusManager_.getInstance_(this.context_, this);
    this.imageUtils = ImageUtils_.getInstance_(this.context_, this);
    this.dbHandler = DBHandler_.getInstance_(this.context_, this);
    // Must follow the line above: the plain DBHandler_ is wrapped by BeanLogger and the wrapper
    // replaces it, so later calls through dbHandler go via the wrapper.
    this.dbHandler = ((IDBHandler)BeanLogger.newInstance(this.dbHandler));
    this.fileUtils = FileUtils_.getInstance_(this.context_, this);
    this.dialogHandle = DialogHandle_.getInstance_(this.context_, this);
    this.imService = IMService_.getInstance_(this.context_, this);
    this.videoHandler = VideoHandler_.getInstance_(this.context_, this);
    this.faceBeauty = FaceBeauty_.getInstance_(this.context_, this);
    this.jsonUtils = JsonUtils_.getInstance_(this.context_, this);
  }
  
  /**
   * Swaps in a new context and rebuilds all collaborators; objects made earlier keep whatever they
   * captured from the old context.
   */
  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
  
  @Override
  public void startCameraInUIThread()
  {
    // post returns at once, so the camera start happens later on the UI thread, not before this
    // method returns.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.startCameraInUIThread();
      }
    });
  }
  
  @Override
  public void cameraChangeAnimator(final VideoRender render, final boolean isMyVideo)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.cameraChangeAnimator(render, isMyVideo);
      }
    });
  }
  
  @Override
  public void delaySwitchEnable()
  {
    // The inherited body runs 500 ms after the call, on the UI thread; repeated calls queue
    // separate runs and none are cancelled here.
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.delaySwitchEnable();
      }
    }, 500L);
  }
  
  @Override
  public void delayToAddBubbleView()
  {
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.delayToAddBubbleView();
      }
    }, 500L);
  }
  
  @Override
  public void videoAcceptAnimate()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.videoAcceptAnimate();
      }
    });
  }
  
  @Override
  public void delayToSetFaceBeautyLevel()
  {
    // Uses a 1000 ms delay, twice the 500 ms used by the other delayed methods.
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.delayToSetFaceBeautyLevel();
      }
    }, 1000L);
  }
  
  @Override
  public void delayToEnableCamSwitch()
  {
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.delayToEnableCamSwitch();
      }
    }, 500L);
  }
  
  @Override
  public void handlePickupDelay(final boolean isPickup)
  {
    // isPickup is final so the Runnable can capture it; the value at call time is what the delayed
    // run sees.
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallHandler_.super.handlePickupDelay(isPickup);
      }
    }, 500L);
  }
  
  @Override
  public void startVideoConnectAnim(final HWVideoCodec.HWDecodeOut out)
  {
    // The second Task argument is a delay in milliseconds, so this work starts on a background
    // thread after 1000 ms rather than at once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "")
    {
      public void execute()
      {
        try
        {
          CallHandler_.super.startVideoConnectAnim(out);
          return;
        }
        catch (Throwable e)
        {
          // Hands any failure from the background body to the default uncaught-exception handler,
          // so it is reported as it would be on a crashing thread instead of being dropped by the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void clearMyTempBubbleCount()
  {
    // Zero delay: the inherited body starts on a background thread as soon as the executor
    // schedules it, and the caller does not wait for it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallHandler_.super.clearMyTempBubbleCount();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void showLastVideo(final HWVideoCodec.HWDecodeOut out, final boolean isMine)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallHandler_.super.showLastVideo(out, isMine);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void setAvatarBlurImage(final String avatarUrl, final int width, final int height, final boolean isOther, final boolean isPreview)
  {
    // All five arguments are captured as final values, so the background run uses the URL, size
    // and flags passed at call time.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallHandler_.super.setAvatarBlurImage(avatarUrl, width, height, isOther, isPreview);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void switchCameraFrontBack()
  {
    // Runs the camera switch off the calling thread, so this method returns before the switch is
    // done.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallHandler_.super.switchCameraFrontBack();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
