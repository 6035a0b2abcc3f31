/*
 * Builds WhatsAppShareHandler objects through the static getInstance_ factories and copies the
 * supplied Context into the inherited context field in init_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class WhatsAppShareHandler_ extends WhatsAppShareHandler {

  private Context context_;
  private Object view_;

  private WhatsAppShareHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static WhatsAppShareHandler_ getInstance_(Context context, Object view) {
    return new WhatsAppShareHandler_(context, view);
  }

  public static WhatsAppShareHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
  }

  /**
   * Swaps in a new Context and reruns init_, so the inherited context field follows it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
