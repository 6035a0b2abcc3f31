/*
 * Builds SoniEricssonBadgeHandler objects through the static getInstance_ factories. init_ copies
 * the stored Context into the inherited field and then calls afterInject.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.Context;

public class SoniEricssonBadgeHandler_ extends SoniEricssonBadgeHandler {

  private Context context_;
  private Object view_;

  private SoniEricssonBadgeHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static SoniEricssonBadgeHandler_ getInstance_(Context context, Object view) {
    return new SoniEricssonBadgeHandler_(context, view);
  }

  public static SoniEricssonBadgeHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
    // afterInject runs after context is assigned, so it sees the current Context. rebind repeats
    // both steps in the same order.
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
