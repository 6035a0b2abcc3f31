package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

public class BeautyAdjustThin_
  extends BeautyAdjustThin
{
  private Context context_;
  private Object rootFragment_;

  private BeautyAdjustThin_(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }

  private BeautyAdjustThin_(Context paramContext, Object paramObject)
  {
    context_ = paramContext;
    rootFragment_ = paramObject;
    init_();
  }

  public static BeautyAdjustThin_ getInstance_(Context paramContext)
  {
    return new BeautyAdjustThin_(paramContext);
  }

  public static BeautyAdjustThin_ getInstance_(Context paramContext, Object paramObject)
  {
    return new BeautyAdjustThin_(paramContext, paramObject);
  }

  /**
   * All four collaborators are created from context_, and the three handlers receive this instance
   * as their root.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
    eventSender = EventSender_.getInstance_(context_, this);
  }

  /**
   * A new context replaces preferences and all three handlers at once.
   */
  public void rebind(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }
}
