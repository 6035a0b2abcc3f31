/*
 * Builds WeiboShareHandler objects through the static getInstance_ factories. init_ fills the
 * inherited context and imageUtils fields from the stored Context, and it runs again whenever
 * rebind is called.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.util.ImageUtils_;

public class WeiboShareHandler_ extends WeiboShareHandler {

  private Context context_;
  private Object view_;

  private WeiboShareHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static WeiboShareHandler_ getInstance_(Context context, Object view) {
    return new WeiboShareHandler_(context, view);
  }

  public static WeiboShareHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
    imageUtils = ImageUtils_.getInstance_(context_, this);
  }

  /**
   * Replaces the stored Context and reruns init_, so both context and imageUtils are set again for
   * the new Context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
