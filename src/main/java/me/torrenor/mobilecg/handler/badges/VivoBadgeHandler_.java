/*
 * Builds VivoBadgeHandler objects through the static getInstance_ factories and copies the
 * supplied Context into the inherited context field in init_.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.Context;

public class VivoBadgeHandler_ extends VivoBadgeHandler {

  private Context context_;
  private Object view_;

  private VivoBadgeHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static VivoBadgeHandler_ getInstance_(Context context, Object view) {
    return new VivoBadgeHandler_(context, view);
  }

  public static VivoBadgeHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
  }

  /**
   * Swaps in a new Context and reruns init_, so later broadcasts are sent through that Context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
