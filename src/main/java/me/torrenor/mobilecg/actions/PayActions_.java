/*
 * Fills PayActions' bean fields by hand and runs updatePayHistory2Server on BackgroundExecutor.
 * Each getInstance_ call builds a new object whose constructor calls init_. The methods not
 * overridden here run on the caller's thread, while the calls updatePayHistory2Server makes to
 * updatePrePayOrderState run on the background thread.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.BackgroundExecutor;

public class PayActions_ extends PayActions {
 private Context context_;
 private Object view_;

 private PayActions_(Context context, Object view) {
  context_ = context;
  view_ = view;
  init_();
 }

 public static PayActions_ getInstance_(Context context, Object view) {
  return new PayActions_(context, view);
 }

 public static PayActions_ getInstance_(Context context) {
  return getInstance_(context, null);
 }

 @Override
 public void updatePayHistory2Server() {
  BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
   @Override
   public void execute() {
    try {
     PayActions_.super.updatePayHistory2Server();
    } catch (Throwable e) {
     // Throwables are not rethrown but handed to the default uncaught-exception handler.
     Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
   }
  });
 }

 private void init_() {
  configHandler = ConfigHandler_.getInstance_(context_, this);
  netHandler = NetHandler_.getInstance_(context_, this);
  // The plain handler is replaced by the proxy that NetHandlerRetryInvocationHandler.newInstance
  // returns, so every base-class call on netHandler goes through it.
  netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
  networkUtils = NetworkUtils_.getInstance_(context_, this);
  eventSender = EventSender_.getInstance_(context_, this);
  dbHandler = DBHandler_.getInstance_(context_, this);
  }

  /**
   * Rebuilds every bean for the new context; view_ is kept.
   */
  public void rebind(Context context) {
   context_ = context;
   init_();
  }

}
