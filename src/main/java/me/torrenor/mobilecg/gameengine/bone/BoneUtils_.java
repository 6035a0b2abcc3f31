/*
 * Subclass that fills in the injected fileUtils field itself. Each getInstance_ call builds a new
 * instance tied to a Context. rebind swaps that Context and re-creates fileUtils.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.content.Context;

import me.torrenor.mobilecg.util.FileUtils_;

public class BoneUtils_ extends BoneUtils
{
  private Context context_;
  private Object rootFragment_;

  private BoneUtils_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  /**
   * Not a singleton: every call returns a fresh instance with its own fileUtils.
   */
  public static BoneUtils_ getInstance_(Context context, Object rootFragment) {
    return new BoneUtils_(context, rootFragment);
  }

  public static BoneUtils_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    // Passes this instance as the root object, so fileUtils is bound to it.
    fileUtils = FileUtils_.getInstance_(context_, this);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
