/*
 * Creates BeautyAdjustThin objects through static factories and wires the preferences, VoIP
 * manager, camera handler and event sender for the given Context.
 */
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

  private BeautyAdjustThin_(Context context)
  {
    context_ = context;
    init_();
  }

  private BeautyAdjustThin_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BeautyAdjustThin_ getInstance_(Context context)
  {
    return new BeautyAdjustThin_(context);
  }

  public static BeautyAdjustThin_ getInstance_(Context context, Object rootFragment)
  {
    return new BeautyAdjustThin_(context, rootFragment);
  }

  /**
   * Each handler receives this object as its root; rebind calls this again after replacing
   * context_, so all four fields are rebuilt.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
    eventSender = EventSender_.getInstance_(context_, this);
  }

  public void rebind(Context context)
  {
    context_ = context;
    init_();
  }
}
