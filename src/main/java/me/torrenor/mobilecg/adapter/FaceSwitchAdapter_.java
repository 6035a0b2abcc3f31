/*
 * Subclass that sets the parent adapter's context and config from the context it was given. The
 * constructor runs init_, and rebind runs it again with a new context. The list and click listener
 * still need init on the parent.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;

public class FaceSwitchAdapter_ extends FaceSwitchAdapter {
  private Context context_;
  private Object view_;

  private FaceSwitchAdapter_(Context context, Object view) {
    context_ = context;
    view_ = view;
    init_();
  }

  public static FaceSwitchAdapter_ getInstance_(Context context, Object view) {
    return new FaceSwitchAdapter_(context, view);
  }

  public static FaceSwitchAdapter_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    context = context_;
    // The config instance is tied to this adapter.
    configHandler = ConfigHandler_.getInstance_(context_, this);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
