/*
 * Subclass that fills the parent adapter's injected fields. The parent constructor creates the
 * inflater and a config, then init_ sets app and context and replaces config with one tied to this
 * instance. Each getInstance_ call makes a new adapter.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

public class FaceMigrationAvatarAdapter_ extends FaceMigrationAvatarAdapter {
  private Context context_;
  private Object view_;

  private FaceMigrationAvatarAdapter_(Context context, Object view) {
    super(context);
    context_ = context;
    view_ = view;
    init_();
  }

  public static FaceMigrationAvatarAdapter_ getInstance_(Context context, Object view) {
    return new FaceMigrationAvatarAdapter_(context, view);
  }

  public static FaceMigrationAvatarAdapter_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  private void init_() {
    app = MainApp_.getInstance();
    context = context_;
    // Replaces the config the parent constructor set.
    config = ConfigHandler_.getInstance_(context_, this);
  }

  /**
   * Re-runs the injection with the new context. The inflater made in the parent constructor keeps
   * the first context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
