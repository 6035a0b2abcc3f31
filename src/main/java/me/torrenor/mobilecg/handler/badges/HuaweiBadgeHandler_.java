/*
 * Builds HuaweiBadgeHandler objects through the static getInstance_ factories. init_ copies the
 * stored Context into the inherited field and then calls afterInject, so the ContentResolver is
 * ready before updateBadge.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.Context;

public class HuaweiBadgeHandler_ extends HuaweiBadgeHandler {

  private Context context_;
  private Object view_;

  private HuaweiBadgeHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static HuaweiBadgeHandler_ getInstance_(Context context, Object view) {
    return new HuaweiBadgeHandler_(context, view);
  }

  public static HuaweiBadgeHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
    // This has to come after the context assignment, because afterInject reads context.
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
