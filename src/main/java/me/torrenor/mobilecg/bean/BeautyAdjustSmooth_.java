package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

/**
 * Instances come only from getInstance_, and each call creates a new object.
 */
public class BeautyAdjustSmooth_
  extends BeautyAdjustSmooth
{
  private Context context_;
  private Object rootFragment_;

  private BeautyAdjustSmooth_(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }

  private BeautyAdjustSmooth_(Context paramContext, Object paramObject)
  {
    context_ = paramContext;
    rootFragment_ = paramObject;
    init_();
  }

  public static BeautyAdjustSmooth_ getInstance_(Context paramContext)
  {
    return new BeautyAdjustSmooth_(paramContext);
  }

  public static BeautyAdjustSmooth_ getInstance_(Context paramContext, Object paramObject)
  {
    return new BeautyAdjustSmooth_(paramContext, paramObject);
  }

  /**
   * Preferences and camera handler are rebuilt from context_ each time, with this instance passed
   * to the handler as its root.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
  }

  /**
   * Rebinding replaces both collaborators, so references from the old context are dropped.
   */
  public void rebind(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }
}
