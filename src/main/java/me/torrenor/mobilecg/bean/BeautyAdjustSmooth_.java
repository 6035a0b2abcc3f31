/*
 * Creates BeautyAdjustSmooth objects through static factories and wires in the preferences wrapper
 * and camera handler for the given Context; rebind repeats that wiring with a new Context.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

public class BeautyAdjustSmooth_
  extends BeautyAdjustSmooth
{
  private Context context_;
  private Object rootFragment_;

  private BeautyAdjustSmooth_(Context context)
  {
    context_ = context;
    init_();
  }

  private BeautyAdjustSmooth_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BeautyAdjustSmooth_ getInstance_(Context context)
  {
    return new BeautyAdjustSmooth_(context);
  }

  public static BeautyAdjustSmooth_ getInstance_(Context context, Object rootFragment)
  {
    return new BeautyAdjustSmooth_(context, rootFragment);
  }

  /**
   * Reads only context_, so the root fragment given to the second factory has no effect here; each
   * call replaces both fields with new instances.
   */
  private void init_()
  {
    faceBeautySp = new FaceBeautySP_(context_);
    cameraHandler = CameraHandler_.getInstance_(context_, this);
  }

  public void rebind(Context context)
  {
    context_ = context;
    init_();
  }
}
