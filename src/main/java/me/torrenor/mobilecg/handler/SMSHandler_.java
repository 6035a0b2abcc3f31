package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

/**
 * Wires the injected fields. The constructor is private, so instances come only from getInstance_.
 */
public class SMSHandler_ extends SMSHandler {

  private Context context_;
  private Object view_;

  private SMSHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static SMSHandler_ getInstance_(Context context, Object view) {
    return new SMSHandler_(context, view);
  }

  public static SMSHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    app = MainApp_.getInstance();
    context = context_;
    dbhandler = DBHandler_.getInstance_(context_, this);
  }

  /**
   * Rebinding swaps the context and rebuilds the database helper for it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
