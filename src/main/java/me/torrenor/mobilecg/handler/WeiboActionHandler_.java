/*
 * Builds WeiboActionHandler objects through the static getInstance_ factories. init_ wires app
 * from MainApp_.getInstance() and config from ConfigHandler_ for the stored Context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class WeiboActionHandler_ extends WeiboActionHandler {

  private Context context_;
  private Object view_;

  private WeiboActionHandler_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static WeiboActionHandler_ getInstance_(Context context, Object view) {
    return new WeiboActionHandler_(context, view);
  }

  public static WeiboActionHandler_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    app = MainApp_.getInstance();
    config = ConfigHandler_.getInstance_(context_, this);
  }

  /**
   * Swaps in the new Context and reruns init_, so config is fetched again for that Context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
