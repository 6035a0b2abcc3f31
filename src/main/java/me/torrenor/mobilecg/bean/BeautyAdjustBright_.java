package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

/**
 * Instances come only from getInstance_. Each call creates a new object with its own preferences
 * and collaborators.
 */
public class BeautyAdjustBright_
  extends BeautyAdjustBright
{
  private Context context_;
  private Object rootFragment_;

  private BeautyAdjustBright_(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }

  private BeautyAdjustBright_(Context paramContext, Object paramObject)
  {
    context_ = paramContext;
    rootFragment_ = paramObject;
    init_();
  }

  public static BeautyAdjustBright_ getInstance_(Context paramContext)
  {
    return new BeautyAdjustBright_(paramContext);
  }

  public static BeautyAdjustBright_ getInstance_(Context paramContext, Object paramObject)
  {
    return new BeautyAdjustBright_(paramContext, paramObject);
  }

  /**
   * The preferences and both handlers are built from context_. The handlers receive this instance
   * as their root object.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
  }

  /**
   * Swaps the context and rebuilds every collaborator, so nothing from the old context is kept.
   */
  public void rebind(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }
}
