/*
 * Creates BeautyAdjustBright objects through static factories and fills the inherited preference,
 * VoIP manager and camera handler fields from the given Context.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

public class BeautyAdjustBright_
  extends BeautyAdjustBright
{
  private Context context_;
  private Object rootFragment_;

  private BeautyAdjustBright_(Context context)
  {
    context_ = context;
    init_();
  }

  private BeautyAdjustBright_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BeautyAdjustBright_ getInstance_(Context context)
  {
    return new BeautyAdjustBright_(context);
  }

  public static BeautyAdjustBright_ getInstance_(Context context, Object rootFragment)
  {
    return new BeautyAdjustBright_(context, rootFragment);
  }

  /**
   * Builds a fresh preferences wrapper and fetches both handlers, passing this object as their
   * root; rebind reruns it after replacing context_, so every dependency is rebuilt for the new
   * Context rather than kept.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
  }

  public void rebind(Context context)
  {
    context_ = context;
    init_();
  }
}
