/*
 * Builds SamsungBadgeHandler objects through the static getInstance_ factories and sets the
 * inherited context field from the supplied Context in init_.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.Context;

public class SamsungBadgeHandler_ extends SamsungBadgeHandler {

  private Context context_;
  private Object view_;

  private SamsungBadgeHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static SamsungBadgeHandler_ getInstance_(Context context, Object view) {
    return new SamsungBadgeHandler_(context, view);
  }

  public static SamsungBadgeHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
  }

  /**
   * Replaces the stored Context and reruns init_, which updates only the inherited context field.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
